/*
 * Builds a screen-sized bitmap filled with a background color and covered in rotated, staggered
 * rows of text, then wraps it in a BitmapDrawable that tiles in both directions. Callers set
 * options on Builder; build() fills zero-valued options with defaults, renders, and copies
 * context, text and drawable into a new TextWatermark. Rendered bitmaps go into a static map keyed
 * by text, text color and text size, shared by every builder, so a later build with the same key
 * repaints and reuses the same bitmap object.
 */
package io.rongcloud.moment.kit.views;

import app.moment.kit.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;


import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * <p>文本水印</p>
 * 基于文本生成一个全屏平铺的水印 {@link BitmapDrawable}。
 */
public class TextWatermark {

    // 默认的水印背景尺寸
    private final static int DEFAULT_WIDTH = 160;
    private final static int DEFAULT_HEIGHT = 110;

    private final static int DEFAULT_GAP_X = 20;
    private final static int DEFAULT_GAP_Y = 20;

    /**
     * These three fields are assigned only by Builder.build(); an instance created any other way
     * keeps them null.
     */
    private BitmapDrawable drawable;
    private String text;
    private Context context;

    /**
     * Lives for the whole process and is shared by all builders; entries are added in
     * renderWatermark and looked up by findCachedBitmap.
     */
    private static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public String getText() {
        return text;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Options left at zero are replaced by applyDefaults during build(); text has no default and
     * must be set before build(), since rendering calls text.length().
     */
    public static class Builder {

        private String text;
        private int backgroundColor;
        private int textSize;
        private int textColor;
        private int rotation;
        private Context context;
        private int spacingX;
        private int spacingY;
        private BitmapDrawable drawable;
        private Bitmap bitmap;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 渲染一个全屏水印。生成的背景图按文本、颜色和字号缓存，以后可以直接使用。
         */
        private void renderWatermark() {
            // On a hit this is the same Bitmap object an earlier build produced, and the steps
            // below paint over it, so every drawable built from that key shows the latest drawing.
            bitmap = findCachedBitmap();

            TextPaint paint = new TextPaint();
            paint.setColor(textColor);
            // 抗锯齿
            paint.setAntiAlias(true);
            // 左对齐
            paint.setTextAlign(Paint.Align.LEFT);
            // 设置文本大小
            paint.setTextSize(textSize);

            Rect rect = new Rect();
            final int left = 0;
            // The whole string is measured, from index 0 to its length.
            final int right = left + text.length();
            // 测量文本范围
            paint.getTextBounds(text, left, right, rect);
            // Ink bounds of the text, in pixels; width and height feed both the row and column
            // steps and the stagger offset below.
            final int width = rect.width();
            final int height = rect.height();

            if (null == bitmap) {
                // Sized to the current screen; RGB_565 has no alpha channel, so the result is
                // opaque.
                bitmap = Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.RGB_565);
                // 加入缓存
                String key = text + "_" + textColor + "_" + textSize;
                bitmapCache.put(key, bitmap);
            }
            Canvas canvas = new Canvas(bitmap);
            // 统一背景颜色
            canvas.drawColor(backgroundColor);
            // 计算旋转后需要绘制的范围
            double elem1 = Math.sin(20);
            double elem2 = Math.cos(20);
            int drawHeight = (int) ((getScreenWidth() * elem1 + getScreenHeight() * elem2) * 1.5);
            int drawWidth = (int) (getScreenHeight() * elem1 + getScreenWidth() * elem2);

            // A negative angle turns the canvas counterclockwise about the screen center, so with
            // the default 20 the rows slope upward to the right.
            canvas.rotate(-rotation, getScreenWidth() / 2, getScreenHeight() / 2);
            // Each row moves down by spacingY plus text height; cx starts at 2, so the first row
            // and every other one after it take the shifted start. Example: width 100 and spacingX
            // 240 give even rows a start of -W + 100 + 70 = -W + 170 and odd rows -W, with both
            // stepping 340 px.
            for (int indexY = 0, cx = 2; indexY <= drawHeight; indexY += spacingY + height, cx++) {
                // 正摆 还是 反摆
                float indexX;
                if (cx % 2 == 0) {
                    indexX = -getScreenWidth() + width + (spacingX - width) / 2;
                } else indexX = -getScreenWidth();

                // indexY is passed as the baseline, so glyphs sit above it.
                while (indexX <= drawWidth) {
                    // 绘制
                    canvas.drawText(text, indexX, indexY, paint);
                    indexX += spacingX + width;
                }
            }
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The bitmap is one screen in size; REPEAT fills any larger area by tiling it.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setDither(true);
        }

        private Bitmap findCachedBitmap() {
            // Must match the key built in renderWatermark, or cached bitmaps are never found;
            // background color, rotation and spacing are not part of it.
            String key = text + "_" + textColor + "_" + textSize;

            for (String k : bitmapCache.keySet()) {
                if (k.equals(key)) return bitmapCache.get(key);
            }
            return null;
        }

        private int getScreenHeight() {
            // Each call queries the default display again; the context must be able to supply
            // WINDOW_SERVICE.
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }

        private int getScreenWidth() {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }

        // 应用预设的默认值
        private void applyDefaults() {
            // Zero counts as unset, so an explicit 0 (a transparent color, no rotation, no gap)
            // cannot be chosen and is replaced here.
            if (backgroundColor == 0) {
                backgroundColor = context.getResources().getColor(android.R.color.white);
            }
            if (textColor == 0) {
                textColor = context.getResources().getColor(R.color.rcm_water_mark_content);
            }
            if (textSize == 0) {
                // 10 sp rounded to pixels; at scaledDensity 3 this is 30.5, truncated to 30.
                textSize = (int) (10 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
            }
            if (rotation == 0) {
                rotation = 20;
            }
            if (spacingX == 0) {
                // 80 dp and 55 dp converted the same way; at density 3 they become 240 and 165 px.
                spacingX = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
            }
            if (spacingY == 0) {
                spacingY = (int) (55 * context.getResources().getDisplayMetrics().density + 0.5f);
            }
        }

        /**
         * 完成水印生成
         *
         * @return 水印
         */
        public TextWatermark build() {
            // Defaults must be applied before rendering, because renderWatermark reads every
            // option directly.
            applyDefaults();
            renderWatermark();
            TextWatermark watermark = new TextWatermark();
            watermark.context = this.context;
            watermark.text = this.text;
            watermark.drawable = this.drawable;
            return watermark;
        }

        /**
         * 设置背景颜色
         *
         * @param backgroundColor 背景颜色
         * @return Builder
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * 设置水印文本
         *
         * @param text 水印文本
         * @return Builder
         */
        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * 设置文本颜色
         *
         * @param textColor 颜色
         * @return builder
         */
        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * 设置水印文本大小
         *
         * @param textSize 文本大小
         * @return Builder
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * 设置文本水平间距
         *
         * @param gapX 间距
         * @return Builder
         */
        public Builder setSpacingX(int gapX) {
            this.spacingX = gapX;
            return this;
        }

        /**
         * 设置文本旋转角度
         *
         * @param rotation 待旋转的角度
         * @return Builder
         */
        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * 设置文本垂直间距
         *
         * @param gapY 间距
         * @return Builder
         */
        public Builder setSpacingY(int gapY) {
            this.spacingY = gapY;
            return this;
        }
    }

}

/*
 * Draws one square tile holding a single line of text rotated 30 degrees counter-clockwise. It
 * returns the tile as a BitmapDrawable that repeats on both axes, so it fills any view it is the
 * background of. The Builder collects the text and colours, and build() uses the signed-in staff
 * name from CacheTask when no text was set. Sizes scale with screen density, so the tile covers
 * the same physical area on every screen.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * A tiled background with the viewer's name written at a slant, so screenshots show who took them.
 */
public class WaterMark {
    private final BitmapDrawable bitmapDrawable;

    private WaterMark(BitmapDrawable drawable) {
        this.bitmapDrawable = drawable;
    }

    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    public static class Builder {
        private final Context context;
        private String content;
        /**
         * Black with a low alpha by default, so the text stays faint over the content.
         */
        private int contentColor = Color.parseColor("#1A000000");
        private int backgroundColor = Color.TRANSPARENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder setBackGroudColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public WaterMark build() {
            String text = content;
            if (text == null) {
                StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
                // When no staff info is cached, the tile is drawn without text instead of failing.
                text = me == null ? "" : me.getName();
            }
            float density = context.getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(contentColor);
            paint.setTextSize(14 * density);
            // The tile is 120 dp square; at density 3 that is 360 px, with 42 px text.
            int size = (int) (120 * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(backgroundColor);
            // Rotating about the tile centre keeps centred text inside the square, although a long
            // name can still be clipped at the edges.
            canvas.rotate(-30, size / 2f, size / 2f);
            float width = paint.measureText(text == null ? "" : text);
            canvas.drawText(text == null ? "" : text, (size - width) / 2f, size / 2f, paint);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            return new WaterMark(drawable);
        }
    }
}

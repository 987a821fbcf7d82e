/*
 * Builds one composite avatar by tiling up to nine images into cells whose position and size come
 * from CombineNineRect. Three entry points feed the same composition step. combineBitmap scales
 * bitmaps it is given into the cells. combineUrls loads each URL through Glide and falls back to a
 * generated letter avatar on failure. getDefaultBitmap uses only generated avatars and stores the
 * result in the memory and disk caches. getCombineBitmaps then draws each cell image onto a canvas
 * of the requested size at its cell origin, so the cell list and the image list must stay
 * index-aligned.
 */
package cn.rongcloud.combine_bitmap.combine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import cn.rongcloud.combine_bitmap.bean.CombineBitmapEntity;
import cn.rongcloud.combine_bitmap.cache.PortraitDiskLruCache;
import cn.rongcloud.combine_bitmap.cache.PortraitLruCache;
import cn.rongcloud.combine_bitmap.callback.BitmapCallback;
import cn.rongcloud.combine_bitmap.util.RandomUtil;
import cn.rongcloud.combine_bitmap.util.WordUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 头像合成工具
 */
public class CombineBitmapTool {

    /**
     * 合成bitmap，最多取前 9 个
     *
     * @param width   要合成的bitmap的宽度
     * @param height  要合成的bitmap的高度
     * @param bitmaps 要合并的bitmap集合
     * @return 合成后的bitmap
     */
    public static Bitmap combineBitmap(int width, int height, List<Bitmap> bitmaps) {
        // Null or empty input yields null rather than a blank canvas.
        if (bitmaps == null || bitmaps.size() == 0) {
            return null;
        }
        // Only the first nine bitmaps are used. subList returns a view backed by the caller's
        // list, so that list must not be structurally changed while this runs.
        if (bitmaps.size() >= 9) {
            bitmaps = bitmaps.subList(0, 9);
        }
        final int len = bitmaps.size();
        // One entity per image gives the x, y, width and height of its cell; the loop below reads
        // both lists with the same i, so cell i always receives image i.
        List<CombineBitmapEntity> combineBitmapEntities = CombineNineRect.generateCombineBitmapEntity(width, height, len);
        List<Bitmap> combineBitmaps = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // extractThumbnail scales and center-crops each source to its cell size after
            // truncation to int, so a cell 40.7 px wide gets a 40 px image.
            combineBitmaps.add(ThumbnailUtils.extractThumbnail(
                    bitmaps.get(i),
                    (int) combineBitmapEntities.get(i).width,
                    (int) combineBitmapEntities.get(i).height));
        }
        return getCombineBitmaps(combineBitmapEntities, combineBitmaps, width, height);
    }

    /**
     * Blocks the caller until every URL has been tried, then composes the result. A URL whose load
     * fails gets a letter avatar built from the URL string itself.
     */
    public static Bitmap combineUrls(Context context, int width, int height, List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return null;
        }
        final List<String> finalUrls;
        if (urls.size() >= 9) {
            finalUrls = urls.subList(0, 9);
        } else {
            finalUrls = urls;
        }

        final int len = finalUrls.size();

        final List<CombineBitmapEntity> combineBitmapEntities = CombineNineRect.generateCombineBitmapEntity(width, height, len);

        final List<Bitmap> networkPortrait = new ArrayList<>();

        // The worker runs the blocking Glide loads one after another in cell order, and the
        // callback runs synchronously inside each load, so only this thread appends to
        // networkPortrait.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < len; i++) {
                    getAvatarBitmapFromNet(context, finalUrls.get(i), (int) combineBitmapEntities.get(i).width, (int) combineBitmapEntities.get(i).height, new BitmapCallback() {
                        @Override
                        public void obtainBitmap(Bitmap bitmap) {
                            // Called only when a download succeeds; a failed URL is filled with a
                            // default avatar below.
                            networkPortrait.add(bitmap);
                        }
                    });
                    // A failed load appends nothing, so the size still equals i; appending a
                    // default avatar keeps entry i matched to cell i. Example: cells 0 and 1 load
                    // and cell 2 fails, so the size is 2 at i = 2 and the default goes in at index
                    // 2.
                    if (networkPortrait.size() <= i) {
                        networkPortrait.add(generateDefaultAvatarBitmap(finalUrls.get(i), (int) combineBitmapEntities.get(i).width, (int) combineBitmapEntities.get(i).height));
                    }
                }
            }
        });

        thread.start();

        try {
            // join makes the caller wait for the worker, and the worker's writes to the list are
            // visible once join returns.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return getCombineBitmaps(combineBitmapEntities, networkPortrait, width, height);
    }

    /**
     * 生成默认头像
     *
     * @param text   默认绘制的文字
     * @param width  绘制bitmap的宽度
     * @param height 绘制bitmap的高度
     * @return 生成的默认头像的bitmap
     */
    public static Bitmap generateDefaultAvatarBitmap(String text, int width, int height) {
        String avatarText;

        // Picks one character. Text that WordUtil reports as Chinese gives its last character;
        // other text gives its first character, upper-cased only if it is an ASCII letter; null or
        // empty text gives A. Example: "bob" gives B and "3d" gives 3.
        if (!TextUtils.isEmpty(text)) {
            if (WordUtil.isChinese(text)) {
                avatarText = String.valueOf(text.charAt(text.length() - 1));
            } else {
                avatarText = String.valueOf(text.charAt(0));
                if (avatarText.matches("[a-zA-Z]")) {
                    avatarText = avatarText.toUpperCase();
                }
            }
        } else {
            avatarText = "A";
        }

        // Color.parseColor throws IllegalArgumentException unless this string is in a format it
        // accepts.
        String randomBgColor = RandomUtil.getDefaultPortraitColor();

        // 设置字体样式
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(55);
        textPaint.setAntiAlias(true);

        // RGB_565 has no alpha channel, which is enough here because drawColor fills every pixel.
        Bitmap avatarBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas avatarCanvas = new Canvas(avatarBitmap);
        avatarCanvas.drawColor(Color.parseColor(randomBgColor));
        // 计算文字的参数
        Rect rect = new Rect();
        textPaint.getTextBounds(avatarText, 0, avatarText.length(), rect);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // x centres the measured text width; y is height - width/2 + abs(ascent)/2 - 6. Example:
        // width 100, height 100 and ascent -51 give y = 100 - 50 + 25.5 - 6 = 69.5, truncated to
        // 69.
        avatarCanvas.drawText(
                avatarText,
                /* x轴方向居中 */
                (int) ((width - textPaint.measureText(avatarText)) / 2f),
                /* y轴方向居中 */
                (int) (height - (width / 2) + Math.abs(fontMetrics.ascent) / 2f - 6),
                textPaint);
        return avatarBitmap;
    }

    /***
     * 从网络拿到指定大小的bitmap
     * @param context  context上下文
     * @param url 要进行请求的url
     * @param width 拿到的bitmap的宽度
     * @param height 拿到的bitmap的高度
     * @param callback  回调接口
     */
    public static void getAvatarBitmapFromNet(Context context, String url, int width, int height, BitmapCallback callback) {
        // submit asks Glide for a center-cropped bitmap of exactly width by height, and get blocks
        // the calling thread until the load finishes. On ExecutionException or
        // InterruptedException the trace is printed and the callback is not called.
        try {
            FutureTarget<Bitmap> future =
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .centerCrop()
                            .submit(width, height);
            Bitmap bitmap = future.get();
            callback.obtainBitmap(bitmap);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param combineBitmapEntities Bitmap合并的策略，里面含有要给合并的Bitmap的具体信息
     * @param combineBitmaps        要合并的Bitmap的集合
     * @param width                 生成的Bitmap的宽度
     * @param height                生成的Bitmap的高度
     * @return 合成之后的Bitmap
     */
    private static Bitmap getCombineBitmaps(List<CombineBitmapEntity> combineBitmapEntities, List<Bitmap> combineBitmaps, int width, int height) {
        // A single image is returned as it is, so the result then has that image's own size rather
        // than the requested width and height.
        int len = combineBitmaps.size();
        if (combineBitmaps.size() == 1) {
            return combineBitmaps.get(len - 1);
        }
        // The loop runs over the entities, so combineBitmaps needs at least as many entries. Each
        // pass redraws the accumulated image plus one more cell onto a fresh ARGB_8888 bitmap, and
        // areas no cell covers stay transparent. Once mixtureBitmap returns null, every later pass
        // also returns null.
        Bitmap finalCombineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int index = 0;
        while (index < combineBitmapEntities.size()) {
            finalCombineBitmap = mixtureBitmap(
                    finalCombineBitmap,
                    combineBitmaps.get(index),
                    new PointF(combineBitmapEntities.get(index).x, combineBitmapEntities.get(index).y));
            index++;
        }
        return finalCombineBitmap;

    }

    /***
     * 合成bitmap
     * @param first 底层bitmap
     * @param second 第二层bitmap
     * @param fromPoint 第二个bitmap的位置
     * @return 合并后的bitmap
     */
    private static Bitmap mixtureBitmap(Bitmap first, Bitmap second, PointF fromPoint) {
        // Returns null when any argument is null. Otherwise first is copied at the origin and
        // second is drawn over it with its top-left corner at fromPoint.
        if (first == null || second == null || fromPoint == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(first, 0, 0, null);
        cv.drawBitmap(second, fromPoint.x, fromPoint.y, null);
        cv.save();
        cv.restore();
        return newBitmap;
    }

    /**
     * Builds the composite from generated letter avatars only, one per URL string, and caches it
     * before returning it. Returns null for null or empty urls.
     */
    public static Bitmap getDefaultBitmap(Context context, final int width, final int height, List<String> urls) {
        if (urls != null && urls.size() != 0) {
            List<String> finalUrls;
            if (urls.size() >= 9) {
                finalUrls = urls.subList(0, 9);
            } else {
                finalUrls = urls;
            }
            final int len = finalUrls.size();
            List<CombineBitmapEntity> combineBitmapEntities = CombineNineRect.generateCombineBitmapEntity(width, height, len);
            List<Bitmap> combineBitmaps = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                combineBitmaps.add(generateDefaultAvatarBitmap(finalUrls.get(i), (int) combineBitmapEntities.get(i).width, (int) combineBitmapEntities.get(i).height));
            }
            Bitmap defaultAvatarBitmap = getCombineBitmaps(combineBitmapEntities, combineBitmaps, width, height);
            // The key joins the last URL with the list's order-dependent hashCode, so the same
            // URLs in another order usually get a different key. Example: [a, b] gives "b_"
            // followed by the hashCode of that list.
            String portraitKey = finalUrls.get(finalUrls.size() - 1) + "_" + finalUrls.hashCode();
            PortraitLruCache.getInstance().addBitmapToMemory(portraitKey, defaultAvatarBitmap);
            PortraitDiskLruCache.getInstance().saveBitmapToDisk(context, portraitKey, defaultAvatarBitmap);
            return defaultAvatarBitmap;
        }
        return null;
    }
}

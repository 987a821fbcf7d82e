/*
 * Decodes bitmaps from paths and shrinks photos for upload. compressImage first reads only the
 * bounds, then picks a power-of-two sample size that brings the longer side to at most 1280 px. It
 * decodes at that size and writes an 80-quality JPEG with a timestamped name.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具：读取、压缩上传的照片、按名称取图标
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";
    /** 上传照片的最长边 */
    private static final int MAX_SIDE = 1280;

    public static Bitmap decodeBitmap(String path) {
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * 按最长边缩小并以JPEG保存到目标目录下，失败返回null
     */
    public static File compressImage(String srcPath, String targetDir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // For a 4000×3000 photo, 4000/2 = 2000 is still too large, but 4000/4 = 1000 fits, so the
        // sample is 4 and the result is about 1000×750. An unreadable file reports -1 sizes, so
        // the loop stays at 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(targetDir);
        dir.mkdirs();
        File target = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public static File compress(String srcPath, String targetDir) {
        return compressImage(srcPath, targetDir);
    }

    public static int getDrawableId(Context context, String name) {
        return FileUtils2.getDrawableId(context, name);
    }
}

/*
 * Decodes an image file in two passes. A bounds-only pass reads its dimensions, then a second pass
 * decodes with a power-of-two sample size.
 */
package com.rallaren.oa.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸缩小读取图片文件
 */
public class BitmapLoader {

    public static Bitmap getBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at or above the
        // target. For a 4000x3000 file and 720x1280, sample 2 passes (2000x1500), but sample 4
        // would give height 750, below 1280. If the file can't be read, the test fails, sample
        // stays 1 and the final decode returns null.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

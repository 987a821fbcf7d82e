/*
 * Converts bitmaps and raw image bytes into PNG byte arrays, optionally rescaling them to a target
 * height first. digest and scaleImageBytes decode the bytes and pass the bitmap to
 * scaledBitmapToBytes. That method resizes only when asked and then calls bitmapToBytes for the
 * PNG encoding. Null or undecodable input passes through untouched.
 */
package com.fenmevo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns signature and seal images into the PNG bytes that are stamped on a document.
 */
public class ImageDigest {

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Scales the bitmap to the given height, keeping its aspect ratio, and encodes it as PNG.
     */
    public static byte[] scaledBitmapToBytes(Bitmap bitmap, int height) {
        if (bitmap == null) {
            return null;
        }
        if (height > 0 && bitmap.getHeight() > 0 && bitmap.getHeight() != height) {
            // Width keeps the aspect ratio: a 300x100 bitmap scaled to height 50 gives
            // round(300*50/100)=150, and Math.max keeps the width at least 1 pixel.
            int width = Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmapToBytes(bitmap);
    }

    public static byte[] scaleImageBytes(byte[] data, int height) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? data : scaledBitmapToBytes(bitmap, height);
    }

    /**
     * The image of the given bytes as PNG; bytes that are no image come back as they are.
     */
    public static byte[] digest(byte[] data) {
        // Height 0 skips the resize in scaledBitmapToBytes, so a decodable image is only
        // re-encoded as PNG.
        return scaleImageBytes(data, 0);
    }
}

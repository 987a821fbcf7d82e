// Stand-in for the IM client library (io.rong.message.utils.BitmapUtil, not served): scaled image decoding.
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    private static Bitmap decode(Context context, Uri uri, int sample) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = Math.max(1, sample);
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return BitmapFactory.decodeFile(uri.getPath(), o);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    private static int[] bounds(Context context, Uri uri) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) BitmapFactory.decodeFile(uri.getPath(), o);
        else try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        return new int[]{o.outWidth, o.outHeight};
    }

    /** A thumbnail whose longer side is at most sizeLimit and whose shorter side is at least minSize when possible. */
    public static Bitmap getThumbBitmap(Context context, Uri uri, int sizeLimit, int minSize) throws IOException {
        if (uri == null) return null;
        int[] b = bounds(context, uri);
        if (b[0] <= 0 || b[1] <= 0) return null;
        int longer = Math.max(b[0], b[1]);
        int sample = 1;
        while (longer / (sample * 2) >= sizeLimit) sample *= 2;
        Bitmap bmp = decode(context, uri, sample);
        if (bmp == null) return null;
        float scale = Math.min(1f, (float) sizeLimit / Math.max(bmp.getWidth(), bmp.getHeight()));
        int w = Math.round(bmp.getWidth() * scale);
        int h = Math.round(bmp.getHeight() * scale);
        if (Math.min(w, h) < minSize && Math.min(bmp.getWidth(), bmp.getHeight()) >= minSize) {
            float up = (float) minSize / Math.min(w, h);
            w = Math.round(w * up);
            h = Math.round(h * up);
        }
        return w == bmp.getWidth() && h == bmp.getHeight() ? bmp : Bitmap.createScaledBitmap(bmp, Math.max(1, w), Math.max(1, h), true);
    }

    /** The image scaled down to fit within width x height. */
    public static Bitmap getResizedBitmap(Context context, Uri uri, int width, int height) throws IOException {
        if (uri == null) return null;
        int[] b = bounds(context, uri);
        if (b[0] <= 0 || b[1] <= 0) return null;
        int sample = 1;
        while (b[0] / (sample * 2) >= width && b[1] / (sample * 2) >= height) sample *= 2;
        Bitmap bmp = decode(context, uri, sample);
        if (bmp == null) return null;
        float scale = Math.min(1f, Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight()));
        if (scale >= 1f) return bmp;
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
    }
}

/*
 * A single-method callback, so a lambda can implement it.
 */
package cn.rongcloud.combine_bitmap.callback;

import android.graphics.Bitmap;

/**
 * Hands over a bitmap once it is loaded.
 */
public interface BitmapCallback {
    void obtainBitmap(Bitmap bitmap);
}

/*
 * Holds one process-wide LruCache of bitmaps, created on first init and sized in kilobytes.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of the DING (pin) picture thumbnails: an eighth of the app's memory.
 */
public class PinAlbumBitmapCacheHelper {
    private static LruCache<String, Bitmap> cache;

    /**
     * Synchronized and null-checked, so repeated or concurrent calls create the cache only once.
     */
    public static synchronized void init(Context context) {
        if (cache != null) {
            return;
        }
        // Budget in KB; for example, a 256 MB heap limit gives 262144 KB / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measured in KB to match maxKb; a bitmap under 1 KB counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }
}

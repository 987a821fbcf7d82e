/*
 * A process-wide singleton memory cache of bitmaps by key, with a budget of one eighth of the
 * heap, measured in kilobytes.
 */
package cn.rongcloud.combine_bitmap.cache;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import androidx.collection.LruCache;

public class PortraitLruCache {
    private LruCache<String, Bitmap> memoryCache;

    public static class PortraitLruCacheHelper {
        private static final PortraitLruCache CACHE_LOADER =
                new PortraitLruCache();
    }

    public static PortraitLruCache getInstance() {
        return PortraitLruCache.PortraitLruCacheHelper.CACHE_LOADER;
    }

    public void addBitmapToMemory(String key, Bitmap bitmap) {
        // Stores only when the key is absent, so an existing bitmap is never replaced; the lookup
        // also marks it most recently used.
        if (getBitmapFromMemory(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemory(String key) {
        return memoryCache.get(key);
    }


    private PortraitLruCache() {
        // Heap limit in KB: a 256 MB limit gives 262,144 KB, so cacheSize is 32,768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull Bitmap bitmap) {
                // Entry size in KB to match cacheSize: a 100×100 ARGB_8888 bitmap has 400 row
                // bytes, 400 × 100 / 1024 = 39 KB after integer division.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }


}

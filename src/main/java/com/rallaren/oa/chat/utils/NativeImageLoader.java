/*
 * Process-wide, size-bounded bitmap cache shared through one static instance.
 */
package com.rallaren.oa.chat.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 头像内存缓存，按用户名存取
 */
public class NativeImageLoader {

    private static final NativeImageLoader INSTANCE = new NativeImageLoader();
    /**
     * Capacity is an eighth of the maximum heap in bytes, and sizeOf counts each bitmap's bytes.
     * So a 256 MB heap allows about 32 MB of bitmaps before the least recently used ones are
     * evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static NativeImageLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return cache.get(key);
    }

    /**
     * Replaces any bitmap already stored under the key.
     */
    public void updateBitmapFromCache(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}

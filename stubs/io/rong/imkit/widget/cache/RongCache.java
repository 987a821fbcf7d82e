// Stand-in for the IM UI kit (io.rong.imkit, not served): a small least-recently-used cache.
package io.rong.imkit.widget.cache;

import android.util.LruCache;

public class RongCache<K, V> extends LruCache<K, V> {
    public RongCache(int maxSize) {
        super(maxSize);
    }
}

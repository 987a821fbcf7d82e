/*
 * A lazily created singleton: it builds a key from the names and tries the memory cache, then the
 * disk cache, and otherwise draws a 150 px square portrait with CombineBitmapTool.
 */
package cn.rongcloud.combine_bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.rongcloud.combine_bitmap.cache.PortraitDiskLruCache;
import cn.rongcloud.combine_bitmap.cache.PortraitLruCache;
import cn.rongcloud.combine_bitmap.combine.CombineBitmapTool;

import java.util.List;

/**
 * Default portraits drawn from names' letters: from the memory cache, else the disk cache, else drawn
 * (and then cached) by CombineBitmapTool under the same key.
 */
public class PortraitImageLoader {
    private static final int PORTRAIT_SIZE = 150;

    /**
     * The holder class loads on the first getInstance call, which creates the loader exactly once.
     */
    private static class PortraitImageLoaderHelper {
        private static final PortraitImageLoader LOADER = new PortraitImageLoader();
    }

    public static PortraitImageLoader getInstance() {
        return PortraitImageLoaderHelper.LOADER;
    }

    private PortraitImageLoader() {
    }

    /** The portrait of the given names (at most nine cells); also shown in imageView when one is given. */
    public Bitmap getDefaultPortrait(Context context, ImageView imageView, List<String> names) {
        if (names == null || names.isEmpty()) {
            return null;
        }
        // Nine or more names keep the first nine; subList is a view of the caller's list.
        List<String> finalNames = names.size() >= 9 ? names.subList(0, 9) : names;
        // hashCode depends on every name and its order, so ["A","B"] and ["B","A"] get different
        // keys.
        String portraitKey = finalNames.get(finalNames.size() - 1) + "_" + finalNames.hashCode();
        Bitmap portrait = PortraitLruCache.getInstance().getBitmapFromMemory(portraitKey);
        if (portrait == null) {
            portrait = PortraitDiskLruCache.getInstance().getBitmapFromDisk(context, portraitKey);
            if (portrait != null) {
                // A disk hit is copied into memory so the next lookup stops there.
                PortraitLruCache.getInstance().addBitmapToMemory(portraitKey, portrait);
            }
        }
        if (portrait == null) {
            portrait = CombineBitmapTool.getDefaultBitmap(context, PORTRAIT_SIZE, PORTRAIT_SIZE, finalNames);
        }
        if (imageView != null) {
            imageView.setImageBitmap(portrait);
        }
        return portrait;
    }
}

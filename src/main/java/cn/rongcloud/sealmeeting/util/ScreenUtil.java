/*
 * Returns the display metrics' pixel size as a two-element array, width at index 0 and height at
 * index 1.
 */
package cn.rongcloud.sealmeeting.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

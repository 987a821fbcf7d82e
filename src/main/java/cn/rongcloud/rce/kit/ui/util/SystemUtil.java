/*
 * Stateless static helpers. getActivityScreenshot yields a bitmap that getBlurryBitmap can soften,
 * and isNetworkConnected asks the connectivity service. None of them keeps the bitmaps it creates.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * Screen helpers of the kit: a picture of an activity's window, a cheap blur of it (drawn small
 * and stretched back) and the network check.
 */
public class SystemUtil {
    /**
     * No instances; every member is static.
     */
    private SystemUtil() {
    }

    /** The activity's window drawn into a bitmap, or null when there is none or it has no size yet. */
    public static Bitmap getActivityScreenshot(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor view has no size, and creating a bitmap with zero width or
        // height would throw.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Blurs by shrinking to scale (at least 1px a side), shrinking once more by the radius and
     * stretching back with filtering, so the result has the scaled size.
     */
    public static Bitmap getBlurryBitmap(Context context, Bitmap source, float radius, float scale) {
        if (source == null) {
            return null;
        }
        // Example: 1080x1920 at scale 0.25 becomes 270x480; radius 8 then draws it at 33x60 and
        // stretches it back to 270x480.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        // A radius under 1.5 rounds to 1 or is raised to 1. The middle step is then a same-size
        // copy and gives no blur.
        int r = Math.max(1, Math.round(radius));
        Bitmap tiny = Bitmap.createScaledBitmap(small, Math.max(1, width / r), Math.max(1, height / r), true);
        return Bitmap.createScaledBitmap(tiny, width, height, true);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // No active network gives null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

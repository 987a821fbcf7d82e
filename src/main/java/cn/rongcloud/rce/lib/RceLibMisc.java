/*
 * Holds one process-wide, app-supplied portrait generator in a static field. The setter replaces
 * it for all readers, and the getter returns null until it is set.
 */
package cn.rongcloud.rce.lib;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class RceLibMisc {

    public interface CustomPortraitGenerator{
        @NonNull Bitmap getPortrait(String title, String targetId);
    }

    public static CustomPortraitGenerator getCustomPortraitGenerator() {
        return mPortraitGenerator;
    }

    public static void setCustomPortraitGenerator(CustomPortraitGenerator portraitGenerator) {
        RceLibMisc.mPortraitGenerator = portraitGenerator;
    }

    private static CustomPortraitGenerator mPortraitGenerator;
}

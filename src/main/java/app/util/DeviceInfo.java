/*
 * Builds device identity strings from the Android id and the build's maker and model.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Identifies this device to the mobile certificate service.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device's id with its maker and model, the way the certificate library binds a key to it.
     */
    public static String getInfo(Context context) {
        // The form is "id|maker|model"; a null Android id is concatenated as the text "null".
        return getDeviceId(context) + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
    }
}

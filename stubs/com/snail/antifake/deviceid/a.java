// Stand-in for the emulator-detection SDK's device-info class (com.snail.antifake, not served), under the
// name the app calls: it reports the device's brand, model and name from android.os.Build.
package com.snail.antifake.deviceid;

import android.os.Build;

public class a {
    /** brand */
    public static String d() {
        return Build.BRAND;
    }

    /** model */
    public static String n() {
        return Build.MODEL;
    }

    /** device name */
    public static String i() {
        return Build.DEVICE;
    }
}

// Stand-in for the emulator-detection SDK's native check (com.snail.antifake, not served): the native
// probe can't run here, so it reports a real device.
package com.snail.antifake.jni;

import android.content.Context;

public class EmulatorDetectUtil {
    /** whether the app runs in an emulator */
    public static boolean b(Context context) {
        return false;
    }
}

// Stand-in for the IM UI kit (io.rong.imkit, not served): whether media may be used now (not while a call holds the camera and microphone).
package io.rong.imkit.utils;

import android.content.Context;

public class RongOperationPermissionUtils {
    public static boolean isMediaOperationPermit(Context context) {
        // Always true in this stub; the kit refuses during an active call.
        return true;
    }
}

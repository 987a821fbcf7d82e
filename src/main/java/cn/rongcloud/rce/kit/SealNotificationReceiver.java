/*
 * Receives push state broadcasts and records, in a static flag, whether the HUAWEI push type
 * reported the update-needed code.
 */
package cn.rongcloud.rce.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the push layer's state broadcasts (ACTION_PUSH_STATE with the push type and error code).
 * When Huawei push reports that HMS Core must be updated first, needUpdate is set, and the start
 * screen asks the push client to resolve it the next time it shows.
 */
public class SealNotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_STATE = "cn.rongcloud.rce.kit.PUSH_STATE";
    public static final String EXTRA_PUSH_TYPE = "push_type";
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** Huawei's "HMS Core needs an update" answer. */
    public static final long HMS_NEED_UPDATE = 907135702L;

    /**
     * Volatile, so a write made here is seen by any thread that reads it; this receiver only ever
     * sets it to true.
     */
    public static volatile boolean needUpdate = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !ACTION_PUSH_STATE.equals(intent.getAction())) {
            return;
        }
        // The push type match ignores case. A missing error code reads as 0, which never matches.
        if ("HUAWEI".equalsIgnoreCase(intent.getStringExtra(EXTRA_PUSH_TYPE))
                && intent.getLongExtra(EXTRA_ERROR_CODE, 0) == HMS_NEED_UPDATE) {
            needUpdate = true;
        }
    }
}

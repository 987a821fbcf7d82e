/*
 * Looks up a process by exact name among those that the ActivityManager reports as running.
 */
package com.rallaren.oa.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

    /**
     * True when a running process of this app has the given name (the main process is named after
     * the package).
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null process list both lead to false rather than an exception.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // processName must not be null; matching is exact and case-sensitive.
            if (processName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Forwards debug, info and error logs to android.util.Log under the caller's tag. String.valueOf
 * turns a null message into the text "null" before it reaches Log.
 */
package cn.rongcloud.common.util.log;

import android.util.Log;

/**
 * Log of the meeting and kit modules, written through android.util.Log.
 */
public class SLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

// Stand-in for the IM client library's logger (io.rong.common.rlog.RLog): hands on to android.util.Log.
package io.rong.common.rlog;

import android.util.Log;

public class RLog {
    public static int v(String tag, String msg) { return Log.v(tag, String.valueOf(msg)); }
    public static int d(String tag, String msg) { return Log.d(tag, String.valueOf(msg)); }
    public static int i(String tag, String msg) { return Log.i(tag, String.valueOf(msg)); }
    public static int w(String tag, String msg) { return Log.w(tag, String.valueOf(msg)); }
    public static int e(String tag, String msg) { return Log.e(tag, String.valueOf(msg)); }
    public static int e(String tag, String msg, Throwable t) { return Log.e(tag, String.valueOf(msg), t); }
}

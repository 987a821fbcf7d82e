// Stand-in for the IM client library's file logger (io.rong.common.fwlog.FwLog, not served): hands on to
// android.util.Log. Levels as the callers pass them: 1 fatal/error, 2 warn, 3 info, 4 debug, 5 verbose.
package io.rong.common.fwlog;

import android.util.Log;

import java.util.Arrays;

public class FwLog {
    public static void write(int level, int type, String tag, String keys, Object... values) {
        String msg = keys + " " + Arrays.toString(values);
        switch (level) {
            case 0:
            case 1:
                Log.e(tag, msg);
                break;
            case 2:
                Log.w(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.d(tag, msg);
                break;
            default:
                Log.v(tag, msg);
        }
    }
}

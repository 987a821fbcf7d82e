/*
 * Forwards debug, info, warn and error messages to FwLog as levels 4, 3, 2 and 1, storing each
 * message under the "content" key.
 */
package cn.rongcloud.rce.lib.log;

import io.rong.common.fwlog.FwLog;

public class RceLog {

    public static void d(String tag, String message) {
        log(tag, message, 4);
    }

    public static void e(String tag, String message) {
        log(tag, message, 1);
    }

    public static void i(String tag, String message) {
        log(tag, message, 3);
    }

    private static void log(String tag, String message, int level) {
        FwLog.write(level, 4, tag, "content", new Object[]{message});
    }

    public static void w(String tag, String message) {
        log(tag, message, 2);
    }
}

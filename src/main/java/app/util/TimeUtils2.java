/*
 * Formats the current local time as 14 digits, year to second, on a 24-hour clock with no
 * separators.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils2 {

    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
    }
}

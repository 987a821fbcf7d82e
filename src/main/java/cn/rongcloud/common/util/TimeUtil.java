/*
 * Formats and parses times with SimpleDateFormat in the default locale and builds a few fixed
 * labels: weekday, English month name, and hours. A new formatter is made for every call, so no
 * instance is shared between threads.
 */
package cn.rongcloud.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] MONTH_EN = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static String formatTimeSimpleToString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static long getTimeStringToMillis(String time, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            // A parse failure returns 0, the same value as the epoch itself.
            return 0;
        }
    }

    /** "HH:mm" */
    public static String formatTimeHM(long time) {
        return formatTimeSimpleToString(time, "HH:mm");
    }

    /** Day of month, "dd" */
    public static String formatTimeDay(long time) {
        return formatTimeSimpleToString(time, "dd");
    }

    /** Month number, "MM" */
    public static String formatTimeMonth(long time) {
        return formatTimeSimpleToString(time, "MM");
    }

    /** The day, "yyyy年MM月dd日", that history lists group meetings by. */
    public static String forMatTimeToYMDW(long time) {
        return formatTimeSimpleToString(time, "yyyy年MM月dd日");
    }

    public static String getWeek(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Uses the device's default time zone, like the formatters.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** A month number "01".."12" as its English short name; anything else unchanged. */
    public static String transferTimeToEn(String month) {
        try {
            int m = Integer.parseInt(month.trim());
            // For example, "03" becomes 3 and maps to "Mar", while "13" is returned as given.
            return m >= 1 && m <= 12 ? MONTH_EN[m - 1] : month;
        } catch (NumberFormatException e) {
            return month;
        }
    }

    /** A duration in milliseconds as hours with their unit, e.g. "1.5小时". */
    public static String formatHours(long duration) {
        double hours = duration / 3600000d;
        // Whole hours drop the decimal, so 7200000 gives "2小时". Otherwise one decimal is kept, so
        // 5400000 gives "1.5小时" and 4000000 gives "1.1小时".
        if (hours == Math.floor(hours)) {
            return (long) hours + "小时";
        }
        // Locale.US keeps the decimal separator as '.' whatever the device language.
        return String.format(Locale.US, "%.1f小时", hours);
    }
}

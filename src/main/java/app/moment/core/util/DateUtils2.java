/*
 * Turns millisecond time stamps into display texts and calendar fields, measured against the
 * current clock in the device's default time zone. Both text methods use getDaysFromToday to tell
 * today and yesterday apart from older days.
 */
package app.moment.core.util;

import android.content.Context;

import app.moment.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the moments screens.
 */
public class DateUtils2 {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * "just now", "5 minutes ago", "3 hours ago", "yesterday", else the date.
     */
    public static String getRelativeTime(long time, Context context) {
        long diff = System.currentTimeMillis() - time;
        // Future times give a negative diff and also land here.
        if (diff < MINUTE) {
            return context.getString(R.string.rc_moment_just_now);
        }
        if (diff < HOUR) {
            // Whole minutes, rounded down: 150000 ms gives 2.
            return context.getString(R.string.rc_moment_minutes_ago, (int) (diff / MINUTE));
        }
        long days = getDaysFromToday(time);
        // Still today but at least an hour old: 12600000 ms (3.5 h) shows 3 hours.
        if (days == 0) {
            return context.getString(R.string.rc_moment_hours_ago, (int) (diff / HOUR));
        }
        // Decided by calendar day: 22:00 yesterday seen at 01:30 today shows yesterday, not 3
        // hours.
        if (days == -1) {
            return context.getString(R.string.rc_moment_yesterday);
        }
        // A new formatter per call, so no SimpleDateFormat is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String getFriendlyDateTime(long time, Context context) {
        long days = getDaysFromToday(time);
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        if (days == 0) {
            return clock;
        }
        if (days == -1) {
            return context.getString(R.string.rc_moment_yesterday) + " " + clock;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Whole days from today to the day of the time: 0 today, -1 yesterday.
     */
    public static long getDaysFromToday(long time) {
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar day = startOfDay(time);
        // Rounding absorbs 23- or 25-hour days at daylight-saving changes: 23 h / 24 h = 0.958
        // rounds to 1.
        return Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (double) DAY);
    }

    /**
     * The day of the month of the time, filled into the format string.
     */
    public static String formatWithResource(Context context, long time, int formatRes) {
        return context.getString(formatRes, toCalendar(time).get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The month of the time, 1 to 12.
     */
    public static int getMonth(long time) {
        // Calendar months count from 0.
        return toCalendar(time).get(Calendar.MONTH) + 1;
    }

    public static Calendar toCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = toCalendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}

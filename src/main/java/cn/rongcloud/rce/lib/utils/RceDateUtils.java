/*
 * Picks a pattern by comparing a millisecond timestamp with today's bounds and with the current
 * year, both taken from DateUtils, then formats the time with DateUtils.formatTimeSimple.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;

/**
 * Times as the lists and detail screens show them: today's as "HH:mm", this year's without the
 * year, older ones with it.
 */
public class RceDateUtils {

    public static String getConversationListFormatDate(long time, Context context) {
        // Both bounds are inclusive, so a time exactly at the start or end of today counts as
        // today.
        if (time >= DateUtils.getTodayMorning() && time <= DateUtils.getTodayNight()) {
            return DateUtils.formatTimeSimple(time, "HH:mm");
        }
        return DateUtils.formatTimeSimple(time, DateUtils.isCurrentYear(time) ? "MM-dd" : "yyyy-MM-dd");
    }

    /**
     * Like the list format, but earlier days keep their hours and minutes too, so a detail screen
     * always shows the time of day.
     */
    public static String getConversationFormatDate(long time, Context context) {
        if (time >= DateUtils.getTodayMorning() && time <= DateUtils.getTodayNight()) {
            return DateUtils.formatTimeSimple(time, "HH:mm");
        }
        return DateUtils.formatTimeSimple(time, DateUtils.isCurrentYear(time) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * Gives the time of day only, whatever day the timestamp falls on.
     */
    public static String getTimeString(long time, Context context) {
        return DateUtils.formatTimeSimple(time, "HH:mm");
    }
}

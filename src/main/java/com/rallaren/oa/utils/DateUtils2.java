/*
 * Formats dates with the device's default locale and time zone. The exception is getGmt8Calendar,
 * which returns a Calendar fixed at UTC+8.
 */
package com.rallaren.oa.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具：当天、本月第一天、上午/下午、相差天数
 */
public class DateUtils2 {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format2(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /** 北京时间的当前时刻 */
    public static Calendar getGmt8Calendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /** 今天，yyyy-MM-dd */
    public static String getTodayDate() {
        return formatNow("yyyy-MM-dd");
    }

    /** 本月第一天，yyyy-MM-dd */
    public static String getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Only the day field changes, so the returned moment keeps the current time of day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    public static Calendar getCurrentDate() {
        return Calendar.getInstance();
    }

    /** 当前为上午或下午 */
    public static String getTimePeriod() {
        // Uses the default time zone, and 12:00 onwards counts as PM.
        return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午";
    }

    /** 两个日期相差的天数 */
    public static long daysBetween(Date start, Date end) {
        // Integer division truncates toward zero: 36 hours gives 1, and an end earlier than start
        // gives a negative count.
        return (end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000);
    }
}

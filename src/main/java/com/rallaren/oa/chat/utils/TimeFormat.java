/*
 * Formats a message timestamp against the current date, in the default time zone and locale.
 */
package com.rallaren.oa.chat.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间：今天只显示时分，今年显示月日时分，更早显示年月日时分
 */
public class TimeFormat {

    private final long timeInMillis;

    public TimeFormat(Context context, long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    /**
     * The year is compared first. So a message from the last day of the previous year, viewed the
     * next morning, gets the full form with the year. Within the same year, a different day of the
     * year gives month and day.
     */
    public String getDetailTime() {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A fresh formatter is built on each call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }
}

/*
 * Small helpers for the check-in screens: debug logging, short toasts, a prompt that leads to the
 * system location settings, and time and weekday text from millisecond timestamps.
 */
package com.rallaren.oa.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 签到界面的小工具：日志、提示、定位设置提醒、时间与星期
 */
public class U {
    private static final String TAG = "U";

    public static void i(String msg) {
        // Logs only while OAApi.isDebug is true.
        if (OAApi.isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** 提示打开定位服务，确定后进入系统定位设置 */
    public static void alertDialog(final Context context) {
        // Needs a context that can show a dialog, such as an Activity; cancel just closes it.
        new AlertDialog.Builder(context)
                .setMessage("请打开手机的定位服务")
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** 毫秒时间转为 HH:mm:ss */
    public static String refreshTime(long time) {
        // Uses the default time zone and a new formatter on each call; timestamp 0 shows 08:00:00
        // in UTC+8.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** 毫秒时间转为星期 */
    public static String weekTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array; Sunday gives "星期日".
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}

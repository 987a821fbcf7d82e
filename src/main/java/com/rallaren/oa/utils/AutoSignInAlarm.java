/*
 * Schedules and cancels daily repeating alarm broadcasts for automatic sign-in. setAutoSignIn
 * reads four stored times of day from the private "config" preferences and, only when all four are
 * present, calls setAlarm once per time with flags 1 to 4. Each alarm fires a "MYALARMRECEIVER"
 * broadcast carrying its flag. Flags 1 and 3 fire a stored number of minutes early, flags 2 and 4
 * a stored number late. cancleAutoSignIn cancels pending intents by request code, and
 * equalsSignDate compares new times with the stored ones.
 */
package com.rallaren.oa.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Desc    ${设置自动签到闹钟的工具类}
 *
 *
 */
public class AutoSignInAlarm {

    private Context mContext;
    private SharedPreferences sp;
    /**
     * Holds the trigger calendar last computed; each setAlarm call overwrites it, so it reflects
     * only the most recent alarm.
     */
    private Calendar setUpDate = null;

    public AutoSignInAlarm(Context mContext) {
        this.mContext = mContext;

        sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 设置开启自动签到
     */
    public void setAutoSignIn() {

        String amdDate = sp.getString("", "");
        String amtDate = sp.getString("", "");
        String pmdDate = sp.getString("", "");
        String pmtDate = sp.getString("", "");

        // All four times must be non-empty; if any is missing, no alarm is set and a failure toast
        // is shown instead.
        if (!TextUtils.isEmpty(amdDate) && !TextUtils.isEmpty(amtDate) && !TextUtils.isEmpty(pmdDate) && !TextUtils.isEmpty(pmtDate)) {

            setAlarm(amdDate, 1);
            setAlarm(amtDate, 2);
            setAlarm(pmdDate, 3);
            setAlarm(pmtDate, 4);
            Toast.makeText(mContext, "已开启自动签到", Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(mContext, "没有获取到签到时间，开启失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据签到时间和标记，设置自动签到
     *
     * @param mDate  签到时间
     * @param mflag  标记
     */
    private void setAlarm(String mDate, int mflag) {

        // A partial wake lock keeps the CPU running while the alarm is computed and registered;
        // the finally block releases it even if parsing the time throws.
        PowerManager pm = (PowerManager) mContext.getSystemService(mContext.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "okTag");
        wakeLock.acquire();
        try {
        Calendar now = Calendar.getInstance();
        // mDate is read as HH:mm, with characters 0-1 as the hour and 3-4 as the minute, so
        // "08:30" gives hour 8 and minute 30. A shorter string throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
        String mHour = mDate.substring(0, 2);
        String mMinute = mDate.substring(3, 5);

        // The trigger starts as today at the given hour and minute, with seconds and milliseconds
        // cleared so it lands exactly on the minute.
        setUpDate = Calendar.getInstance();
        setUpDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mHour));
        setUpDate.set(Calendar.MINUTE, Integer.valueOf(mMinute));
        setUpDate.set(Calendar.SECOND, 0);
        setUpDate.set(Calendar.MILLISECOND, 0);

        long triggerAtMillis = setUpDate.getTimeInMillis();

        // Flags 1 and 3 move the trigger earlier by autoSignInAdvanceDate minutes, the others
        // later by autoSignInDelayDate minutes. For example, 08:30 with an advance of 5 subtracts
        // 300,000 ms, giving 08:25.
        if (mflag == 1 || mflag == 3) {

            triggerAtMillis -= (long) (sp.getInt("autoSignInAdvanceDate", 0) * 60 * 1000);
            Log.d("", mDate + "" + String.valueOf(sp.getInt("autoSignInAdvanceDate", 0)));
        } else {

            triggerAtMillis += (long) (sp.getInt("autoSignInDelayDate", 0) * 60 * 1000);
            Log.d("", mDate + "" + String.valueOf(sp.getInt("autoSignInDelayDate", 0)));
        }


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        Date date = new Date(triggerAtMillis);
        String timeStr = simpleDateFormat.format(date);

        Log.d("自动签到的时间", timeStr + "" + triggerAtMillis);

        Intent intent = new Intent("MYALARMRECEIVER");
        // The flag travels as a string extra so the receiver can tell which of the four times
        // fired; againSignIn is always "1" from this path.
        intent.putExtra("mflag", String.valueOf(mflag));
        intent.putExtra("againSignIn", "1");
        // The flag doubles as the request code, so each time gets its own PendingIntent and
        // cancleAlarm can find it again by the same code.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, mflag, intent, mflag);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // If today's trigger is not in the future, the first firing moves one day ahead. For
        // example, an 08:25 trigger computed at 09:00 first fires tomorrow at 08:25 and then every
        // 86,400,000 ms.
        if (now.getTimeInMillis() < triggerAtMillis) {

            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 24 * 60 * 60 * 1000, sender);
        } else {

            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis + 24 * 60 * 60 * 1000, 24 * 60 * 60 * 1000, sender);
        }
        } finally {
            wakeLock.release();
        }
    }

    /**
     * 取消自动签到
     */
    public void cancleAutoSignIn() {

        // Codes 1-4 match the alarms set by setAlarm; codes 21-24 and 31-34 are cancelled too,
        // although this class never schedules them.
        cancleAlarm(1);
        cancleAlarm(2);
        cancleAlarm(3);
        cancleAlarm(4);
        cancleAlarm(21);
        cancleAlarm(31);
        cancleAlarm(22);
        cancleAlarm(32);
        cancleAlarm(23);
        cancleAlarm(33);
        cancleAlarm(24);
        cancleAlarm(34);
    }

    /**
     * 取消自动签到
     *
     * @param mflag 标示
     */
    private void cancleAlarm(int mflag) {

        // AlarmManager.cancel matches intents by action and request code and ignores extras, so
        // the extras set in setAlarm are not needed here.
        Intent intent = new Intent("MYALARMRECEIVER");
        PendingIntent sender = PendingIntent.getBroadcast(mContext, mflag, intent, mflag);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * 比较签到时间有无改变
     */
    public boolean equalsSignDate(String amdDate, String amtDate, String pmdDate, String pmtDate) {

        // Returns true when any one of the four given times differs from its stored value and
        // false only when all four match; a null argument throws NullPointerException.
        if (!amdDate.equals(sp.getString("", ""))
                || !amtDate.equals(sp.getString("", ""))
                || !pmdDate.equals(sp.getString("", ""))
                || !pmtDate.equals(sp.getString("", ""))) {

            return true;
        }else {

            return false;
        }
    }
}

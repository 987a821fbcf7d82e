/*
 * Schedules and cancels daily repeating broadcast alarms with the "MYALARMRECEIVER" action, one
 * per sign-in or sign-out slot. enableAutoSignIn reads four "HH:mm" times from the "config"
 * preferences (amdDate, amtDate, pmdDate, pmtDate) and calls scheduleAlarm for slots 1 to 4.
 * scheduleAlarm moves odd slots earlier by autoSignInAdvanceDate minutes and even slots later by
 * autoSignInDelayDate minutes. cancelAllAlarms rebuilds PendingIntents with the same action and
 * request codes so the alarm service can match and drop them. isTimeChanged lets callers compare
 * new times with the stored ones before rescheduling.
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

public class AutoSignInAlarmManager {
	private Context context = null;
	private SharedPreferences preferences = null;
	/**
	 * Reassigned on every scheduleAlarm call and read only inside that call; it carries no state
	 * between slots.
	 */
	private Calendar calendar = null;

	public AutoSignInAlarmManager(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private void cancelAlarm(int requestCode) {
		Intent localIntent = new Intent("MYALARMRECEIVER");
		PendingIntent localPendingIntent = PendingIntent.getBroadcast(
				this.context, requestCode, localIntent, requestCode);
		((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE))
				.cancel(localPendingIntent);
	}

	/**
	 * time must have the hour at indexes 0-1 and the minute at 3-4, as in "08:30". A shorter
	 * string throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
	 * The wake lock is released in the finally block either way.
	 */
	private void scheduleAlarm(String time, int slot) {
		PowerManager.WakeLock localWakeLock = ((PowerManager) this.context
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "okTag");
		localWakeLock.acquire();
		try {
		Calendar now = Calendar.getInstance();
		String hour = time.substring(0, 2);
		String minute = time.substring(3, 5);
		this.calendar = Calendar.getInstance();
		this.calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour).intValue());
		this.calendar.set(Calendar.MINUTE, Integer.valueOf(minute).intValue());
		this.calendar.set(Calendar.SECOND, 0);
		this.calendar.set(Calendar.MILLISECOND, 0);
		// Today's date at the given hour and minute, with seconds and milliseconds zeroed.
		long baseTime = this.calendar.getTimeInMillis();
		long triggerTime;
		// Example: slot 1 at "08:30" with an advance of 5 fires at 08:25. Slot 2 at "12:00" with a
		// delay of 10 fires at 12:10. The minute offset is multiplied as an int before being added
		// to the long.
		if ((slot == 1) || (slot == 3)) {
			triggerTime = baseTime
					- this.preferences.getInt("autoSignInAdvanceDate", 0)
							* 60 * 1000;
			Log.d("签到提前：", time + "基础上提前:"
					+ String.valueOf(this.preferences.getInt("autoSignInAdvanceDate", 0)));
		} else {
			triggerTime = baseTime +
					this.preferences.getInt("autoSignInDelayDate", 0) * 60 * 1000;
			Log.d("签退延迟：", time + "基础上延迟:"
					+ String.valueOf(this.preferences.getInt("autoSignInDelayDate", 0)));
		}
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("HH:mm");
		Log.d("自动签到的时间", localSimpleDateFormat.format(new Date(triggerTime)) + ",毫秒:"
				+ triggerTime);
		Intent localIntent = new Intent("MYALARMRECEIVER");
		localIntent.putExtra("mflag", String.valueOf(slot));
		localIntent.putExtra("againSignIn", "1");
		// The slot is the request code, so each slot gets its own PendingIntent. Scheduling the
		// same slot again replaces that slot's alarm instead of adding a second one.
		PendingIntent localPendingIntent = PendingIntent.getBroadcast(
				this.context, slot, localIntent, slot);
		AlarmManager localAlarmManager = (AlarmManager) this.context
				.getSystemService(Context.ALARM_SERVICE);
		// If today's trigger time has passed, the first alarm moves to tomorrow. Example: at 09:00
		// a trigger of 08:25 first fires at 08:25 the next day, then every INTERVAL_DAY.
		if (now.getTimeInMillis() < triggerTime)
			localAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY,
					localPendingIntent);
		else
			localAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
					localPendingIntent);
		} finally {
			localWakeLock.release();
		}
	}

	/**
	 * Cancels request codes 1-4, which enableAutoSignIn schedules, and also 21-24 and 31-34.
	 */
	public void cancelAllAlarms() {
		cancelAlarm(1);
		cancelAlarm(2);
		cancelAlarm(3);
		cancelAlarm(4);
		cancelAlarm(21);
		cancelAlarm(31);
		cancelAlarm(22);
		cancelAlarm(32);
		cancelAlarm(23);
		cancelAlarm(33);
		cancelAlarm(24);
		cancelAlarm(34);
	}

	/**
	 * True if any argument differs from its stored value. A missing key reads as the empty
	 * default. A null argument throws, because equals is called on the argument.
	 */
	public boolean isTimeChanged(String amdDate, String amtDate,
                                 String pmdDate, String pmtDate) {
		return (!amdDate.equals(this.preferences.getString("amdDate", "")))
				|| (!amtDate.equals(this.preferences.getString("amtDate",
						""))) || (!pmdDate.equals(this.preferences
				.getString("pmdDate", ""))) || (!pmtDate
				.equals(this.preferences.getString("pmtDate", "")));
	}

	public void enableAutoSignIn() {
		String amdDate = this.preferences.getString("amdDate", "");
		String amtDate = this.preferences.getString("amtDate", "");
		String pmdDate = this.preferences.getString("pmdDate", "");
		String pmtDate = this.preferences.getString("pmtDate", "");
		// If any of the four times is missing, nothing is scheduled and only the failure toast is
		// shown.
		if ((TextUtils.isEmpty(amdDate)) || (TextUtils.isEmpty(amtDate)) || (TextUtils.isEmpty(pmdDate)) || (TextUtils.isEmpty(pmtDate))) {
			Toast.makeText(this.context, "没有获取到签到时间，开启失败！", Toast.LENGTH_SHORT).show();
		} else {
			scheduleAlarm(amdDate, 1);
			scheduleAlarm(amtDate, 2);
			scheduleAlarm(pmdDate, 3);
			scheduleAlarm(pmtDate, 4);
			Toast.makeText(this.context, "已开启自动签到", Toast.LENGTH_SHORT).show();
		}
	}
}

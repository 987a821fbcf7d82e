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
	private Calendar calendar = null;

	public AutoSignInAlarmManager(Context paramContext) {
		this.context = paramContext;
		this.preferences = paramContext.getSharedPreferences("config", 0);
	}

	private void cancelAlarm(int paramInt) {
		Intent localIntent = new Intent("MYALARMRECEIVER");
		PendingIntent localPendingIntent = PendingIntent.getBroadcast(
				this.context, paramInt, localIntent, paramInt);
		((AlarmManager) this.context.getSystemService("alarm"))
				.cancel(localPendingIntent);
	}

	private void scheduleAlarm(String paramString, int paramInt) {
		PowerManager.WakeLock localWakeLock = ((PowerManager) this.context
				.getSystemService("power")).newWakeLock(1, "okTag");
		localWakeLock.acquire();
		try {
		Calendar localCalendar1 = Calendar.getInstance();
		String str1 = paramString.substring(0, 2);
		String str2 = paramString.substring(3, 5);
		this.calendar = Calendar.getInstance();
		this.calendar.set(11, Integer.valueOf(str1).intValue());
		this.calendar.set(12, Integer.valueOf(str2).intValue());
		this.calendar.set(13, 0);
		this.calendar.set(14, 0);
		long l1 = this.calendar.getTimeInMillis();
		long l2;
		if ((paramInt == 1) || (paramInt == 3)) {
			l2 = l1
					- this.preferences.getInt("autoSignInAdvanceDate", 0)
							* 60 * 1000;
			Log.d("签到提前：", paramString + "基础上提前:"
					+ String.valueOf(this.preferences.getInt("autoSignInAdvanceDate", 0)));
		} else {
			l2 = l1 +
					this.preferences.getInt("autoSignInDelayDate", 0) * 60 * 1000;
			Log.d("签退延迟：", paramString + "基础上延迟:"
					+ String.valueOf(this.preferences.getInt("autoSignInDelayDate", 0)));
		}
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("HH:mm");
		Log.d("自动签到的时间", localSimpleDateFormat.format(new Date(l2)) + ",毫秒:"
				+ l2);
		Intent localIntent = new Intent("MYALARMRECEIVER");
		localIntent.putExtra("mflag", String.valueOf(paramInt));
		localIntent.putExtra("againSignIn", "1");
		PendingIntent localPendingIntent = PendingIntent.getBroadcast(
				this.context, paramInt, localIntent, paramInt);
		AlarmManager localAlarmManager = (AlarmManager) this.context
				.getSystemService("alarm");
		if (localCalendar1.getTimeInMillis() < l2)
			localAlarmManager.setRepeating(0, l2, 86400000L,
					localPendingIntent);
		else
			localAlarmManager.setRepeating(0, l2 + 86400000L, 86400000L,
					localPendingIntent);
		} finally {
			localWakeLock.release();
		}
	}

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

	public boolean isTimeChanged(String paramString1, String paramString2,
                                 String paramString3, String paramString4) {
		return (!paramString1.equals(this.preferences.getString("amdDate", "")))
				|| (!paramString2.equals(this.preferences.getString("amtDate",
						""))) || (!paramString3.equals(this.preferences
				.getString("pmdDate", ""))) || (!paramString4
				.equals(this.preferences.getString("pmtDate", "")));
	}

	public void enableAutoSignIn() {
		String str1 = this.preferences.getString("amdDate", "");
		String str2 = this.preferences.getString("amtDate", "");
		String str3 = this.preferences.getString("pmdDate", "");
		String str4 = this.preferences.getString("pmtDate", "");
		if ((TextUtils.isEmpty(str1)) || (TextUtils.isEmpty(str2)) || (TextUtils.isEmpty(str3)) || (TextUtils.isEmpty(str4))) {
			Toast.makeText(this.context, "没有获取到签到时间，开启失败！", Toast.LENGTH_SHORT).show();
		} else {
			scheduleAlarm(str1, 1);
			scheduleAlarm(str2, 2);
			scheduleAlarm(str3, 3);
			scheduleAlarm(str4, 4);
			Toast.makeText(this.context, "已开启自动签到", Toast.LENGTH_SHORT).show();
		}
	}
}

package com.rallaren.oa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.amap.location.demo.SignInSetUpActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.receiver.signin.AlarmBroadcast;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoSignInAlarmManagerTest {

    @Test
    public void enablingSchedulesFourDailyAlarmsShiftedBySettings() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("config", 0).edit()
                .putString("amdDate", "08:30").putString("amtDate", "12:00")
                .putString("pmdDate", "13:30").putString("pmtDate", "18:00")
                .putInt("autoSignInAdvanceDate", 5).putInt("autoSignInDelayDate", 10).apply();

        new AutoSignInAlarmManager(context).enableAutoSignIn();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(4, alarms.getScheduledAlarms().size());
        // an alarm whose time has passed today is set for tomorrow, so the list's order depends on the hour
        java.util.Set<String> times = new java.util.HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(alarm.getTriggerAtMs())));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("08:25", "12:10", "13:25", "18:10")), times);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());
    }

    @Test
    public void anAlarmHoldsItsBroadcastUntilTheRetryIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        AppHolder.app = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("config", 0).edit().putString("amdDate", "23:59").apply();
        AlarmBroadcast receiver = new AlarmBroadcast();
        context.registerReceiver(receiver, new IntentFilter("TEST_ALARM"));

        context.sendBroadcast(new Intent("TEST_ALARM").putExtra("mflag", "1").putExtra("againSignIn", "1"));
        shadowOf(Looper.getMainLooper()).idle();

        // no position can be had, so the sign-in is rescheduled and only then is the broadcast finished
        assertTrue(shadowOf(receiver).wentAsync());
        assertTrue(shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
    }

    @Test
    public void committingAnEmptyAdvanceTimeKeepsTheSetting() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("config", 0).edit().putInt("autoSignInAdvanceDate", 5).apply();
        SignInSetUpActivity screen = Robolectric.buildActivity(SignInSetUpActivity.class).setup().get();

        screen.findViewById(R.id.ll_advance_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.jmui_commit_btn).performClick();

        assertTrue(dialog.isShowing());
        assertEquals(5, context.getSharedPreferences("config", 0).getInt("autoSignInAdvanceDate", 0));
    }
}

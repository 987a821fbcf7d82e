package com.rallaren.oa.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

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
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(8, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(25, first.get(Calendar.MINUTE));
        Calendar signOut = Calendar.getInstance();
        signOut.setTimeInMillis(alarms.getScheduledAlarms().get(1).getTriggerAtMs());
        assertEquals(12, signOut.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, signOut.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());
    }
}

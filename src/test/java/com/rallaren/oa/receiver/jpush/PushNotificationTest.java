/*
 * Follows a process push from creation to the detail screen. ZHANGSAN creates a process addressed
 * to LISI, and no notification may show yet. When LISI logs in through LoginActivity, exactly one
 * notification must appear with the process name in its text. With the task stack faked so
 * MainActivityTemp is running, sending the notification's content intent must open
 * DaibanInfoActivityTemp for that pid. That screen then shows the process name.
 */
package com.rallaren.oa.receiver.jpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.activity.process.DaibanInfoActivityTemp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;

import app.ApiTestSupport;
import app.process.ProcessApi;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A process sent to lisi is pushed to her alias; it shows when she logs in and its tap opens it to approve. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends ApiTestSupport {
    private RceAppServer imServer;

    @Before
    public void startKit() throws Exception {
        // An RceAppServer is started per test and stopped in stopKit.
        imServer = Screens.startKit(app);
        // Every media source gets a 1000 ms duration and no preparation delay. Without known media
        // info, Robolectric's MediaPlayer cannot be prepared for a sound the app might play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    @Test
    public void processSentToLisiIsNotifiedAtHerLoginAndOpensFromTheShade() throws Exception {
        signIn("ZHANGSAN");
        // The process goes from ZHANGSAN to LISI with an empty attachment list. Its pid is kept to
        // compare with the extra of the opened screen.
        new ProcessApi(replies).createProcess(1, "", "季度培训费用报销", "紧急", "ZHANGSAN", "LISI", new ArrayList<>());
        String pid = reply(1).getString("pid");
        NotificationManager shade = app.getSystemService(NotificationManager.class);
        assertEquals("kept until lisi's device connects", 0, shade.getActiveNotifications().length);

        // The username is typed lowercase while the process names LISI.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("lisi");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The push arrives asynchronously after the login.
        await(() -> shade.getActiveNotifications().length == 1);
        Notification notification = shade.getActiveNotifications()[0].getNotification();
        // String.valueOf turns a missing text into "null", so the assertion fails by message
        // instead of throwing.
        assertEquals("您有待审批的流程：季度培训费用报销", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // the tab host runs in the device's task, so the tap goes straight to the process
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Base and top activity are both MainActivityTemp, so the task list shows a single screen.
        task.baseActivity = new ComponentName(app, MainActivityTemp.class);
        task.topActivity = task.baseActivity;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // The login screen must finish first, so that the queue cleared next holds nothing started
        // by the login.
        await(login::isFinishing);
        // After clearing, the only started activity left to read is the one the notification
        // launches.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        // PendingIntent.send is delivered asynchronously, so the started activity is polled for.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DaibanInfoActivityTemp.class.getName(), opened.getComponent().getClassName());
        DaibanInfoActivityTemp detail = Robolectric.buildActivity(DaibanInfoActivityTemp.class, opened).setup().get();
        TextView name = detail.findViewById(R.id.tv_processname);
        await(() -> name.getText().length() > 0);
        assertEquals("季度培训费用报销", name.getText().toString());
        // The pid from the create reply must reach the screen under the onclick_pid extra.
        assertEquals(pid, opened.getStringExtra("onclick_pid"));
    }
}

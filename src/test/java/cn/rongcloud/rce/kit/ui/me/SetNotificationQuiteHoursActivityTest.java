/*
 * Drives the notification quiet-hours screen under Robolectric. It checks that the screen's switch
 * both flips the SettingTask flag and sets or clears the quiet-hours span held by RongIMClient.
 * The test opens the screen, clicks the switch reached through switchOf, then reads the span back
 * through span(), which waits until the client's callback has answered. A fresh KitScreens is made
 * for the test and stopped in tearDown.
 */
package cn.rongcloud.rce.kit.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.SettingTask;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class SetNotificationQuiteHoursActivityTest {
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /**
     * Takes the child at index 1 of the quiet-hours row as the switch, so a layout change that
     * moves it breaks every click in this class.
     */
    private static View switchOf(SetNotificationQuiteHoursActivity screen) {
        return ((ViewGroup) screen.findViewById(R.id.lisBtn_notification_quite_hours)).getChildAt(1);
    }

    private int span() throws InterruptedException {
        // The value -1 marks "no answer yet". That lets the await below tell a pending call from a
        // real span of 0, because every answer, errors included, is stored as 0 or more.
        final AtomicInteger span = new AtomicInteger(-1);
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                // A null or empty start time counts as no quiet hours, so any span the client
                // still reports is taken as 0.
                span.set(startTime == null || startTime.isEmpty() ? 0 : spanMinutes);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                span.set(0);
            }
        });
        // Waits until either callback has replaced the -1.
        screens.await(() -> span.get() >= 0);
        return span.get();
    }

    @Test
    public void switchOnKeepsTheNightQuietAndOffRemovesIt() throws Exception {
        SetNotificationQuiteHoursActivity screen = Robolectric.buildActivity(SetNotificationQuiteHoursActivity.class).setup().get();
        assertFalse(SettingTask.getInstance().openNotificationQuietHours());

        switchOf(screen).performClick();
        // 22:00 to 08:00 the next morning
        assertEquals(600, span());
        assertTrue(SettingTask.getInstance().openNotificationQuietHours());

        // A second, freshly built screen must show the saved end time, so the state is read back
        // rather than kept in the first activity.
        SetNotificationQuiteHoursActivity again = Robolectric.buildActivity(SetNotificationQuiteHoursActivity.class).setup().get();
        assertNotNull(KitScreens.findText(again.getWindow().getDecorView(), "08:00:00"));
        // Clicking the already-on switch must clear both the span and the flag.
        switchOf(again).performClick();
        assertEquals(0, span());
        assertFalse(SettingTask.getInstance().openNotificationQuietHours());
    }
}

package cn.rongcloud.rce.kit.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.fingerprint.FingerPrintAuthenticationActivity;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.lock.manager.PatternLockManager;
import cn.rongcloud.rce.kit.lock.view.PatternLockView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternLockLoginActivityTest {

    /** Draws the cells (1-9, row by row) on the view with one finger. */
    private static void draw(PatternLockView view, int... cells) {
        float cw = view.getWidth() / 3f;
        float ch = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = ((cells[i] - 1) % 3 + 0.5f) * cw;
            float y = ((cells[i] - 1) / 3 + 0.5f) * ch;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void backFromBackgroundAsksForThePatternAndTheRightOneUnlocks() {
        Application app = RuntimeEnvironment.getApplication();
        PatternLockManager.setPattern(app, "1235789");
        LockManager.getInstance().init(app);
        LockManager.getInstance().setLockState(LockManager.STATE_UNLOCKED);

        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        host.pause().stop();
        assertEquals(LockManager.STATE_LOCKED, LockManager.getInstance().getLockState());
        host.restart().start().resume();

        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(PatternLockLoginActivity.class.getName(), started.getComponent().getClassName());

        PatternLockLoginActivity lock = Robolectric.buildActivity(PatternLockLoginActivity.class, started).setup().get();
        PatternLockView view = lock.findViewById(R.id.rce_pattern_lock_view);
        assertTrue(view.getWidth() > 0);

        draw(view, 1, 2, 3);
        assertFalse(lock.isFinishing());
        assertEquals(1, PatternLockManager.getErrorCount(app));
        assertEquals(lock.getString(R.string.rce_pattern_lock_wrong, PatternLockManager.MAX_ERROR_COUNT - 1),
                ((TextView) lock.findViewById(R.id.rce_pattern_lock_tip)).getText().toString());

        draw(view, 1, 2, 3, 5, 7, 8, 9);
        assertTrue(lock.isFinishing());
        assertEquals(0, PatternLockManager.getErrorCount(app));
        assertEquals(LockManager.STATE_UNLOCKED, LockManager.getInstance().getLockState());
    }

    @Test
    @Config(application = cn.rongcloud.rce.kit.RceApp.class)
    public void theFingerprintNoticeStillShowsAfterTheScreenTurns() throws Exception {
        KitScreens screens = new KitScreens();
        // The phone has no fingerprint left: the lock screen says so in its dialog; then the phone is turned.
        ActivityController<FingerPrintAuthenticationActivity> lock =
                Robolectric.buildActivity(FingerPrintAuthenticationActivity.class).setup();
        assertNotNull(lock.get().getFragmentManager().findFragmentByTag("dialog"));
        lock.recreate();
        assertNotNull(lock.get().getFragmentManager().findFragmentByTag("dialog"));
        screens.stop();
    }
}

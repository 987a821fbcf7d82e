/*
 * Counts started activities through the application's lifecycle callbacks to tell when the whole
 * app leaves the foreground. When the count drops to zero, the state becomes locked. The next
 * first activity to start reads that state and opens a lock screen, and the lock screens set the
 * state back to unlocked. Nothing is tracked until init is called with a context whose application
 * context is an Application.
 */
package cn.rongcloud.rce.kit.lock.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.rongcloud.rce.kit.fingerprint.FingerPrintUtil;
import cn.rongcloud.rce.kit.lock.activity.PatternLockLoginActivity;

/**
 * Locks the app when it comes back from the background: once every activity has stopped, the
 * state becomes locked (0), and the next activity started shows the fingerprint lock (when
 * fingerprint unlock is on) or the pattern lock (when a pattern is set). Unlocking sets state 1.
 */
public class LockManager implements Application.ActivityLifecycleCallbacks {
    /** Named, not linked: the fingerprint screen leads on to the kit's login screen. */
    static final String FINGER_PRINT_ACTIVITY = "cn.rongcloud.rce.kit.fingerprint.FingerPrintAuthenticationActivity";
    public static final int STATE_LOCKED = 0;
    public static final int STATE_UNLOCKED = 1;

    private static final LockManager INSTANCE = new LockManager();

    private Context context;
    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedCount;
    /**
     * Starts unlocked, so a cold start shows no lock; only a move to the background sets it to
     * locked.
     */
    private int lockState = STATE_UNLOCKED;
    /**
     * While false, returning to the app opens no lock screen and leaves lockState unchanged; init
     * sets it back to true.
     */
    private boolean screenLockEnabled = true;

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /** Starts watching the activities; later calls only refresh the context. */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        // Registers only when the application changes, so repeated init calls do not add the
        // callbacks twice. The count restarts because activities started earlier were not seen.
        if (app != this.context && app instanceof Application) {
            if (this.context instanceof Application) {
                ((Application) this.context).unregisterActivityLifecycleCallbacks(this);
            }
            ((Application) app).registerActivityLifecycleCallbacks(this);
            startedCount = 0;
        }
        this.context = app;
        screenLockEnabled = true;
    }

    public int getLockState() {
        return lockState;
    }

    public void setLockState(int state) {
        lockState = state;
    }

    public boolean isScreenLockEnabled() {
        return screenLockEnabled;
    }

    public void setScreenLockEnabled(boolean enabled) {
        screenLockEnabled = enabled;
    }

    private boolean isLockScreen(Activity activity) {
        // A lock screen starting must not start another one: if the app comes back with a lock
        // screen on top, that screen handles the unlock.
        return activity instanceof PatternLockLoginActivity || FINGER_PRINT_ACTIVITY.equals(activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first activity to start after all had stopped counts; for example, returning
        // from the home screen takes the count from 0 to 1. Moving from one screen to another
        // starts the new one before the old stops, so the count stays above 1 and nothing locks.
        if (startedCount != 1 || lockState != STATE_LOCKED || !screenLockEnabled || isLockScreen(activity)) {
            return;
        }
        Intent lock = null;
        // Fingerprint takes priority. The pattern lock needs a stored pattern and must still be
        // allowed after wrong tries.
        if (FingerPrintUtil.getFingerPrintEnabled(activity)) {
            lock = new Intent().setClassName(activity, FINGER_PRINT_ACTIVITY);
        } else if (PatternLockManager.isEnabled(activity) && PatternLockManager.isAllowed(activity)) {
            lock = new Intent(activity, PatternLockLoginActivity.class);
        }
        if (lock != null) {
            activity.startActivity(lock);
            activity.overridePendingTransition(0, 0);
        } else {
            // With no lock configured, the app counts as unlocked at once.
            lockState = STATE_UNLOCKED;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0 for stops of activities started before init, whose starts were never
        // counted.
        startedCount = Math.max(0, startedCount - 1);
        // A stop caused by rotation or another configuration change is followed by a start of the
        // recreated activity, so it does not lock.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            lockState = STATE_LOCKED;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Tracks live activities and passes Android lifecycle events on to registered listeners. After
 * init registers this object with the Application, onActivityCreated appends to mActivityStack and
 * onActivityDestroyed removes from it. The list therefore holds activities in creation order, and
 * its last entry is the newest one still alive. Create, start, resume, pause and stop events
 * notify their own listener lists, each an ArrayList walked in registration order. Activities
 * created before init are not tracked.
 */
package cn.rongcloud.rce.lib.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.rongcloud.rce.lib.log.RceLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityLifecycleManager.class.getSimpleName();
    private Application mApplication;
    /**
     * Index 0 is the oldest live activity and the last index the newest.
     */
    private List<Activity> mActivityStack = new LinkedList<>();
    private List<IActivityCreateCallback> mActivityCreateCallbacks = new ArrayList<>();
    private List<IActivityStartCallback> mActivityStartCallbacks = new ArrayList<>();
    private List<IActivityResumeCallback> mActivityResumeCallbacks = new ArrayList<>();
    private List<IActivityPauseCallback> mActivityPauseCallbacks = new ArrayList<>();
    private List<IActivityStoppedCallback> mActivityStoppedCallbacks = new ArrayList<>();


    public static ActivityLifecycleManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    public void clearActivityCreateCallback() {
        mActivityCreateCallbacks.clear();
    }

    public void clearActivityPauseCallback() {
    }

    public void clearActivityResumeCallback() {
    }

    public void clearActivityStartCallback() {
        mActivityStartCallbacks.clear();
    }

    public void clearActivityStoppedCallback() {
        mActivityStoppedCallbacks.clear();
    }

    /**
     * Returns the internal list itself, so changes made through it alter what the manager tracks.
     */
    public List<Activity> getActivities() {
        return mActivityStack;
    }

    /**
     * Compares exact classes, so a subclass of ac does not match; with several instances the
     * oldest is returned, and null when none is live.
     */
    public <T extends Activity> T getActivity(Class<T> ac) {
        for (Activity activity : mActivityStack) {
            if (activity.getClass() == ac) {
                return (T) activity;
            }
        }
        return null;
    }

    /**
     * Returns the most recently created activity not yet destroyed, which need not be the resumed
     * one. For example, after A then B are created and B is destroyed, A is returned. Returns null
     * when nothing is tracked.
     */
    public Activity getCurrentActivity() {
        Activity activity = null;
        if (mActivityStack.size() > 0) {
            activity = mActivityStack.get(mActivityStack.size() - 1);
        }
        return activity;
    }

    /**
     * Returns the second-newest live activity; with one or zero tracked activities it returns
     * null.
     */
    public Activity getPreviousActivity() {
        if (mActivityStack.size() > 1) {
            return mActivityStack.get(mActivityStack.size() - 2);
        }
        return null;
    }

    public void init(Context context) {
        mApplication = (Application) context.getApplicationContext();
        // Unregistering first keeps repeated init calls from registering this object twice, which
        // would add every new activity to the list twice.
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Added before the create listeners run, so getCurrentActivity inside a listener already
        // returns this activity.
        mActivityStack.add(activity);

        // Listeners must not register or unregister in this list while being notified, since
        // changing an ArrayList during a for-each throws ConcurrentModificationException.
        for (IActivityCreateCallback callback : mActivityCreateCallbacks) {
            callback.onActivityCreate(activity);
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // List.remove drops the first equal entry; an activity that was never added is ignored.
        mActivityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IActivityPauseCallback callback : mActivityPauseCallbacks) {
            callback.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IActivityResumeCallback callback : mActivityResumeCallbacks) {
            callback.onActivityResume(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IActivityStartCallback callback : mActivityStartCallbacks) {
            callback.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IActivityStoppedCallback callback : mActivityStoppedCallbacks) {
            callback.onActivityStopped(activity);
        }
    }

    public void registerActivityCreateCallback(IActivityCreateCallback callBack) {
        // contains uses equals, so a listener equal to one already present is logged and not added
        // again.
        if (!mActivityCreateCallbacks.contains(callBack))
            mActivityCreateCallbacks.add(callBack);
        else RceLog.d(TAG,callBack + " is already registered here.");
    }

    public void registerActivityPauseCallback(IActivityPauseCallback callback) {
        if (!mActivityPauseCallbacks.contains(callback)) {
            mActivityPauseCallbacks.add(callback);
        }  else RceLog.d(TAG, callback + " is already registered here.");
    }

    public void registerActivityResumeCallback(IActivityResumeCallback callBack) {
        if (!mActivityResumeCallbacks.contains(callBack))
            mActivityResumeCallbacks.add(callBack);
        else RceLog.d(TAG, callBack + " is already registered here.");
    }

    public void registerActivityStartCallback(IActivityStartCallback callback) {
        mActivityStartCallbacks.add(callback);
    }

    public void registerActivityStoppedCallback(IActivityStoppedCallback callBack) {
        if (!mActivityStoppedCallbacks.contains(callBack)) {
            mActivityStoppedCallbacks.add(callBack);
        } else RceLog.d(TAG, callBack + " is already registered here.");
    }

    /**
     * Detaches from the Application so no further events arrive; the tracked activity list keeps
     * its entries.
     */
    public void release() {
        if (null != mApplication) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        clearActivityCreateCallback();
        clearActivityStartCallback();
        clearActivityResumeCallback();
        clearActivityStoppedCallback();
    }

    /**
     * Removing a listener that was never registered has no effect.
     */
    public void unRegisterActivityCreateCallback(IActivityCreateCallback callback) {
        mActivityCreateCallbacks.remove(callback);
    }

    public void unRegisterActivityPauseCallback(IActivityPauseCallback callback) {
        mActivityPauseCallbacks.remove(callback);
    }

    public void unRegisterActivityResumeCallback(IActivityResumeCallback callback) {
        mActivityResumeCallbacks.remove(callback);
    }

    public void unRegisterActivityStartCallback(IActivityStartCallback callback) {
        mActivityStartCallbacks.remove(callback);
    }

    public void unRegisterActivityStoppedCallback(IActivityStoppedCallback callback) {
        mActivityStoppedCallbacks.remove(callback);
    }

    /**
     * Each listener interface is called from the matching onActivity method with the activity
     * whose state changed.
     */
    public interface IActivityCreateCallback {
        void onActivityCreate(Activity activity);
    }

    public interface IActivityPauseCallback {
        void onActivityPause(Activity activity);
    }

    public interface IActivityResumeCallback {
        void onActivityResume(Activity activity);
    }

    public interface IActivityStartCallback {
        void onActivityStart(Activity activity);
    }

    public interface IActivityStoppedCallback {
        void onActivityStopped(Activity activity);
    }

    /**
     * The holder idiom creates the instance on the first getInstance call.
     */
    private static class SingleTonHolder {
        static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }
}

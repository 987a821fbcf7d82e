/*
 * Singleton registry of live FragmentActivity objects keyed by canonical class name, so it holds
 * at most one entry per class. init must run before addActivity, delActivity, isHaveActivity,
 * getActivity and the public finishAllActivity methods, because the activity map is created only
 * there. addActivity finishes an earlier instance of the same class unless that class name is in
 * the allow-multiple set. The add, remove and clear methods maintain that set and create it on
 * demand. The name of the last resumed activity is stored separately and is resolved through the
 * map on request.
 */
package cn.rongcloud.sealmeeting.base;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.util.log.SLog;

import androidx.collection.ArrayMap;

public class ActivityManager {
    /**
     * Holds the newest registered instance per class; a later addActivity replaces the entry even
     * when multiple instances are allowed.
     */
    private ArrayMap<String, FragmentActivity> activityHashMap;
    /**
     * Used as a set: each key and its value are the same class name.
     */
    private ArrayMap<String, String> allowCreateMoreActivityMap;
    /**
     * Starts empty, so before any activity is recorded as resumed, the lookup by this name finds
     * nothing.
     */
    private String lastResumeActivityCanonicalName = "";

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread safe.
     */
    private static class ActivityManagerHelper {
        private static final ActivityManager INSTANCE = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return ActivityManagerHelper.INSTANCE;
    }

    private ActivityManager() {
    }


    public void finishAllActivity() {
        // Finishes each tracked activity, then empties the map so later addActivity calls start
        // from nothing.
        for (Activity activity : activityHashMap.values()) {
            if (activity != null) {
                SLog.i("SealMeeting", activity.getClass().getCanonicalName() + " in finish");
                activity.finish();
            }
        }
        activityHashMap.clear();
    }
    /**
     * Keeps the given activity running but still clears the map, so that activity is tracked again
     * only after another addActivity call.
     */
    public void finishAllActivity(FragmentActivity activity) {
        for (Activity cacheActivity : activityHashMap.values()) {
            if (cacheActivity != null&&cacheActivity!=activity) {
                SLog.i("SealMeeting", cacheActivity.getClass().getCanonicalName() + " in finish");
                cacheActivity.finish();
            }
        }
        activityHashMap.clear();
    }

    public FragmentActivity getActivity(String activityName) {
        if (isHaveActivity(activityName)) {
            return activityHashMap.get(activityName);
        } else {
            return null;
        }
    }

    public FragmentActivity getLastResumeActivityByCanonicalName() {
        // Returns null when the last resumed activity has since been removed by delActivity or by
        // a finishAllActivity call.
        return activityHashMap.get(lastResumeActivityCanonicalName);
    }

    public String getLastResumeActivityCanonicalName() {
        return lastResumeActivityCanonicalName;
    }

    public void init() {
        if (activityHashMap == null) {
            activityHashMap = new ArrayMap<>(16);
        }
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<>(16);
        }
    }

    public boolean isHaveActivity(String activityName) {
        return activityHashMap.containsKey(activityName);
    }

    public boolean lastResumeActivityIsCurrent(FragmentActivity activity) {
        // Compares class names, not instances, so any instance of the same class counts as
        // current.
        return lastResumeActivityCanonicalName.equals(activity.getClass().getCanonicalName());
    }

    public void setLastResumeActivityCanonicalName(FragmentActivity activity) {
        lastResumeActivityCanonicalName = activity.getClass().getCanonicalName();
    }

    public void addAllowCreateMoreActivity(FragmentActivity activity) {
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<>(16);
        }
        String activityName = activity.getClass().getCanonicalName();
        if (!allowCreateMoreActivityMap.containsKey(activityName)) {
            allowCreateMoreActivityMap.put(activityName, activityName);
        }
    }
    public void addAllowCreateMoreActivity(String activitys) {
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<>(16);
        }
        if (!allowCreateMoreActivityMap.containsKey(activitys)) {
            allowCreateMoreActivityMap.put(activitys, activitys);
        }
    }

    public void clearAllowCreateMoreActivity() {
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<>(16);
        }
        allowCreateMoreActivityMap.clear();
    }

    public void removeAllowCreateMoreActivity(String activityName) {
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<>(16);
        }
        allowCreateMoreActivityMap.remove(activityName);
    }

    public void addActivity(FragmentActivity activity) {
        if (activity != null) {
            // Example: opening a second instance of a class not in the allow set finishes the
            // first instance, then the put below makes the new one the tracked entry.
            if (activityHashMap.containsKey(activity.getClass().getCanonicalName())) {
                if (!allowCreateMoreActivityMap.containsKey(activity.getClass().getCanonicalName())) {// 不允许多实例时，结束已存在的同类 Activity
                    Activity oActivity = activityHashMap.get(activity.getClass().getCanonicalName());
                    if (oActivity != null) {
                        oActivity.finish();
                    }
                }
            }
            activityHashMap.put(activity.getClass().getCanonicalName(), activity);
        }
    }

    public void delActivity(FragmentActivity activity) {
        if (activity != null) {
            // Removes by class name, so it drops whatever instance is currently tracked for that
            // class.
            if (isHaveActivity(activity.getClass().getCanonicalName())) {
                activityHashMap.remove(activity.getClass().getCanonicalName());
            }
        }
    }

    private void finishAllActivity(FragmentActivity... activitys) {
        try {
            FragmentActivity[] tempActivitys = activitys.clone();
            for (Activity activity : activityHashMap.values()) {
                if (activity != null) {
                    for (FragmentActivity tempActivity : tempActivitys) {
                        if (activity != tempActivity) {
                            SLog.i("SealMeeting", activity.getClass().getCanonicalName() + " in finish");
                            activity.finish();
                        }
                    }
                }
            }
            activityHashMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Keeps Android CountDownTimers in a two-level map, keyed first by a caller-supplied class name
 * and then by a timer tag, so each owner can create, restart, cancel and finally release its own
 * timers by name. init() must run once before any other instance method, because the outer map
 * stays null until then. createTimer and the five-argument startTimer build timers that forward
 * ticks and finish to a CountDownAdapter under their tag. The two-argument startTimer and
 * stopTimer work only on timers already registered, and releaseAllCountDownTimer cancels and drops
 * a whole class's set.
 */
package cn.rongcloud.sealmeeting.util;

import android.os.CountDownTimer;

import cn.rongcloud.common.util.log.SLog;

import androidx.collection.ArrayMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CountDownManager {

    private static final String SEALMEETING_COUNTDOWN_TIMER_UTIL = "SealMeetingCountDownTimerUtil";

    /**
     * The outer key is the class name and the inner key is the timer tag; the map stays null until
     * init(). The outer map is a ConcurrentHashMap, while each inner map is an ArrayMap that is
     * only changed inside synchronized methods.
     */
    private Map<String, Map<String, CountDownTimer>> simpleNameCountDownTimer = null;

    /**
     * Returns the single instance held by the nested holder class, which the JVM creates on first
     * access; its map is still null until init() is called.
     */
    public static synchronized CountDownManager getInstance() {
        return CountDownUtilHelper.INSTANCE;
    }

    /**
     * Returns the timer already registered under the tag if it is non-null, ignoring the new
     * durations and adapter. Otherwise it builds a new timer, stores it (replacing a null entry)
     * and returns it without starting it.
     */
    public synchronized CountDownTimer createTimer(
            String className, String timerTagName, long millisInFuture, long countDownInterval,
            CountDownAdapter countDownAdapter) {
        // A class seen for the first time gets an empty tag map here, so the get below never
        // returns null.
        if (!simpleNameCountDownTimer.containsKey(className)) {
            initCountDownList(className);
        }
        Map<String, CountDownTimer> classSimpleNameCountDownTimer = simpleNameCountDownTimer.get(className);
        if (classSimpleNameCountDownTimer.containsKey(timerTagName)) {
            if (classSimpleNameCountDownTimer.get(timerTagName) != null) {
                SLog.i(
                        SEALMEETING_COUNTDOWN_TIMER_UTIL,
                        className + " call createTimer but " + timerTagName + " has been created");
                return classSimpleNameCountDownTimer.get(timerTagName);
            }
        }
        // The anonymous timer captures the tag and the adapter, so each callback reports which
        // timer fired; a null adapter makes the ticks and finish silent.
        final CountDownTimer timer =
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (countDownAdapter != null) {
                            countDownAdapter.onTick(timerTagName, millisUntilFinished);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (countDownAdapter != null) {
                            countDownAdapter.onFinish(timerTagName);
                        }
                    }
                };

        SLog.i(
                SEALMEETING_COUNTDOWN_TIMER_UTIL,
                className + " call createTimer, timerTagName: " + timerTagName);
        classSimpleNameCountDownTimer.put(timerTagName, timer);
        return timer;
    }

    /**
     * Calling this again keeps the existing map and every timer registered in it.
     */
    public void init() {
        if (simpleNameCountDownTimer == null) {
            simpleNameCountDownTimer = new ConcurrentHashMap<>(16);
        }
    }

    /**
     * Adds a map only when the class is absent, so calling it twice never discards timers that
     * were already created.
     */
    public synchronized void initCountDownList(String className) {
        if (!simpleNameCountDownTimer.containsKey(className)) {
            SLog.i(SEALMEETING_COUNTDOWN_TIMER_UTIL,
                    className + " call initCountDownList");
            Map<String, CountDownTimer> classSimpleNameCountDownTimer =
                    new ArrayMap<>(16);
            simpleNameCountDownTimer.put(className, classSimpleNameCountDownTimer);
        }
    }

    /**
     * Cancels every non-null timer of the class before dropping its map, so no callback fires for
     * a released owner. An unknown class, or a call made before init(), only logs.
     */
    public synchronized void releaseAllCountDownTimer(String className) {
        if (simpleNameCountDownTimer != null && simpleNameCountDownTimer.containsKey(className)) {
            Map<String, CountDownTimer> classSimpleNameCountDownTimer =
                    simpleNameCountDownTimer.get(className);
            if (classSimpleNameCountDownTimer != null) {
                for (Map.Entry<String, CountDownTimer> entry :
                        classSimpleNameCountDownTimer.entrySet()) {
                    if (entry.getValue() != null) {
                        entry.getValue().cancel();
                    }
                }
                classSimpleNameCountDownTimer.clear();
            }
            SLog.i(
                    SEALMEETING_COUNTDOWN_TIMER_UTIL,
                    className + " call releaseAllCountDownTimer");
            // After removal, a later create or start call for this class begins again from an
            // empty map.
            simpleNameCountDownTimer.remove(className);
        } else {
            SLog.i(SEALMEETING_COUNTDOWN_TIMER_UTIL,
                    className +
                            " call releaseAllCountDownTimer, but simpleNameCountDownTimer is null or the class doesn't create CountDownTimerList ");
        }
    }

    /**
     * Start the timer
     * If the timer hasn't yet been created, create it with the given callback and start it
     * If the timer has been created, just restart it
     * onStart is called on the given callback if it is not null
     *
     * @param className         current class
     * @param timerTagName      Corresponding timer label
     * @param millisInFuture    Total milliseconds
     * @param countDownInterval Countdown interval milliseconds
     * @param countDownAdapter  countDownTimer callback
     */
    public synchronized void startTimer(
            String className, String timerTagName, long millisInFuture, long countDownInterval,
            CountDownAdapter countDownAdapter) {
        // An existing tag is cancelled and restarted from its original full duration with its
        // original adapter. The duration, interval and adapter passed here are used only when the
        // tag is new.
        if (!simpleNameCountDownTimer.containsKey(className)) {
            initCountDownList(className);
        }
        Map<String, CountDownTimer> classSimpleNameCountDownTimer = simpleNameCountDownTimer.get(className);
        if (classSimpleNameCountDownTimer.containsKey(timerTagName)) {
            classSimpleNameCountDownTimer.get(timerTagName).cancel();
            classSimpleNameCountDownTimer.get(timerTagName).start();
        } else {
            CountDownTimer customCountDownTimer =
                    createTimer(
                            className, timerTagName, millisInFuture, countDownInterval, countDownAdapter);
            customCountDownTimer.start();
        }
        // onStart fires after the timer has started, on both the new-timer path and the restart
        // path.
        if (countDownAdapter != null) {
            countDownAdapter.onStart(timerTagName);
        }
        SLog.i(
                SEALMEETING_COUNTDOWN_TIMER_UTIL,
                className
                        + " call the startTimer multi-parameter method, timerTagName: "
                        + timerTagName);
    }

    /**
     * Stop the timer
     * If the corresponding timer has been created, the corresponding timer is canceled
     * If the timer has not been created, throw an IllegalStateException
     *
     * @param className    current class
     * @param timerTagName Corresponding timer label
     */
    public synchronized void stopTimer(String className, String timerTagName) {
        // An unknown class still gets an empty map registered before the tag lookup below fails
        // with the exception.
        if (!simpleNameCountDownTimer.containsKey(className)) {
            initCountDownList(className);
        }
        SLog.i(
                SEALMEETING_COUNTDOWN_TIMER_UTIL,
                className + " call the stopTimer two-parameter method, timerTagName: " + timerTagName);
        Map<String, CountDownTimer> classSimpleNameCountDownTimer = simpleNameCountDownTimer.get(className);
        if (classSimpleNameCountDownTimer.containsKey(timerTagName)) {
            // Cancel keeps the timer in its map, so the two-argument startTimer can restart it
            // later from its full duration.
            classSimpleNameCountDownTimer.get(timerTagName).cancel();
        } else {
            throw new IllegalStateException(
                    " CountDownTimer is not yet created, so create it before calling the stopTimer two-parameter method, timerTagName: "
                            + timerTagName);
        }
    }

    /**
     * Start the timer
     * If the corresponding timer has been created, restart the corresponding timer
     * If the timer has not been created, throw an IllegalStateException
     *
     * @param className    current class
     * @param timerTagName Corresponding timer label
     */
    public synchronized void startTimer(String className, String timerTagName) {
        if (!simpleNameCountDownTimer.containsKey(className)) {
            initCountDownList(className);
        }
        SLog.i(
                SEALMEETING_COUNTDOWN_TIMER_UTIL,
                className + " call the startTimer two-parameter method, timerTagName: " + timerTagName);
        Map<String, CountDownTimer> classSimpleNameCountDownTimer = simpleNameCountDownTimer.get(className);
        // Cancelling before start makes a running timer begin again from its full duration.
        if (classSimpleNameCountDownTimer.containsKey(timerTagName)) {
            classSimpleNameCountDownTimer.get(timerTagName).cancel();
            classSimpleNameCountDownTimer.get(timerTagName).start();
        } else {
            throw new IllegalStateException(
                    " CountDownTimer is not yet created, so create it before calling the startTimer two-parameter method, timerTagName: "
                            + timerTagName);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class CountDownUtilHelper {
        private static final CountDownManager INSTANCE = new CountDownManager();
    }
}

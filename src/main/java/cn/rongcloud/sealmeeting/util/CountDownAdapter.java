/*
 * Each callback carries the timer's name, so one adapter can tell several timers apart.
 */
package cn.rongcloud.sealmeeting.util;

/**
 * Steps of a named count-down timer, empty so a caller overrides only the ones it needs.
 */
public abstract class CountDownAdapter {
    public void onStart(String timerName) {
    }

    public void onTick(String timerName, long millisUntilFinished) {
    }

    public void onFinish(String timerName) {
    }
}

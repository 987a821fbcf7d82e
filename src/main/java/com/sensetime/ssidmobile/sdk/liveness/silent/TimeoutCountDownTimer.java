package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.os.CountDownTimer;

/**
 * CountDownTimer that keeps a tick listener for its native onTick and onFinish.
 */
public class TimeoutCountDownTimer extends CountDownTimer {

    public final SilentTimer.TimerTickListener listener;

    public TimeoutCountDownTimer(SilentTimer timer, final long totalMillis,
                                 final long interval, SilentTimer.TimerTickListener listener) {
        // totalMillis is the full countdown and interval the tick spacing. For example, 10000 and
        // 1000 give ticks about once a second and onFinish after ten seconds.
        super(totalMillis, interval);
        this.listener = listener;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public native void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    @Override
    public native void onFinish();
}

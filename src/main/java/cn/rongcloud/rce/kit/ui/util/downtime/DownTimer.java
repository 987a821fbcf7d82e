/*
 * startDown always cancels a running count first, so only one CountDownTimer is live at a time.
 * The downing flag follows start, finish and stop. The listener field is read at each tick, so it
 * can be swapped in the middle of a count.
 */
package cn.rongcloud.rce.kit.ui.util.downtime;

import android.os.CountDownTimer;

/**
 * A count-down on the main thread that reports to its listener; one tick per second unless an
 * interval is given.
 */
public class DownTimer {
    private DownTimerListener listener;
    private CountDownTimer timer;
    /**
     * True from startDown until the count ends or stopDown is called.
     */
    private boolean downing;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDown(long millisInFuture) {
        // With one-second ticks, startDown(5000) reports the remaining time about once a second
        // and then calls onFinish.
        startDown(millisInFuture, 1000);
    }

    public void startDown(long millisInFuture, long countDownInterval) {
        stopDown();
        downing = true;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so isDwoning already reads false inside the
                // listener's onFinish.
                downing = false;
                if (listener != null) listener.onFinish();
            }
        };
        timer.start();
    }

    public void stopDown() {
        if (timer != null) {
            // A cancelled count delivers no more ticks and no onFinish.
            timer.cancel();
            timer = null;
        }
        downing = false;
    }

    public boolean isDwoning() {
        return downing;
    }
}

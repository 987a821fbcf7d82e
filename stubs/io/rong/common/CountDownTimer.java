// Stand-in for the IM client library (io.rong.common.CountDownTimer, not served): a countdown that calls onTick at
// each interval and onFinish at the end, on the thread that started it; hands on to android.os.CountDownTimer.
package io.rong.common;

public abstract class CountDownTimer {
    private final android.os.CountDownTimer timer;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        timer = new android.os.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        timer.cancel();
    }

    public final synchronized CountDownTimer start() {
        timer.start();
        return this;
    }
}

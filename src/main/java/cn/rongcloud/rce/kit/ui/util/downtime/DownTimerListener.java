/*
 * Gets the remaining milliseconds at each tick of a DownTimer and one call when its count ends.
 */
package cn.rongcloud.rce.kit.ui.util.downtime;

/**
 * Told of each tick of a DownTimer and of its end.
 */
public interface DownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}

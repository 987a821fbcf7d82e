/*
 * Counts study seconds on a daemon timer thread and each second posts the matching study page's
 * update event on the default EventBus. start and stop may be called again and again. The count
 * survives them, so pausing and resuming continues from the same total.
 */
package com.rallaren.oa.utils;

import com.rallaren.oa.activity.app.learn.AudioVideoActivity;
import com.rallaren.oa.activity.app.learn.LearnPreviewFile;
import com.rallaren.oa.activity.app.learn.LearnWebView;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 学习计时：开始后每秒在 EventBus 上发一次计时事件（在计时线程上），由正在学习的页面累计学习时长。
 * 文档预览页（documentMode）收 LearnPreviewFile 的事件，网页和音视频学习页收各自的事件。
 */
public class ProgressTimer {
    private final boolean documentMode;
    private Timer timer;
    private long seconds;

    public ProgressTimer(boolean documentMode) {
        this.documentMode = documentMode;
    }

    /**
     * A second start while running is ignored, so ticks never double up.
     */
    public synchronized void start() {
        if (timer != null) {
            return;
        }
        // A daemon thread does not keep the process alive, and the first tick comes one second
        // after start.
        timer = new Timer("study-timer", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 1000L, 1000L);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the timer thread, so subscribers are called there unless they ask for another
     * thread.
     */
    void tick() {
        seconds++;
        if (documentMode) {
            EventBus.getDefault().post(LearnPreviewFile.ACTION_UPDATE_SC);
        } else {
            EventBus.getDefault().post(LearnWebView.UPDATE_SC_EVENT);
            EventBus.getDefault().post(AudioVideoActivity.UPDATE_SC_ACTION);
        }
    }

    /** 已计时的秒数，不超过媒体时长（毫秒）。 */
    public long getPlayedTime(int durationMillis) {
        // Integer division drops the partial second: 90500 ms with 120 counted seconds gives 90.
        return Math.min(seconds, durationMillis / 1000);
    }

    /** 时长（秒）显示为 时:分:秒，例如 3725 为 01:02:05。 */
    public static String formatTime(long seconds) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

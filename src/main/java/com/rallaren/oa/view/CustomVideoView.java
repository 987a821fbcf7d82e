/*
 * Video view that tells a listener after each start or pause call, once the playback state has
 * already changed. Only explicit calls to these two methods notify; other state changes go
 * unreported.
 */
package com.rallaren.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 学习视频的播放器：开始和暂停播放时通知监听者（学习计时随之开始和停止）。
 */
public class CustomVideoView extends VideoView {
    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    private PlayPauseListener playPauseListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null removes the listener, and both callbacks check for it.
     */
    public void setPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }
}

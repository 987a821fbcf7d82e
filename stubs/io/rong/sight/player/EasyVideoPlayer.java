// Stand-in for the IM short-video module (io.rong.sight, not served): plays a video file with the platform's
// VideoView and reports to its callback.
package io.rong.sight.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {
    public interface OnInfoCallBack {
        void onInfo();
    }

    private final VideoView videoView;
    private final ImageView sightListView;
    private EasyVideoCallback callback;
    private OnInfoCallBack infoCallBack;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView);
        sightListView = new ImageView(context);
        addView(sightListView);
        // Only prepared and completion listeners are set on the VideoView, so this stub never
        // calls the callback's onBuffering or onError. The module's player, which is built on the
        // EasyVideoPlayer library, reports buffering progress and media errors to its callback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) callback.onPrepared(EasyVideoPlayer.this);
                if (infoCallBack != null) infoCallBack.onInfo();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) callback.onCompletion(EasyVideoPlayer.this);
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) { this.callback = callback; }
    public void setOnInfoListener(OnInfoCallBack callBack) { this.infoCallBack = callBack; }
    public ImageView getImageViewSightList() { return sightListView; }

    public void setSource(Uri uri) {
        if (callback != null) callback.onPreparing(this);
        videoView.setVideoURI(uri);
    }

    public void start() {
        videoView.start();
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        videoView.pause();
        if (callback != null) callback.onPaused(this);
    }

    public void stop() {
        videoView.stopPlayback();
    }

    public void release() {
        videoView.stopPlayback();
    }
}

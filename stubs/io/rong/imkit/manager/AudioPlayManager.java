// Stand-in for the IM UI kit (io.rong.imkit, not served): plays one voice clip at a time with the platform's MediaPlayer.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public void setPlayListener(IAudioPlayListener listener) {
        this.listener = listener;
    }

    public void startPlay(Context context, final Uri uri, IAudioPlayListener playListener) {
        stopPlay();
        this.listener = playListener;
        try {
            player = new MediaPlayer();
            player.setDataSource(context, uri);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Uri done = playingUri;
                    reset();
                    if (listener != null) listener.onComplete(done);
                }
            });
            player.prepare();
            player.start();
            playingUri = uri;
            if (listener != null) listener.onStart(uri);
        } catch (Exception e) {
            reset();
            if (listener != null) listener.onStop(uri);
        }
    }

    public void stopPlay() {
        if (player != null) {
            Uri stopped = playingUri;
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            reset();
            if (listener != null) listener.onStop(stopped);
        }
    }

    private void reset() {
        if (player != null) player.release();
        player = null;
        playingUri = null;
    }

    public boolean isPlaying() {
        return player != null && playingUri != null;
    }

    public Uri getPlayingUri() {
        return playingUri;
    }

    public boolean isInNormalMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getMode() == AudioManager.MODE_NORMAL;
    }

    public boolean isInVOIPMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}

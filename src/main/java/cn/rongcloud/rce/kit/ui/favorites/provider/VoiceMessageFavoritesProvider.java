/*
 * Shows a favorited voice message with its duration and plays or stops it through the shared
 * AudioPlayManager when clicked. Each play gets a listener that marks the message as listened and
 * switches the voice icon between its animated and static drawables. The icon lives in one field,
 * which bindView overwrites, so the animation always targets the most recently bound view.
 * Clicking while this message is playing stops it, and clicking while another clip plays stops
 * that clip and starts this one.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imlib.RongIMClient;
import io.rong.message.VoiceMessage;

public class VoiceMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

    private Context context;
    /**
     * This holds the icon from the last bindView call. setAnimation reads it, so bindView must run
     * before any playback callback.
     */
    private ImageView imageView;

    public VoiceMessageFavoritesProvider(Context context) {
        this.context = context;
    }

    /**
     * True loads and starts the animated voice drawable. False shows the static icon and stops the
     * newly loaded animation, not the one that was running.
     */
    private void setAnimation(Context context, boolean left) {
        AnimationDrawable animationDrawable =
                (AnimationDrawable) context.getResources().getDrawable(R.drawable.rce_an_voice_favorites);
        if (left) {
            imageView.setImageDrawable(animationDrawable);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.rce_ic_favorites_voice));
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_voice_message, null);
    }

    @Override
    public void stopAudioPlay(UIFavoritesInfo uiFavoritesInfo) {
        // Playback stops only when the URI now playing is this message's own, so other audio keeps
        // playing.
        if (AudioPlayManager.getInstance().isPlaying()) {
            VoiceMessage voiceMessage = (VoiceMessage) uiFavoritesInfo.getMessage().getContent();
            Uri uri = AudioPlayManager.getInstance().getPlayingUri();
            if (uri.equals(voiceMessage.getUri())) {
                AudioPlayManager.getInstance().stopPlay();
            }
        }
    }

    @Override
    public void bindView(View view, UIFavoritesInfo uiFavoritesInfo) {
        TextView textView = view.findViewById(R.id.favorites_item_voice_duration);
        VoiceMessage voiceMessage = (VoiceMessage) uiFavoritesInfo.getMessage().getContent();
        // The duration is put into the localized time format string.
        textView.setText(String.format(context.getResources().getString(R.string.rce_favorites_voice_time), voiceMessage.getDuration()));
        imageView = (ImageView) view.findViewById(R.id.favorites_item_voice_icon);
        // Replaces the global play listener, so callbacks for audio already playing update this
        // newly bound item.
        AudioPlayManager.getInstance().setPlayListener(new VoiceMessagePlayListener(view.getContext(), uiFavoritesInfo, false));
    }

    @Override
    public void onItemClick(View view, UIFavoritesInfo uiFavoritesInfo) {
        VoiceMessage content = (VoiceMessage) uiFavoritesInfo.getMessage().getContent();
        if (content == null) return;
        if (AudioPlayManager.getInstance().isPlaying()) {
            Uri uri = AudioPlayManager.getInstance().getPlayingUri();
            // Whatever is playing is stopped first. If it was this same clip, the click only stops
            // it, which makes a second click act as pause.
            AudioPlayManager.getInstance().stopPlay();
            if (uri.equals(content.getUri())) {
                return;
            }
        }
        // Playback is refused with a toast when the audio mode is not normal and a VoIP call is
        // active.
        if (!AudioPlayManager.getInstance().isInNormalMode(view.getContext()) && AudioPlayManager.getInstance().isInVOIPMode(view.getContext())) {
            Toast.makeText(view.getContext(), view.getContext().getString(io.rong.imkit.R.string.rc_voip_occupying), Toast.LENGTH_SHORT).show();
            return;
        }
        AudioPlayManager.getInstance().startPlay(view.getContext(), content.getUri(), new VoiceMessagePlayListener(view.getContext(), uiFavoritesInfo, false));
    }

    @Override
    public void onItemLongClick(View view, UIFavoritesInfo uiFavoritesInfo) {
    }

    /**
     * Connects one play session to its favorite's state: listening flag, listened status and icon
     * animation.
     */
    private class VoiceMessagePlayListener implements IAudioPlayListener {
        private Context context;
        private UIFavoritesInfo uiFavoritesInfo;
        private boolean listened;

        public VoiceMessagePlayListener(Context context, UIFavoritesInfo uiFavoritesInfo, boolean listened) {
            this.context = context;
            this.uiFavoritesInfo = uiFavoritesInfo;
            this.listened = listened;
        }

        @Override
        public void onStart(Uri uri) {
            uiFavoritesInfo.continuePlayAudio = false;
            uiFavoritesInfo.setListening(true);
            // Marks the message as listened and saves that status by message id, with no
            // completion callback.
            this.uiFavoritesInfo.getMessage().getReceivedStatus().setListened();
            RongIMClient.getInstance().setMessageReceivedStatus(
                    this.uiFavoritesInfo.getMessage().getMessageId(), this.uiFavoritesInfo.getMessage().getReceivedStatus(), null);

            setAnimation(context, true);
        }

        @Override
        public void onComplete(Uri uri) {
            uiFavoritesInfo.setListening(false);

            setAnimation(context, false);
        }

        @Override
        public void onStop(Uri uri) {
            // The listening state is reset only when the content is really a voice message.
            if (uiFavoritesInfo.getMessage().getContent() instanceof VoiceMessage) {
                uiFavoritesInfo.setListening(false);

                setAnimation(context, false);
            }
        }
    }

}

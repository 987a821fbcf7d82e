/*
 * Overrides the tap on a voice row with a play/stop toggle that goes through the kit's single
 * AudioPlayManager. The check compares the clip's URI with the one now playing, so one tap starts
 * a clip and a second tap on the same clip stops it.
 */
package cn.rongcloud.rce.kit.provider;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.VoiceMessage;

/**
 * The chat row of a voice clip; a tap plays it, a second tap stops it.
 */
public class RceVoiceMessageItemProvider extends VoiceMessageItemProvider {
    @Override
    protected boolean onItemClick(ViewHolder holder, VoiceMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        AudioPlayManager player = AudioPlayManager.getInstance();
        // Stops only when playback is running and it is this clip; a tap on another row while one
        // plays falls through to startPlay with the new URI.
        if (player.isPlaying() && content.getUri() != null && content.getUri().equals(player.getPlayingUri())) {
            player.stopPlay();
        } else if (content.getUri() != null) {
            // The listener callbacks are empty, so nothing in the row changes on start, stop or
            // completion.
            player.startPlay(holder.getContext(), content.getUri(), new IAudioPlayListener() {
                @Override
                public void onStart(Uri uri) {
                }

                @Override
                public void onStop(Uri uri) {
                }

                @Override
                public void onComplete(Uri uri) {
                }
            });
        }
        return true;
    }
}

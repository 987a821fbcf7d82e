/*
 * A voice favourite row shows the duration from either voice content type, formatted as seconds
 * followed by a double quote.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.VoiceMessage;

/** A saved voice message: its length in seconds. */
public class VoiceFavoritesViewHolder extends BaseFeedViewHolder {
    private final TextView timeLabel;

    public VoiceFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);
        timeLabel = itemView.findViewById(R.id.favorites_item_voice_time);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        MessageContent content = bindMessage(uiFavoritesInfo).getContent();
        // Stays 0 for any content that is neither VoiceMessage nor HQVoiceMessage, so such a row
        // shows 0".
        int duration = 0;
        if (content instanceof VoiceMessage) {
            duration = ((VoiceMessage) content).getDuration();
        } else if (content instanceof HQVoiceMessage) {
            duration = ((HQVoiceMessage) content).getDuration();
        }
        // For example, a duration of 12 becomes the label 12".
        timeLabel.setText(duration + "\"");
    }
}

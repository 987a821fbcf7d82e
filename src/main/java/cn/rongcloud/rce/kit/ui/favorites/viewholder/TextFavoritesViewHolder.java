/*
 * A text favourite row puts the rebuilt TextMessage's text into a StyledTextView, under the source
 * and time set by the base class.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.message.TextMessage;

/** A saved text message: its text, up to three lines. */
public class TextFavoritesViewHolder extends BaseFeedViewHolder {
    private final StyledTextView contentView;

    public TextFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);
        contentView = itemView.findViewById(R.id.favorites_item_text_content);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        // The decoded content must be a TextMessage, or the cast throws.
        TextMessage content = (TextMessage) bindMessage(uiFavoritesInfo).getContent();
        contentView.setText(content.getContent());
    }
}

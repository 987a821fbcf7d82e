/*
 * Every favourites feed row shares this base. update writes the source name and the formatted save
 * date. bindMessage rebuilds the favourite's message from its stored content string and attaches
 * it to the item, so the subclass's update can read the typed content. Subclasses call
 * super.update first and then bindMessage.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

/**
 * A favourites list row: the check box of multi-select mode, and under the favourite's own part
 * the name of where it came from (sender, group or public service) and when it was saved.
 */
public abstract class BaseFeedViewHolder extends BaseViewHolder {
    public CheckBox favoritesCheck;
    protected TextView sourceView;
    protected TextView timeView;

    public BaseFeedViewHolder(Context context, View itemView) {
        super(context, itemView);
        // A row layout may lack any of these ids. update null-checks the source and time views,
        // and the check box is left public for the list's multi-select handling.
        favoritesCheck = itemView.findViewById(R.id.rce_favorites_item_check);
        sourceView = itemView.findViewById(R.id.rce_favorites_item_source);
        timeView = itemView.findViewById(R.id.rce_favorites_item_time);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        if (sourceView != null) {
            sourceView.setText(getName(uiFavoritesInfo));
        }
        if (timeView != null) {
            timeView.setText(FavoritesUtils.getFormattingDate(uiFavoritesInfo.getFavoritesInfo().getCreateDate(), getContext()));
        }
    }

    /** Rebuilds the favourite's message (content included) and keeps it on the item. */
    protected io.rong.imlib.model.Message bindMessage(UIFavoritesInfo uiFavoritesInfo) {
        // renderMessage from BaseViewHolder builds the message. The stored content string is then
        // turned into bytes with the platform default charset and decoded into that message by
        // favourite type.
        io.rong.imlib.model.Message message = renderMessage(uiFavoritesInfo);
        FavoritesUtils.renderByteToMessageContent(getContext(), message,
                uiFavoritesInfo.getFavoritesInfo().getType(),
                uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        // Kept on the item so later readers, such as TextMessageFavoritesProvider.bindView through
        // getMessage(), get the decoded content without decoding again.
        uiFavoritesInfo.setMessage(message);
        return message;
    }
}

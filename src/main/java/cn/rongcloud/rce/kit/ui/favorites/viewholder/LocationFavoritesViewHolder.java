/*
 * A location favourite row shows the source and time from the base class, then the
 * point-of-interest text of the rebuilt LocationMessage.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imlib.location.message.LocationMessage;

/** A saved location: the place's name. */
public class LocationFavoritesViewHolder extends BaseFeedViewHolder {
    private final StyledTextView nameView;

    public LocationFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);
        nameView = itemView.findViewById(R.id.rce_favorites_item_nearby_name);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        // The rebuilt content must be a LocationMessage, or the cast throws.
        LocationMessage content = (LocationMessage) bindMessage(uiFavoritesInfo).getContent();
        nameView.setText(content.getPoi());
    }
}

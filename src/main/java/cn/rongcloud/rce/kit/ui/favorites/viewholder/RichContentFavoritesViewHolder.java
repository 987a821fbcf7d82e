/*
 * A link favourite row fills the title from the rebuilt RichContentMessage. It loads the card
 * picture with Glide only when an image URL is present.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.message.RichContentMessage;

/** A saved link card: its picture and title. */
public class RichContentFavoritesViewHolder extends BaseFeedViewHolder {
    private final ImageView imageView;
    private final StyledTextView titleView;

    public RichContentFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);
        imageView = itemView.findViewById(R.id.rce_favorites_rich_content_img);
        titleView = itemView.findViewById(R.id.rce_favorites_rich_content_title);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        // The rebuilt content must be a RichContentMessage, or this cast fails.
        RichContentMessage content = (RichContentMessage) bindMessage(uiFavoritesInfo).getContent();
        titleView.setText(content.getTitle());
        // Holders are reused, so the clear branch is needed. Without it, a row with no image URL
        // would keep showing the previous row's picture, or receive that row's pending load.
        if (!TextUtils.isEmpty(content.getImgUrl())) {
            Glide.with(imageView.getContext()).load(content.getImgUrl()).into(imageView);
        } else {
            Glide.with(imageView.getContext()).clear(imageView);
        }
    }
}

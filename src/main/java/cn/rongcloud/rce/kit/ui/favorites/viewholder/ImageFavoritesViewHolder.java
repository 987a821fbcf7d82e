/*
 * Row for a favorited image. It rebuilds the image message from the stored content string and
 * attaches it to the item. It then checks the full-size media URL against network isolation: when
 * intercepted, the row shows a grey placeholder, otherwise it shows the thumbnail.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImageFavoritesViewHolder extends BaseFeedViewHolder {

    private FavAsyncImageView imageView;
    public ImageFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);

        imageView = (FavAsyncImageView) itemView.findViewById(R.id.rc_img);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);

        Message innerMessage = renderMessage(uiFavoritesInfo);
        // Decoded from the content string's bytes using the favorite's stored type. The cast
        // requires that type to produce an ImageMessage.
        ImageMessage content = (ImageMessage) FavoritesUtils.renderByteToMessageContent(getContext(), innerMessage,
                uiFavoritesInfo.getFavoritesInfo().getType(),
                uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        innerMessage.setContent(content);
        uiFavoritesInfo.setMessage(innerMessage);

        // Whether the image is blocked is decided from the original media URL, even though the row
        // displays the thumbnail.
        NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString());
        if (isolationResult.isIntercept()) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rce_fg_grey_isolation));
        } else {
            // The thumbnail URI goes through the same check, and the URL it returns is what the
            // image view loads.
            isolationResult = NetIsolationUtil.isIMIsolationDetection(content.getThumUri().toString());
            imageView.setResource(Uri.parse(isolationResult.getUrl()));
        }
    }
}

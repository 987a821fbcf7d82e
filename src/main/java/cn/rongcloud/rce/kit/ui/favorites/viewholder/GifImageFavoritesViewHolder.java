/*
 * Row for a favorited GIF. It rebuilds the GIF message from the stored content string, attaches it
 * to the item, and loads the image with Glide. When the isolation check intercepts the media URL,
 * a grey placeholder is shown instead.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;

public class GifImageFavoritesViewHolder extends BaseFeedViewHolder {

    private FavAsyncImageView imageView;
    public GifImageFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);

        imageView = (FavAsyncImageView) itemView.findViewById(R.id.rc_img);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);

        Message message = renderMessage(uiFavoritesInfo);
        // The content string's bytes are decoded into content of the favorite's stored type. The
        // cast requires that type to produce a GIFMessage.
        GIFMessage content = (GIFMessage) FavoritesUtils.renderByteToMessageContent(getContext(), message,
                uiFavoritesInfo.getFavoritesInfo().getType(),
                uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        message.setContent(content);
        uiFavoritesInfo.setMessage(message);


        NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString());

        if (isolationResult.isIntercept()) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rce_fg_grey_isolation));
        } else {

            // Glide loads the URL returned by the isolation check, not the raw media URL passed
            // into it.
            Glide.with(imageView.getContext()).load(isolationResult.getUrl())
                    .into(imageView);
        }
    }
}

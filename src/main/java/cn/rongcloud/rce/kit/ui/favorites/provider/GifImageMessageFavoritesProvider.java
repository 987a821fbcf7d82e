/*
 * Shows a favorited GIF message in the favorites detail view by loading its remote URI into an
 * image view with Glide. Clicks and long clicks do nothing for this type, and deleting or
 * forwarding comes from the shared base provider.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

import com.bumptech.glide.Glide;

import io.rong.message.GIFMessage;

public class GifImageMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

    /**
     * The context argument is not kept; each view uses its own context instead.
     */
    public GifImageMessageFavoritesProvider(Context context) {
    }

    private void loadImage(ImageView imageView, Uri uri) {
        Glide.with(imageView.getContext())
                .load(uri)
                .into(imageView);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Reuses the still-image detail layout, inflated without a parent.
        return LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_image_message, null);
    }

    @Override
    public void bindView(View view, UIFavoritesInfo uiFavoritesInfo) {
        ImageView imgView = view.findViewById(R.id.rce_image);
        // The message content must be a GIFMessage, or this cast throws.
        GIFMessage gifMessage = (GIFMessage) uiFavoritesInfo.getMessage().getContent();
        loadImage(imgView, gifMessage.getRemoteUri());
    }

    @Override
    public void onItemClick(View view, UIFavoritesInfo uiFavoritesInfo) {

    }

    @Override
    public void onItemLongClick(View view, UIFavoritesInfo uiFavoritesInfo) {

    }
}

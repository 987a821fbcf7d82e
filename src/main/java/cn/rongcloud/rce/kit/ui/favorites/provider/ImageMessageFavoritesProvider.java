/*
 * Shows a favorited image message in the favorites detail view and opens a picture pager when the
 * item is clicked. The image comes from the message's remote URI and goes through the shared
 * GlideManager. Deleting and forwarding come from the base provider, and long clicks do nothing.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesPicturePagerActivity;

import io.rong.message.ImageMessage;

public class ImageMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

    public ImageMessageFavoritesProvider(Context context) {
    }

    private void loadImage(ImageView imageView, Uri uri) {
        // The URI string is wrapped in a GlideLoadInfo and handed to GlideManager. The size
        // arguments of 0, 0 and the null extra argument are passed as given.
        GlideLoadInfo loadInfo = new GlideLoadInfo(uri.toString());
        GlideManager.getInstance().loadImgBase(loadInfo, imageView, 0, 0, null);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_image_message, null);
    }

    @Override
    public void bindView(View view, UIFavoritesInfo uiFavoritesInfo) {
        ImageView imgView = view.findViewById(R.id.rce_image);
        // The content must be an ImageMessage, or this cast throws.
        ImageMessage imageMessage = (ImageMessage) uiFavoritesInfo.getMessage().getContent();
        loadImage(imgView, imageMessage.getRemoteUri());
    }

    @Override
    public void onItemClick(View view, UIFavoritesInfo uiFavoritesInfo) {
        ImageMessage imageMessage = (ImageMessage) uiFavoritesInfo.getMessage().getContent();
        // A null content skips opening the pager.
        if (null != imageMessage) {
            Intent intent = new Intent(view.getContext(), FavoritesPicturePagerActivity.class);
            // The whole Message is sent, not just its content, so the pager receives the original
            // message.
            intent.putExtra("message", uiFavoritesInfo.getMessage());
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, UIFavoritesInfo uiFavoritesInfo) {
        // do nothing...
    }
}

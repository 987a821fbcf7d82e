/*
 * Base for the favorites detail providers. Subclasses supply the view and the click handling for
 * one message type, while deleting, forwarding and a do-nothing audio stop are shared. Deleting
 * goes through FavoritesTask, and other screens learn of it through an EventBus event.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FavoritesTask;

import org.greenrobot.eventbus.EventBus;

public abstract class SimpleFavoritesDetailProvider implements IFavoritesDetailProvider<UIFavoritesInfo> {

    public abstract View newView(Context context, ViewGroup viewGroup);

    public abstract void bindView(View view, UIFavoritesInfo data);

    /**
     * Only the success callback is overridden, so a failed delete shows nothing here.
     */
    public void onItemDeleteClick(View view, UIFavoritesInfo data) {
        FavoritesTask.getInstance().deleteSingleFavorite(data.getFavoritesInfo().getUid(), new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(view.getContext(), R.string.rce_delete_success, Toast.LENGTH_SHORT).show();
                // The uid is posted so any subscriber holding this favorite can drop it.
                EventBus.getDefault().post(new FavoritesEvent.FavoritesSingleDeleteEvent(data.getFavoritesInfo().getUid()));
            }
        });
    }

    /**
     * Opens the forward screen in single-forward mode with the stored message as the item to send.
     */
    public void onItemForwardClick(View view, UIFavoritesInfo data) {
        Intent intent = new Intent(view.getContext(), ForwardActivity.class);
        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
        intent.putExtra(ForwardConst.FORWARD_MESSAGE, data.getMessage());
        view.getContext().startActivity(intent);
    }

    public abstract void onItemClick(View view, UIFavoritesInfo data);

    public abstract void onItemLongClick(View view, UIFavoritesInfo data);

    /**
     * Only providers that play audio need to override this, to stop playback tied to their item.
     */
    public void stopAudioPlay(UIFavoritesInfo uiFavoritesInfo) {
        // do nothing, if it needed, override
    }
}

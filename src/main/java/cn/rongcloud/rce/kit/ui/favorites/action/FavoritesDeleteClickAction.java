/*
 * Deletes the favorites checked in a FavoritesListFragment as one batch by their uids, then on
 * success posts a FavoritesBatchDeleteEvent carrying the same uids and shows a toast. onClick
 * casts its fragment, so it must be given a FavoritesListFragment.
 */
package cn.rongcloud.rce.kit.ui.favorites.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesListFragment;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FavoritesTask;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.model.UiMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavoritesDeleteClickAction implements IClickActions {

  @Override
  public Drawable obtainDrawable(Context context) {
    return context.getResources().getDrawable(R.drawable.rc_select_multi_delete);
  }

  @Override
  public void onClick(final Fragment curFragment) {
    List<UIFavoritesInfo> uiFavoritesInfoList =
        ((FavoritesListFragment) curFragment).getCheckedFavorites();
    // Declared final because the success callback posts this same list of uids in the event.
    final List<String> ids = new ArrayList<>();
    for (int i = 0; i < uiFavoritesInfoList.size(); ++i) {
      ids.add(uiFavoritesInfoList.get(i).getFavoritesInfo().getUid());
    }
    FavoritesTask.getInstance()
        .deleteBatchFavorite(ids, new BooleanResultCallback() {
          @Override
          public void onTrueOnUiThread() {
            // Listeners of the event receive exactly the uids sent for deletion, so they can drop
            // the same items.
            EventBus.getDefault().post(new FavoritesEvent.FavoritesBatchDeleteEvent(ids));
            Toast.makeText(curFragment.getActivity(), R.string.rce_delete_success, Toast.LENGTH_SHORT)
                .show();
          }
        });
  }

  @Override
  public boolean filter(UiMessage uiMessage) {
    return false;
  }
}

/*
 * Hosts one detail fragment and hands the two menu actions to it; the fragment does the forwarding
 * and deleting itself. The activity listens on EventBus from onCreate to onDestroy and closes on
 * any single-delete event, which is how a delete done through the fragment ends this screen.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesDetailFragment;

/**
 * One favourite in full (extra "item_data", a UIFavoritesInfo with its message). The action bar
 * option offers forward and delete; the screen closes once the favourite is deleted.
 */
public class FavoritesDetailActivity extends BaseActivity {
    private FavoritesDetailFragment fragment;
    private UIFavoritesInfo item;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_favorites_activity_container);
        item = getIntent().getParcelableExtra("item_data");
        // After recreation the fragment manager restores the old fragment, so a new one is made
        // only when none is found; commitNow attaches it at once, so fragment is ready when the
        // menu is tapped.
        fragment = (FavoritesDetailFragment) getSupportFragmentManager().findFragmentById(R.id.rce_favorites_container);
        if (fragment == null) {
            fragment = FavoritesDetailFragment.newInstance(item);
            getSupportFragmentManager().beginTransaction().add(R.id.rce_favorites_container, fragment).commitNow();
        }
        // Registered once the fragment is in place and unregistered in onDestroy before super, so
        // no event reaches a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_favorites_detail);
        actionBar.setOptionVisible(View.VISIBLE);
    }

    @Override
    public void onOptionClick() {
        String[] items = {getString(R.string.rce_favorites_action_forward), getString(R.string.rce_favorites_action_delete)};
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            // Index 0 is forward and any other index is delete, matching the order of items above.
            if (which == 0) {
                fragment.onFavoritesForward();
            } else {
                fragment.onFavoritesDelete();
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritesEvent.FavoritesSingleDeleteEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

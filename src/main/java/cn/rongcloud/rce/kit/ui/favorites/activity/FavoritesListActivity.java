/*
 * Hosts the list fragment and passes it the three launch extras once; the fragment holds the
 * forward mode and the multi-select state. Both the system back key and the action bar back go
 * through the fragment first, and the option button opens the search screen.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesListFragment;

/**
 * "My favourites": the list of saved messages. Opened from the me tab, or from a chat's plus
 * panel with support_single_forward, conversation_target_id and conversation_type, where a tap
 * forwards the favourite into that chat. Back first leaves multi-select mode; the option button
 * opens the favourites search.
 */
public class FavoritesListActivity extends BaseActivity {
    private FavoritesListFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_favorites_activity_container);
        fragment = (FavoritesListFragment) getSupportFragmentManager().findFragmentById(R.id.rce_favorites_container);
        if (fragment == null) {
            // Missing extras default to false, null and 0, so a launch without them is not in
            // forward mode.
            fragment = FavoritesListFragment.newInstance(
                    getIntent().getBooleanExtra("support_single_forward", false),
                    getIntent().getStringExtra("conversation_target_id"),
                    getIntent().getIntExtra("conversation_type", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.rce_favorites_container, fragment).commitNow();
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_favorites);
        actionBar.setOptionDrawable(getResources().getDrawable(R.drawable.rc_search_icon));
    }

    @Override
    public void onOptionClick() {
        // The option button searches the favourites.
        startActivity(new Intent(this, FavoritesSearchActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it consumed the press, e.g. to leave multi-select; only
        // otherwise does the activity close. A null fragment closes at once.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackClick() {
        // Routed through onBackPressed so the toolbar arrow behaves exactly like the system back
        // key.
        onBackPressed();
    }
}

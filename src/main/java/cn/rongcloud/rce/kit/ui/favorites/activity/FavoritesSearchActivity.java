/*
 * Ties a search bar to the search center fragment: bar events call the fragment's search and
 * reset, and the fragment calls back updateActionBar through SearchSupportActivity to set the
 * bar's text and hint. The listener is kept in a field so it can be detached and reattached. Back
 * goes to the fragment first.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesSearchCenterFragment;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavSearchBarView;
import cn.rongcloud.search.SearchBarListener;
import cn.rongcloud.searchx.SearchSupportActivity;

/**
 * Search in my favourites, opened from the favourites list: the search bar over the favourites
 * search center (the kinds of saved messages, then the results).
 */
public class FavoritesSearchActivity extends FragmentActivity implements SearchSupportActivity {
    private FavSearchBarView searchBarView;
    private TextView titleTextView;
    private SearchBarListener searchBarListener;
    private FavoritesSearchCenterFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_contact_searchx_activity_search_manager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView = findViewById(R.id.search_title);
        // The title view of the shared layout is hidden; the bar stands alone.
        titleTextView.setVisibility(View.GONE);
        searchBarView = findViewById(R.id.search_bar);
        searchBarListener = new SearchBarListener() {
            @Override
            public void onClearButtonClick() {
                // fragment is assigned later in onCreate; these callbacks fire only on user input,
                // after onCreate has set it.
                fragment.resetSearch();
            }

            @Override
            public void onSearchStart(String keyword) {
                fragment.search(keyword);
            }

            @Override
            public void onSoftSearchKeyClick(String keyword) {
                // A soft-keyboard search resets first and then searches, whereas onSearchStart
                // searches without a reset.
                fragment.resetSearch();
                fragment.search(keyword);
            }
        };
        searchBarView.setSearchBarListener(searchBarListener);
        String tag = FavoritesSearchCenterFragment.class.getName();
        // Found by tag after recreation, so the restored fragment is reused instead of a second
        // one being added.
        fragment = (FavoritesSearchCenterFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new FavoritesSearchCenterFragment();
            // The commit runs later, but fragment already points at the new instance.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, tag).commit();
        }
    }

    @Override
    public void updateActionBar(boolean isSearch, String keyword, String searchHint, String stackTitle) {
        // The listener is off while the keyword is put in, so that doesn't search again; with no keyword (the
        // results shown for what was typed) the field keeps its text.
        searchBarView.setSearchBarListener(null);
        if (keyword != null) {
            searchBarView.getEditText().setText(keyword);
        }
        // A null hint clears any old hint.
        searchBarView.getEditText().setHint(searchHint == null ? "" : searchHint);
        searchBarView.setSearchBarListener(searchBarListener);
    }

    @Override
    public void onBackPressed() {
        // The fragment returns false when it has nothing to step back from; only then does the
        // screen close.
        if (!fragment.onBackPressed()) {
            finish();
        }
    }
}

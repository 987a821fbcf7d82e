/*
 * Hosts the search center: a search bar above one BaseSearchCenterFragment. The fragment is added
 * under the tag "searchManagerFragment" the first time and found again by that tag after
 * recreation. The bar listener forwards clear, search and soft-key events to the fragment. The
 * fragment reports module selection back through OnSearchModuleSelectListener, which refocuses the
 * bar and shows the keyboard. Touches on the content area hide the keyboard. Back goes to the
 * fragment first, and the activity finishes only when the fragment does not consume it.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.contact.R;
import cn.rongcloud.search.SearchBarListener;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavSearchBarView;
import cn.rongcloud.searchx.common.OnSearchModuleSelectListener;
import cn.rongcloud.util.Utils;

import io.rong.imkit.utils.language.RongConfigurationManager;

public class SearchCenterActivity extends FragmentActivity
        implements View.OnClickListener, SearchSupportActivity, OnSearchModuleSelectListener {

    protected ImageView backImageView;
    protected TextView titleTextView;
    protected FavSearchBarView searchBarView;
    private SearchBarListener searchBarListener;
    private View container;
    BaseSearchCenterFragment fragment;

    @Override
    public void updateActionBar(boolean isSearch, String keyword, String searchHint, String stackTitle) {
        // Unlike BaseSearchableActivity, the title is set even when stackTitle is null or empty.
        if (!isSearch) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(stackTitle);
            searchBarView.setVisibility(View.GONE);
        } else {
            searchBarView.setVisibility(View.VISIBLE);
            if (keyword == null) {
                keyword = "";
            }
            // The listener is detached while the text is set, so setText does not start a search;
            // it is reattached before the title is hidden.
            searchBarView.setSearchBarListener(null);
            searchBarView.getEditText().setText(keyword);
            if (searchHint == null){
                searchHint = "";
            }
            searchBarView.getEditText().setHint(searchHint);
            searchBarView.getEditText().setSelection(keyword.length());
            searchBarView.getEditText().setFocusable(true);
            searchBarView.getEditText().requestFocus();
            searchBarView.getEditText().setFocusableInTouchMode(true);
            searchBarView.setSearchBarListener(searchBarListener);
            titleTextView.setVisibility(View.GONE);
        }
    }

    private void onBackClick() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackClick();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_contact_searchx_activity_search_manager);
        backImageView = findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);
        searchBarView = findViewById(R.id.search_bar);
        searchBarView.setVisibility(View.VISIBLE);
        titleTextView = findViewById(R.id.search_title);
        titleTextView.setVisibility(View.GONE);
        container = findViewById(R.id.container);
        searchBarListener =
                new SearchBarListener() {
                    @Override
                    public void onClearButtonClick() {
                        // Clearing resets results and then runs an empty search, rather than only
                        // resetting.
                        fragment.resetSearch();
                        fragment.search("");
                    }

                    @Override
                    public void onSearchStart(String keyword) {
                        fragment.search(keyword);
                    }

                    @Override
                    public void onSoftSearchKeyClick(String openId) {
                        fragment.resetSearch();
                        fragment.search(openId);
                        // A submitted search also hides the keyboard.
                        Utils.closeKeyBoard(SearchCenterActivity.this, searchBarView);
                    }
                };
        searchBarView.setSearchBarListener(searchBarListener);
        // The tag lookup reuses a fragment restored after recreation instead of adding a second
        // one.
        fragment = (BaseSearchCenterFragment) getSupportFragmentManager().findFragmentByTag("searchManagerFragment");
        if (fragment == null) {
            fragment = new SearchCenterFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment,"searchManagerFragment")
                    .commit();
        }
        // Set on either the new or the restored instance, so module selection always reaches this
        // activity.
        fragment.setSearchModuleSelectListener(this);
        // The keyboard request is posted with a 500 ms delay on a Handler bound to the thread
        // running onCreate, instead of running inside onCreate.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                showKeyBoard();
                            }
                        },
                  500);
    }

    private void showKeyBoard() {
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }

    @Override
    public void onSearchModuleSelected(View view, SearchableModule searchableModule) {
        // After a module is picked, the search box regains focus and the keyboard.
        showKeyBoard();
    }

    /**
     * Any touch inside the container's visible bounds in this window hides the keyboard and drops
     * focus from the search box; the event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect frame = new Rect();
        container.getGlobalVisibleRect(frame);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (frame.contains(x, y)) {
            searchBarView.getEditText().setFocusable(false);
            searchBarView.getEditText().setFocusableInTouchMode(true);
            Utils.closeKeyBoard(this, getWindow().getDecorView());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment handled back; otherwise the activity finishes without
        // the default back handling.
        if (fragment.onBackPressed()){}
            else {
                finish();
            }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity leaves the foreground.
        Utils.closeKeyBoard(this, getWindow().getDecorView());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }
}

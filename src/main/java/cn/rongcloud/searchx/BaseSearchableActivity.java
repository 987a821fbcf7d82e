/*
 * An abstract activity that shows a content fragment chosen by a subclass. Tapping the search icon
 * pushes a subclass-chosen search fragment over that content, on the back stack under the name and
 * tag "searchFragment". The search bar's listener forwards clear, search and soft-key events to
 * that fragment. A back-stack listener switches the action bar between a search box showing the
 * fragment's hint and a plain title; it picks the search box when any SearchSupportFragment is
 * registered with the fragment manager. When the activity is recreated while disconnected, it
 * either logs in again from the cached user or sends the user to the login screen.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.search.SearchBarListener;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavSearchBarView;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.util.Utils;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.language.RongConfigurationManager;
import io.rong.imlib.RongIMClient;

import java.util.List;

public abstract class BaseSearchableActivity extends FragmentActivity
        implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, SearchSupportActivity {

    protected TextView titleTextView;
    protected ImageView searchImageView;
    /**
     * Subclasses may change this id, which is used for the content fragment; addSearchFragment
     * always uses R.id.container.
     */
    protected int containerViewId = R.id.container;
    private FragmentManager fragmentManager;
    protected FavSearchBarView searchBarView;
    private SearchBarListener searchBarListener;
    private View container;
    /**
     * 需要展示的搜索结果Fragment
     */
    private Fragment searchFragment;

    /**
     * 子类必须决定需要展示的Fragment
     */
    protected abstract Fragment onResolveContentFragment();

    /**
     * Each call builds a new search fragment and stores it in the field before wiring the
     * listener, because the listener reads that field. The back-stack entry name "searchFragment"
     * is the same one onCreate pops on recreation.
     */
    private void addSearchFragment() {
        searchFragment = onResolveSearchFragment();
        initSearchFragmentListener();
        fragmentManager
                .beginTransaction()
                .add(R.id.container, searchFragment, "searchFragment")
                .addToBackStack("searchFragment")
                .commit();
    }

    /**
     * 搜索Fragment实例化由子类决定
     */
    protected abstract <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment();

    /**
     * The anonymous listener reads the searchFragment field at each event, so it always targets
     * the latest fragment. The casts hold because onResolveSearchFragment is bound to
     * SearchSupportFragment.
     */
    private void initSearchFragmentListener() {
        searchBarListener = new SearchBarListener() {
            @Override
            public void onClearButtonClick() {
                ((SearchSupportFragment) searchFragment).resetSearch();
            }

            @Override
            public void onSearchStart(String keyword) {
                ((SearchSupportFragment) searchFragment).search(keyword);
            }

            // The soft search key runs as a fresh search: old results are reset before searching
            // the typed text.
            @Override
            public void onSoftSearchKeyClick(String openId) {
                ((SearchSupportFragment) searchFragment).resetSearch();
                ((SearchSupportFragment) searchFragment).search(openId);
            }
        };
        searchBarView.setSearchBarListener(searchBarListener);
    }

    /**
     * Returns true as soon as any registered fragment implements SearchSupportFragment, whether or
     * not it is visible.
     */
    private boolean isSearching() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof SearchSupportFragment) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackStackChanged() {
        // Runs after every push or pop. Once the search fragment is popped, the title falls back
        // to rce_select_contact.
        if (isSearching()) {
            updateActionBar(
                    true, null, ((SearchSupportFragment) searchFragment).searchHint(), null);
        } else {
            updateActionBar(false, null, null, getString(R.string.rce_select_contact));
        }
    }

    /**
     * Order matters. With no search fragment, or one that is not visible, the activity finishes.
     * Otherwise a BaseSearchCenterFragment may consume the click by returning true. Failing that,
     * the top entry is popped when more than one fragment exists (for example content plus search
     * = 2). With a single fragment the activity finishes.
     */
    public void onBackClick() {
        if (searchFragment == null) {
            finish();
        } else {
            if (!searchFragment.isVisible()) {
                finish();
            } else {
                if (searchFragment instanceof BaseSearchCenterFragment) {
                    if (((BaseSearchCenterFragment) searchFragment).onBackClick()) {
                        return;
                    }
                }
                if (fragmentManager.getFragments().size() > 1) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.searchImageView) {
            addSearchFragment();
        } else if (view.getId() == R.id.iv_back) {
            onBackClick();
        }
    }

    /**
     * A touch inside the container's visible bounds in this window drops focus from the search box
     * and hides the keyboard. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect frame = new Rect();
        container.getGlobalVisibleRect(frame);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (frame.contains(x, y)) {
            // Turning focusability off clears the box's focus. Re-enabling focusable-in-touch-mode
            // lets a later tap focus it again.
            searchBarView.getEditText().setFocusable(false);
            searchBarView.getEditText().setFocusableInTouchMode(true);
            Utils.closeKeyBoard(this, getWindow().getDecorView());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void updateActionBar(boolean search, String keyword, String hint, String title) {
        if (!search) {
            titleTextView.setVisibility(View.VISIBLE);
            // An empty or null title keeps whatever text the title view already has.
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }
            searchBarView.setVisibility(View.GONE);
            searchImageView.setVisibility(View.VISIBLE);
            boolean isSearching = isSearching();
            // This overrides the line above: the search icon is hidden while a search fragment is
            // still registered.
            searchImageView.setVisibility(isSearching ? View.GONE : View.VISIBLE);
        } else {
            searchBarView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            searchImageView.setVisibility(View.GONE);
            // A null keyword becomes empty so setSelection(keyword.length()) has a valid index.
            if (keyword == null) {
                keyword = "";
            }
            // The listener is detached while the text is set programmatically, so setText does not
            // fire a search into the fragment. It is reattached at the end of this branch.
            searchBarView.setSearchBarListener(null);
            searchBarView.getEditText().setText(keyword);
            searchBarView.getEditText().setSelection(keyword.length());
            if (hint == null) {
                hint = "";
            }
            searchBarView.getEditText().setHint(hint);
            searchBarView.getEditText().setFocusable(true);
            searchBarView.getEditText().requestFocus();
            searchBarView.getEditText().setFocusableInTouchMode(true);
            showKeyBoard();
            searchBarView.setSearchBarListener(searchBarListener);
        }
    }

    private void showKeyBoard() {
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }

    @Override
    public void onBackPressed() {
        // findFragmentById returns the fragment most recently added to the container, so a search
        // fragment on top gets the first chance to consume back.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean superCall = true;
        if (fragment instanceof OnBackPressedListener) {
            // A listener returning true has handled back, so the default pop/finish is skipped.
            superCall = !((OnBackPressedListener) fragment).onBackPressed();
        }
        if (superCall) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onResolveContentLayout());
        // A saved state means the activity is being recreated, so the IM connection may no longer
        // be up.
        if (savedInstanceState != null) {
            if (!RongIM.getInstance()
                    .getCurrentConnectionStatus()
                    .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                if (TextUtils.isEmpty(CacheTask.getInstance().getUserId())) {
                    // 没有登录缓存,跳转到登录页重新登录
                    Intent intent = new Intent();
                    // The login screen is opened by an implicit intent action string. The early
                    // return skips all view setup for this finishing activity.
                    intent.setAction("cn.rongcloud.rce.kit.ui.login.LoginActivity");
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    // 有登录缓存, 尝试使用获取缓存中的信息，重新登录
                    AuthTask.getInstance().loginWithCache();
                }
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleTextView = findViewById(R.id.search_title);
        searchBarView = findViewById(R.id.search_bar);

        searchImageView = findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // A fresh start adds the content fragment. On recreation a restored search fragment is
        // popped with its back-stack entry, and the content is replaced, so the fragment restored
        // by the system is not shown twice.
        if (savedInstanceState == null) {
            fragmentManager
                    .beginTransaction()
                    .add(containerViewId, onResolveContentFragment())
                    .commit();
        } else {
            fragmentManager.popBackStackImmediate("searchFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager
                    .beginTransaction()
                    .replace(containerViewId, onResolveContentFragment())
                    .commit();
        }
        // Registered after the initial transactions, so the action bar is set by the explicit call
        // below rather than by those changes.
        fragmentManager.addOnBackStackChangedListener(this);
        container = findViewById(R.id.container);
        // If a fragment is still registered under the tag, the bar listener is wired to it so
        // typed searches reach it.
        searchFragment = fragmentManager.findFragmentByTag("searchFragment");
        if (searchFragment != null) {
            initSearchFragmentListener();
        }
        updateActionBar(false, null, null, getString(R.string.rce_select_contact));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载OnCreate生命周期的内容布局
     */
    @LayoutRes
    protected int onResolveContentLayout() {
        return R.layout.rce_searchx_searchable_activity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity leaves the foreground.
        Utils.closeKeyBoard(this, getWindow().getDecorView());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one from RongConfigurationManager, so resources are
        // resolved with its configuration.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }
}

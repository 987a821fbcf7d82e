/*
 * Hosts a favorites search flow as a stack of child fragments and relays search events to
 * whichever of them is on top. init pushes a portal fragment; search() from the portal pushes a
 * reused default result fragment, and picking a module pushes a reused module result fragment. The
 * fragment registers itself with SearchManager, posts every incoming callback through a Handler,
 * and forwards it to searchListener, which the back-stack listener keeps pointed at the top
 * fragment. currentSearchableModule decides whether a search runs on one module or on all of them,
 * and both module fields are cleared on every back step. Subclasses supply the modules and may
 * choose a default one.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchListener;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.SearchResultSupportFragment;
import cn.rongcloud.searchx.SearchSupportActivity;
import cn.rongcloud.searchx.SearchSupportFragment;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.common.OnBackPressedListener;

import io.rong.common.RLog;

import java.util.List;

public abstract class FavoritesBaseSearchCenterFragment extends Fragment
        implements SearchListener, OnBackPressedListener,
        SearchSupportFragment, View.OnTouchListener {
    private static final String TAG = FavoritesBaseSearchCenterFragment.class.getSimpleName();
    /**
     * Result fragments are created on first use and then reused for later pushes.
     */
    private FavoritesModuleSearchResultFragment moduleSearchResultFragment;
    private FavoritesSearchPortalFragment searchPortalFragment;
    private FavoritesDefaultSearchResultFragment defaultSearchResultFragment;
    private int containerViewId;
    private BackStackManager rceFragmentManager;
    /**
     * Assigned only from the back-stack change callback, and only when the top fragment implements
     * SearchListener; relayed callbacks are dropped while it is null.
     */
    private SearchListener searchListener;
    private SearchManager searchManager;
    /**
     * When non-null, search() runs searchByModule on it; when null, a search over all modules
     * runs.
     */
    private SearchableModule currentSearchableModule;
    /**
     * 用户在Portal界面选择的搜索module
     */
    private SearchableModule userCheckedSearchModule;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; all relayed callbacks and the search call go through it.
     */
    private Handler handler = new Handler();

    /**
     * Called before every pop so that going back returns to a search over all modules until a
     * module is chosen again.
     */
    private void resetSearchState() {
        currentSearchableModule = null;
        userCheckedSearchModule = null;
    }

    /**
     * current的fragment的searchModule改变，更新ActionBar。<p/>
     */
    private void updateActionBar() {
        RLog.i(TAG, "updateActionBar");
        // Falls back to the generic search hint when no module is current; the bar is only touched
        // when the host is a SearchSupportActivity.
        String hint = currentSearchableModule != null ? currentSearchableModule.getHint(getActivity()) : getString(R.string.rce_search);
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchSupportActivity) {
            SearchSupportActivity supportActivity = (SearchSupportActivity) activity;
            supportActivity.updateActionBar(true, null, hint, null);
        }
    }

    /**
     * 子类可重写用于初始化数据
     */
    protected void init() {
        RLog.i(TAG, "init");
        // Runs from onCreateView, so every view creation builds a fresh BackStackManager and sets
        // the search up again after onDestroyView shut it down.
        containerViewId = R.id.searchFragmentContainer;
        FragmentManager childFragmentManager = getChildFragmentManager();
        rceFragmentManager = new BackStackManager(childFragmentManager);
        searchManager = SearchManager.getInstance();

        // After each push or pop, the top fragment becomes the receiver of relayed callbacks and
        // the action bar hint follows the current module.
        rceFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = rceFragmentManager.top();
                //后退时回调fragment的searchFragment不同
                if (fragment instanceof SearchListener) {
                    searchListener = (SearchListener) fragment;
                }
                updateActionBar();
            }
        });

        List<SearchableModule> searchableModules = onResolveSearchableModules();
        // Search must be set up with the subclass modules before the listener is set and before
        // the portal asks for getTopPriorityModules(6).
        searchManager.setupSearch(getActivity(), searchableModules);
        searchManager.setSearchListener(this);

        searchPortalFragment = new FavoritesSearchPortalFragment();
        searchPortalFragment.init(searchManager.getTopPriorityModules(6), this);

        //1.设置默认搜索module
        userCheckedSearchModule = onResolveDefaultSearchModule();
        //2.设置Portal的默认搜索module
        searchPortalFragment.setDefaultSearchModule(userCheckedSearchModule);
        //3.添加portal fragment
        rceFragmentManager.push(containerViewId, searchPortalFragment, "favoritesPortal");
    }

    /**
     * {@link SearchListener} 搜索结束回调。
     *
     * @param keyword 搜索关键字。
     */
    @Override
    public void onAllModulesSearchComplete(final String keyword) {
        RLog.i(TAG, "onAllModulesSearchComplete");
        // Every SearchManager callback in this class is posted like this, so it reaches the top
        // fragment on the handler's thread after the current call returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the handler so the receiver is called there; skipped once the activity
                // is gone or finishing.
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing() && searchListener != null) {
                    searchListener.onAllModulesSearchComplete(keyword);
                }
            }
        });
    }

    @Override
    public boolean onBackClick() {
        RLog.i(TAG, "onBackClick");
        resetSearchState();
        return rceFragmentManager.pop();
    }

    @Override
    public boolean onBackPressed() {
        // Same handling as onBackClick: clear module state, then pop one fragment.
        RLog.i(TAG, "onBackPressed");
        resetSearchState();
        return rceFragmentManager.pop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RLog.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.rce_favorites_fragment_search_manager, container, false);
        // init runs after the layout is inflated; the container it pushes into is
        // searchFragmentContainer.
        init();
        // Consumes all touches on the root so they do not fall through to views behind this
        // fragment.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        RLog.i(TAG, "onDestroyView");
        super.onDestroyView();
        // Stops the search set up in init; the next onCreateView sets it up again.
        searchManager.shutdownSearch();
    }

    /**
     * {@link SearchListener} 获取到某一个Module搜索结果回调。
     *
     * @param searchableModule  被搜索到返回结果的 {@link SearchableModule}  对象。
     * @param keyword           搜索关键字。
     * @param searchReturnItems 若拥有sub Module 则返回的数据为Sub Module集合，若没有则返回模块对应的条目数据集合。
     */
    @Override
    public void onModuleSearchComplete(final SearchableModule searchableModule, final String keyword, final List<?> searchReturnItems) {
        RLog.i(TAG, "onModuleSearchComplete");
        // The results list is passed through unchanged to the top fragment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchComplete(searchableModule, keyword, searchReturnItems);
                }
            }
        });
    }

    @Override
    public void onModuleSearchResultRemoved(final SearchableModule searchableModule, final Object removedResultItem) {
        RLog.i(TAG, "onModuleSearchResultRemoved");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchResultRemoved(searchableModule, removedResultItem);
                }
            }
        });
    }

    @Override
    public void onModuleSearchResultUpdate(final SearchableModule searchableModule) {
        RLog.i(TAG, "onModuleSearchResultUpdate");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchResultUpdate(searchableModule);
                }
            }
        });
    }

    @Override
    public String searchHint() {
        // No hint of its own; the action bar hint comes from updateActionBar or search().
        return null;
    }

    @Override
    public void onResetSearch() {
        RLog.i(TAG, "onResetSearch");
    }

    /**
     * {@link SearchListener} 搜索结束回调。
     *
     * @param keyword 搜索关键字。
     */
    @Override
    public void onSearchComplete(final String keyword) {
        RLog.i(TAG, "onSearchComplete");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!getActivity().isFinishing() && searchListener != null) {
                    searchListener.onSearchComplete(keyword);
                }
            }
        });
    }

    /**
     * {@link SearchListener} 搜索开始回调。
     *
     * @param keyword 搜索关键字。
     */
    @Override
    public void onSearchStart(final String keyword) {
        RLog.i(TAG, "onSearchStart");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onSearchStart(keyword);
                }
            }
        });
    }

    @Override
    public void onStartSubSearch(SearchableModule rootSearchable, SearchableModule subSearchableModule, String keyword) {
        RLog.i(TAG, "onStartSubSearch");
    }

    /**
     * {@link cn.rongcloud.searchx.SearchSupportFragment} 重置搜索
     */
    @Override
    public void resetSearch() {
        RLog.i(TAG, "resetSearch");
        // Forwards the reset to the current top fragment.
        searchListener.onResetSearch();
    }

    /**
     * 进行关键字搜索。
     *
     * @param keyword 搜索关键字。
     */
    @Override
    public void search(final String keyword) {
        RLog.i(TAG, "search");
        // The top fragment is read before any push, so it reflects where the user was when typing.
        Fragment fragment = rceFragmentManager.top();
        if (fragment == searchPortalFragment) {
            //从Portal页面进入搜索时使用用户选择的module
            currentSearchableModule = userCheckedSearchModule;
            if (defaultSearchResultFragment == null) {
                defaultSearchResultFragment = new FavoritesDefaultSearchResultFragment();
                defaultSearchResultFragment.setBackStackManager(rceFragmentManager);
            }
            defaultSearchResultFragment.setKeyword(keyword);
            // The default result fragment is reused, and its keyword is set before it is pushed.
            rceFragmentManager.push(containerViewId, defaultSearchResultFragment, "summarySearchResultFragment");
        }
        // When a result fragment is already on top, it only receives the new keyword and the
        // search reruns under the current module.
        if (fragment instanceof SearchResultSupportFragment) {
            ((SearchResultSupportFragment) fragment).setKeyword(keyword);
        }
        // The search is posted, so it starts after this method has pushed fragments and posted
        // nothing else yet; onSearchStart below posts after it, so the top fragment hears of the
        // start after the search was started.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSearchableModule != null) {   //指定module搜索
                    searchManager.searchByModule(currentSearchableModule, keyword);
                } else {   //全局搜索
                    searchManager.search(keyword);
                }
            }
        });

        // With a specific module the action bar shows the keyword, the module hint and its
        // category name; a search over all modules leaves the bar as it is.
        if (currentSearchableModule != null) {
            FragmentActivity activity = getActivity();
            SearchSupportActivity searchSupportActivity = (SearchSupportActivity) activity;
            searchSupportActivity.updateActionBar(true, keyword, currentSearchableModule.getHint(activity), currentSearchableModule.getCategoryName(activity));
        }
        onSearchStart(keyword);
    }

    /**
     * Makes the given module both the chosen and the current one, so a following search() runs on
     * that module only.
     */
    void setCheckedtSearchModule(SearchableModule module) {
        RLog.i(TAG, "setCheckedtSearchModule选择的module类型：" + module.getClass().getSimpleName());
        userCheckedSearchModule = module;
        currentSearchableModule = userCheckedSearchModule;
        //仅在第一次显示一次，后面就不用每次都重新创建
        if (moduleSearchResultFragment == null) {
            moduleSearchResultFragment = new FavoritesModuleSearchResultFragment();
            moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
        }
        // The module is set after the push, on the same reused fragment instance.
        rceFragmentManager.push(containerViewId, moduleSearchResultFragment, "moduleSearchResultFragment");
        moduleSearchResultFragment.setSearchableModule(currentSearchableModule);
    }

    /**
     * @return 获取默认进行搜索的Module
     */
    protected SearchableModule onResolveDefaultSearchModule() {
        // Null means no module is preselected, so a search from the portal covers all modules
        // until the user picks one.
        return null;
    }

    /**
     * 配置搜索模块列表。
     *
     * @return 搜索模块列表
     */
    protected abstract List<SearchableModule> onResolveSearchableModules();

    /**
     * 屏蔽触摸穿透
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every touch on this view as handled.
        return true;
    }
}

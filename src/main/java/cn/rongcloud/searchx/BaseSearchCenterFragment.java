/*
 * Runs a multi-module search screen as a stack of child fragments kept by a BackStackManager: a
 * portal is pushed first, a keyword pushes either one module's result list or a summary over all
 * modules, and clearing pops the summary or pushes a history list. This fragment is the
 * SearchManager's listener and reposts each search callback through its Handler to whichever top
 * fragment last implemented SearchListener, a target the back-stack listener keeps current.
 * Searches run one at a time: a keyword typed while one runs is held and replayed when all modules
 * finish or on the next 300 ms timer tick. Each stack change also refreshes the host activity's
 * action bar from the new top fragment.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.searchx.common.ActionBarTitleProvider;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.searchx.common.OnSearchModuleSelectListener;

import java.util.List;

/**
 * The center fragment of component's multiple search.
 */
public abstract class BaseSearchCenterFragment extends Fragment
        implements SearchListener,
        SearchHistoryFragment.OnSearchHistoryClickListener,
        OnShowMoreItemClickListener,
        OnBackPressedListener,
        SearchSupportFragment,
        View.OnTouchListener {
    private static final String TAG = BaseSearchCenterFragment.class.getSimpleName();

    /**
     * Set in init; every push and insert into the stack targets this container view.
     */
    private int containerViewId;

    private BackStackManager rceFragmentManager;
    private SearchHistoryFragment searchHistoryFragment;
    private SearchPortalFragment searchPortalFragment;
    private SearchResultSummaryFragment searchResultSummaryFragment;
    private ModuleSearchResultFragment moduleSearchResultFragment;
    /**
     * Latest keyword requested while a search was still running; search() empties it whenever a
     * search actually starts, so a non-empty value always means a queued keyword.
     */
    private String prepareSearchKey;
    private SearchableModule currentSearchableModule;
    private SearchableModule userCheckedSearchModule;
    private SearchListener searchListener;
    private OnSearchModuleSelectListener searchModuleSelectListener;
    /**
     * Created with the fragment, so every posted callback runs on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();
    private SearchManager searchManager;
    /**
     * Stays false from the start of a search until onAllModulesSearchComplete or a timer tick
     * clears it; while false, search() only queues the keyword.
     */
    private boolean preSearchIsComplete = true;
    private boolean isFirstSearch = true;
    private CountDownTimer searchTimer;

    /**
     * Created only once, on the first search that starts; with a Long.MAX_VALUE duration it keeps
     * ticking every 300 ms until onDestroyView cancels it.
     */
    private void startSearchTimer() {
        if (searchTimer == null) {
            searchTimer = new CountDownTimer(Long.MAX_VALUE, 300) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A queued keyword abandons the running search, so it waits at most about one
                    // tick: if "a" is running and the user types "ab", within 300 ms the stack is
                    // reset and "ab" is searched.
                    if (!preSearchIsComplete
                            && !TextUtils.isEmpty(prepareSearchKey)
                            && !isFirstSearch) {
                        // Cleared before calling search(), which would otherwise just queue the
                        // key again.
                        preSearchIsComplete = true;
                        resetSearch();
                        search(prepareSearchKey);
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }

    }

    /**
     * Left empty, since this fragment resets itself through resetSearch.
     */
    @Override
    public void onResetSearch() {

    }

    /**
     * Maps the top fragment to the bar: a SubSearchableModule result shows its title as subtitle
     * and leaves search mode; a module result or summary stays in search mode titled by its
     * keyword; history, portal or an empty stack stay in search mode untitled; any other fragment
     * leaves search mode with its ActionBarTitleProvider title if it has one. Nothing happens
     * unless the host implements SearchSupportActivity.
     */
    private void updateActionBar() {
        Fragment topFragment = rceFragmentManager.top();
        boolean searching;
        String mainTitle = null;
        String subTitle = null;

        if (topFragment instanceof ModuleSearchResultFragment) {
            if (((ModuleSearchResultFragment) topFragment).getSearchableModule()
                    instanceof SubSearchableModule) {
                SubSearchableModule module = (SubSearchableModule)
                        ((ModuleSearchResultFragment) topFragment).getSearchableModule();
                searching = false;
                subTitle = module.getTitle();
            } else {
                mainTitle = ((SearchResultSupportFragment) topFragment).getKeyword();
                searching = true;
            }
        } else if (topFragment instanceof SearchResultSummaryFragment) {
            mainTitle = ((SearchResultSupportFragment) topFragment).getKeyword();
            searching = true;
        } else if (topFragment instanceof SearchHistoryFragment
                || topFragment instanceof SearchPortalFragment
                || topFragment == null) {
            searching = true;
        } else {
            if (topFragment instanceof ActionBarTitleProvider) {
                subTitle = ((ActionBarTitleProvider) topFragment).getTitle();
            }
            searching = false;
        }
        String hint = null;
        if (currentSearchableModule != null) {
            hint = currentSearchableModule.getHint(getActivity());
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchSupportActivity) {
            ((SearchSupportActivity) activity)
                    .updateActionBar(searching, mainTitle, hint, subTitle);
        }
    }

    /**
     * Called from onCreateView, so searchModuleSelectListener must be set before the view is
     * created or the portal never receives it.
     */
    protected void init() {
        containerViewId = R.id.searchFragmentContainer;
        rceFragmentManager =
                new BackStackManager(getChildFragmentManager());
        rceFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment;

                fragment = rceFragmentManager.top();

                // A new top that is not a SearchListener leaves the previous target in place, so
                // callbacks keep reaching the last listening fragment.
                if (fragment instanceof SearchListener) {
                    searchListener = (SearchListener) fragment;
                }

                updateActionBar();
            }
        });

        // setup searchManager
        searchManager = SearchManager.getInstance();
        List<SearchableModule> list = onResolveSearchableModules();
        searchManager.setupSearch(getActivity(), list);
        searchManager.setSearchListener(this);

        searchPortalFragment = new SearchPortalFragment();
        // The portal offers at most the four highest-priority modules.
        searchPortalFragment.init(searchManager.getTopPriorityModules(4), this);
        searchPortalFragment.setSearchModuleSelectListener(searchModuleSelectListener);
        searchPortalFragment.setOnSearchHistoryClickListener(this);
        // A non-null default makes a search from the portal go straight to that module's result
        // list instead of the summary.
        userCheckedSearchModule = onResolveDefaultSearchModule();
        searchPortalFragment.setDefaultSearchModule(userCheckedSearchModule);
        rceFragmentManager.push(containerViewId,
                searchPortalFragment,
                "portal");
    }

    @Override
    public void onAllModulesSearchComplete(final String keyword) {
        // A keyword searched to the end goes into the history the portal lists.
        if (!TextUtils.isEmpty(keyword)) {
            CacheTask.getInstance().saveToSearchHistoryDb(keyword);
        }
        // Runs on the handler thread because results may arrive from another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if (searchListener != null) {
                        searchListener.onAllModulesSearchComplete(keyword);
                    }
                }
                Log.e(TAG, "onAllModulesSearchComplete,"
                        + "preSearchIsComplete: "
                        + preSearchIsComplete
                        + ",prepareSearchKey:"
                        + prepareSearchKey);
                // Cleared even when the activity is finishing, so the queue cannot stall.
                preSearchIsComplete = true;
                // Replays a keyword that arrived during the finished search, starting the next
                // one.
                if (!TextUtils.isEmpty(prepareSearchKey)) {
                    search(prepareSearchKey);
                }
            }
        });

    }

    /**
     * The top fragment handles the click first; otherwise one level is popped, and false comes
     * back only when the pop reports nothing to pop.
     */
    @Override
    public boolean onBackClick() {
        boolean clickHandled = false;

        Fragment fragment = rceFragmentManager.top();

        if (fragment != null && fragment instanceof OnBackPressedListener) {
            clickHandled = ((OnBackPressedListener) fragment).onBackClick();
        }

        if (!clickHandled) {
            clickHandled = rceFragmentManager.pop();
        }

        return clickHandled;
    }

    /**
     * Same order as onBackClick: the top fragment first, then a single pop.
     */
    @Override
    public boolean onBackPressed() {
        boolean pressHandled = false;
        Fragment fragment = rceFragmentManager.top();
        if (fragment != null && fragment instanceof OnBackPressedListener) {
            pressHandled = ((OnBackPressedListener) fragment).onBackPressed();
        }
        if (!pressHandled) {
            pressHandled = rceFragmentManager.pop();
        }
        return pressHandled;
    }

    @Override
    public void onClickSearchHistory(String keyword) {
        search(keyword);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.rce_searchx_fragment_search_manager, container, false);
        // Runs on every view creation, so each new view gets a fresh stack manager and a fresh
        // portal, matching the shutdown in onDestroyView.
        init();
        // onTouch returns true, so the root consumes touches and they do not fall through to views
        // beneath it.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The timer is also dropped so the next view's first search creates a new one.
        searchManager.shutdownSearch();
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    /**
     * Every per-module callback below follows this pattern: post to the handler, then forward to
     * the current SearchListener, skipping it when none is set.
     */
    @Override
    public void onModuleSearchComplete(final SearchableModule module,
                                       final String keyword,
                                       final List<?> results) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchComplete(module, keyword, results);
                }
            }
        });
    }

    @Override
    public void onModuleSearchResultRemoved(final SearchableModule module, final Object item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchResultRemoved(module, item);
                }
            }
        });
    }

    @Override
    public void onModuleSearchResultUpdate(final SearchableModule module) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchResultUpdate(module);
                }
            }
        });
    }

    @Override
    public void onSearchComplete(final String keyword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if (searchListener != null) {
                        searchListener.onSearchComplete(keyword);
                    }
                }
            }
        });
    }

    @Override
    public void onSearchStart(final String keyword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onSearchStart(keyword);
                }
            }
        });
    }

    /**
     * Reuses the single shared module result fragment, points it at the chosen module with the
     * summary's keyword, and starts a search of that module only; searchResultSummaryFragment must
     * already exist, which a search from the portal ensures.
     */
    @Override
    public void onShowMoreItemClick(SearchableModule module) {
        if (moduleSearchResultFragment == null) {
            moduleSearchResultFragment = new ModuleSearchResultFragment();
        }
        currentSearchableModule = module;
        moduleSearchResultFragment.setSearchableModule(module);
        String keyword = searchResultSummaryFragment.getKeyword();
        moduleSearchResultFragment.setKeyword(keyword);
        moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
        rceFragmentManager.push(containerViewId,
                moduleSearchResultFragment,
                "moduleSearchResultFragment");
        // Notifies the newly pushed fragment once the back-stack listener has made it the target.
        onSearchStart(keyword);
        searchManager.searchByModule(module, keyword);
    }

    /**
     * Each sub-search gets its own fragment, tagged from both category names: parent "Contacts"
     * and child "Groups" give the tag "subContacts:Groups".
     */
    @Override
    public void onStartSubSearch(SearchableModule parentModule,
                                 SearchableModule module,
                                 String keyword) {
        ModuleSearchResultFragment rceModuleSearchResultFragment =
                new ModuleSearchResultFragment();
        rceModuleSearchResultFragment.setSearchableModule(module);
        searchManager.searchByModule(module, keyword);
        StringBuilder builder = new StringBuilder();
        builder.append("sub")
                .append(parentModule.getCategoryName(getActivity()))
                .append(":")
                .append(module.getCategoryName(getActivity()));
        rceFragmentManager.push(containerViewId, rceModuleSearchResultFragment, builder.toString());
    }

    @Override
    public String searchHint() {
        return null;
    }

    /**
     * Portal on top or an empty stack means nothing to clear; the summary is popped back to the
     * portal; any other top gets the history list pushed over it.
     */
    @Override
    public void resetSearch() {
        Fragment fragment = rceFragmentManager.top();

        if (fragment == null || fragment == searchPortalFragment) {
            // repetitive clear action, do nothing
            return;
        } else if (fragment == searchResultSummaryFragment) {
            rceFragmentManager.pop();
        } else {
            if (searchHistoryFragment == null) {
                searchHistoryFragment = new SearchHistoryFragment();
                searchHistoryFragment.setOnSearchHistoryClickListener(this);
            }
            rceFragmentManager.push(containerViewId,
                    searchHistoryFragment,
                    "history");
        }
        // Notifies the fragment that was on top before the pop or push, not the new top.
        if (fragment instanceof SearchListener) {
            ((SearchListener) fragment).onResetSearch();
        }
    }

    /**
     * Empty or null keywords are ignored, and while a search runs the keyword is only queued;
     * otherwise the stack is arranged according to the current top before searching.
     */
    @Override
    public void search(final String keyword) {

        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        Fragment fragment;
        Log.e(TAG, "search,preSearchIsComplete：" + preSearchIsComplete);
        if (!preSearchIsComplete) {
            prepareSearchKey = keyword;
            return;
        }
        startSearchTimer();
        prepareSearchKey = "";
        preSearchIsComplete = false;
        // Once false, timer ticks may replay queued keywords.
        if (isFirstSearch) {
            isFirstSearch = false;
        }

        fragment = rceFragmentManager.top();

        // From the portal, the user's chosen module decides the target: a module result list when
        // set, the all-module summary when null.
        if (fragment == searchPortalFragment) {
            currentSearchableModule = userCheckedSearchModule;
            if (currentSearchableModule != null) {
                if (moduleSearchResultFragment == null) {
                    moduleSearchResultFragment = new ModuleSearchResultFragment();
                    moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
                }

                rceFragmentManager.push(containerViewId,
                        moduleSearchResultFragment,
                        "moduleSearchResultFragment");
                moduleSearchResultFragment.setKeyword(keyword);
                moduleSearchResultFragment.setSearchableModule(currentSearchableModule);
            } else {
                if (searchResultSummaryFragment == null) {
                    // The summary is built once and kept, so later "show more" clicks can read its
                    // keyword.
                    searchResultSummaryFragment =
                            SearchResultSummaryFragment.newInstance(0);
                    searchResultSummaryFragment.setOnShowMoreItemClickListener(this);
                    searchResultSummaryFragment.setBackStackManager(rceFragmentManager);
                }

                searchResultSummaryFragment.setKeyword(keyword);

                rceFragmentManager.push(containerViewId,
                        searchResultSummaryFragment,
                        "summarySearchResultFragment");
            }
        } else if (fragment instanceof SearchHistoryFragment) {
            if (moduleSearchResultFragment == null) {
                moduleSearchResultFragment = new ModuleSearchResultFragment();
                moduleSearchResultFragment.setBackStackManager(rceFragmentManager);

                if (currentSearchableModule != null) {
                    moduleSearchResultFragment.setSearchableModule(currentSearchableModule);
                }
            }
            rceFragmentManager.insertAt("moduleSearchResultFragment",
                    containerViewId,
                    "moduleSearchResultFragment",
                    moduleSearchResultFragment,
                    true);

            moduleSearchResultFragment.setKeyword(keyword);
        } else if (fragment instanceof SearchResultSupportFragment) {
            ((SearchResultSupportFragment) fragment).setKeyword(keyword);
        }
        // Posting defers the actual search until after this method and its stack changes have
        // finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSearchableModule != null) {
                    searchManager.searchByModule(currentSearchableModule, keyword);
                } else {
                    searchManager.search(keyword);
                }
            }
        });
        // With a module in effect the host activity is cast directly, so it must implement
        // SearchSupportActivity.
        if (currentSearchableModule != null) {
            FragmentActivity activity = getActivity();
            ((SearchSupportActivity) activity)
                    .updateActionBar(true,
                            keyword,
                            currentSearchableModule.getHint(activity),
                            currentSearchableModule.getCategoryName(activity));
        }

        // Posted like the module callbacks, so it reaches whichever listener is current when it
        // runs.
        onSearchStart(keyword);
    }

    /**
     * User preset search scope
     */
    protected SearchableModule onResolveDefaultSearchModule() {
        // Returning null means no preset scope, so portal searches go to the summary.
        return null;
    }


    /**
     * Changes the scope used by the next search from the portal and shows its hint at once, or an
     * empty hint when the module is null.
     */
    void setDefaultSearchModule(SearchableModule module) {
        userCheckedSearchModule = module;
        String hint = "";
        if (userCheckedSearchModule != null) {
            hint = userCheckedSearchModule.getHint(getActivity());
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchSupportActivity) {
            ((SearchSupportActivity) activity).updateActionBar(true, null, hint, null);
        }
    }

    /**
     * Takes effect only if called before init copies it into the portal.
     */
    public void setSearchModuleSelectListener(OnSearchModuleSelectListener
                                                      searchModuleSelectListener) {
        this.searchModuleSelectListener = searchModuleSelectListener;
    }

    /**
     * Every module returned here is handed to SearchManager.setupSearch in init.
     */
    protected abstract List<SearchableModule> onResolveSearchableModules();

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}

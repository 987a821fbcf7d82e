/*
 * Shows one search result fragment in a child container: a summary when the subclass supplies
 * several modules, or a single module's result list when it supplies one. The SearchManager
 * reports straight to that result fragment, and this class only switches between it and a history
 * list and starts searches. History is shown until a keyword is searched and again on reset,
 * unless isShowHistory is overridden to return false.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;

import java.util.List;

/**
 * The fragment of module's multiple search.
 */
abstract public class BaseSearchFragment
        extends Fragment
        implements SearchSupportFragment,
        SearchHistoryFragment.OnSearchHistoryClickListener {

    private SearchHistoryFragment.OnSearchHistoryClickListener listener;
    private SearchHistoryFragment searchHistoryFragment;
    private SearchManager searchManager;
    private List<SearchableModule> searchableModules;
    private SearchListener searchListener;
    private Fragment fragment;

    /**
     * commitAllowingStateLoss lets the transaction commit even after state has been saved, at the
     * cost of that change possibly being lost on restore.
     */
    private void addFragment(Fragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    private void switchToFragment(Fragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * With isShowHistory false the result fragment stays visible.
     */
    private void switchToHistoryFragment() {
        if (isShowHistory()) {
            switchToFragment(searchHistoryFragment);
        }
    }

    /**
     * The outside listener hears the click first, then the back stack is popped and the keyword
     * searched here.
     */
    @Override
    public void onClickSearchHistory(String keyword) {
        if (this.listener != null) {
            this.listener.onClickSearchHistory(keyword);
        }
        getChildFragmentManager().popBackStack();
        search(keyword);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null or empty throws at once: two modules give a summary, one gives a module result list
        // bound to that module.
        searchableModules = onResolveSearchableModules();
        if (searchableModules == null || searchableModules.isEmpty()) {
            throw new IllegalStateException("onResolveSearchableModules should not return null");
        }
        if (searchableModules.size() > 1) {
            fragment = SearchResultSummaryFragment.newInstance(1);
        } else {
            fragment = new ModuleSearchResultFragment();
            ((ModuleSearchResultFragment) fragment).setSearchableModule(searchableModules.get(0));
        }
        // The chosen result fragment must implement SearchListener, since it becomes the target of
        // every search callback.
        this.searchListener = ((SearchListener) fragment);
        SearchManager.getInstance().setupSearch(getActivity(), searchableModules);

        this.searchManager = SearchManager.getInstance();
        this.searchManager.setSearchListener(this.searchListener);

        this.searchHistoryFragment = new SearchHistoryFragment();
        this.searchHistoryFragment.setOnSearchHistoryClickListener(this);

        // The result fragment is added first so the history list can replace it right away.
        addFragment(this.fragment);
        switchToHistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_searchx_search_fragment_container, container,
                false);
        return view;
    }

    @Override
    public void resetSearch() {
        switchToHistoryFragment();
        // The result fragment is told to reset even when history is not shown.
        this.searchListener.onResetSearch();
    }

    @Override
    public void search(String keyword) {
        // Swaps the result fragment back and notifies it directly, then searches every module or
        // just the single one.
        switchToFragment(this.fragment);
        this.searchListener.onSearchStart(keyword);
        if (this.searchableModules.size() > 1) {
            this.searchManager.search(keyword);
        } else {
            this.searchManager.searchByModule(this.searchableModules.get(0), keyword);
        }
    }

    public void setOnSearchHistoryClickListener(SearchHistoryFragment.OnSearchHistoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Override to return false to keep results visible instead of history.
     */
    protected boolean isShowHistory() {
        return true;

    }

    public abstract List<SearchableModule> onResolveSearchableModules();
}

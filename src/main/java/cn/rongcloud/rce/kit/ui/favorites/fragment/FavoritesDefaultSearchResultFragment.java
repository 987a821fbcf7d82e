/*
 * Shows favorites search results as one list driven by search callbacks. Each module's results are
 * wrapped with their module, marked for keyword highlighting, appended, and re-sorted newest first
 * by creation date. The adapter hands view-holder creation, binding and counts back to this
 * fragment. getItemViewType fills a view-type-to-module map that onCreateViewHolder then reads. An
 * empty-state layout replaces the list when nothing has been merged, and EventBus delete events
 * remove matching items while the view exists. Callbacks that touch the adapter or views need
 * onCreateView to have run first.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.ItemValueWrapper;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.adapter.FavoritesSearchResultAdapter;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchListener;
import cn.rongcloud.searchx.SearchResultSupportFragment;
import cn.rongcloud.searchx.SearchableModule;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 托底搜索结果
 */
public class FavoritesDefaultSearchResultFragment extends Fragment implements SearchResultSupportFragment, SearchListener, View.OnTouchListener {
    private static final String TAG = FavoritesDefaultSearchResultFragment.class.getSimpleName();
    /**
     * Results from all modules in display order; adapter positions index straight into this list,
     * and it is never reassigned, only cleared or edited.
     */
    private List<ItemValueWrapper> mergedSearchResult = new ArrayList<>();
    private FavoritesSearchResultAdapter searchResultAdapter;
    // 缓存 ItemViewType 对应的 SearchableModule，创建 ViewHolder 时使用
    private SparseArray<SearchableModule> viewType2Searchable = new SparseArray<>();
    /**
     * Handed to modules on item click; it stays null unless setBackStackManager was called.
     */
    private BackStackManager backStackManager;
    private RecyclerView recyclerView;
    /**
     * Only read and written through getKeyword and setKeyword; the search callbacks use their own
     * keyword argument instead.
     */
    private String keyword;
    private LinearLayout favoritesEmptyLayout;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView asks for the view type before it creates a holder, so getItemViewType has
        // already stored the module for this type unless the map was cleared in between.
        return viewType2Searchable.get(viewType)
                .onCreateViewHolder(parent, viewType, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemValueWrapper itemValueWrapper = mergedSearchResult.get(position);
        final SearchableModule module = itemValueWrapper.module;
        // Every module's holder must be a BaseSearchViewHolder, or this cast throws
        // ClassCastException.
        BaseSearchViewHolder searchViewHolder = (BaseSearchViewHolder) holder;
        module.onBindViewHolder(holder, itemValueWrapper.resultItem, false);
        // A fresh listener on each bind captures this position's wrapper and module, so a recycled
        // holder opens the item it currently shows.
        searchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                module.onItemClick(getActivity(), backStackManager, itemValueWrapper.resultItem);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        SearchableModule module = mergedSearchResult.get(position).module;
        int type = module.getItemViewType(mergedSearchResult.get(position).resultItem, 0);
        // Overwritten on each call, so if two modules report the same type, the map keeps the
        // module seen last.
        viewType2Searchable.put(type, module);
        return type;
    }

    @Override
    public int getItemCount() {
        return mergedSearchResult == null ? 0 : mergedSearchResult.size();
    }

    @Override
    public void onSearchStart(String keyword) {
        RLog.i(TAG, "onSearchStart");
        // Cleared so a new search does not append to the previous search's items or reuse stale
        // type mappings.
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartSubSearch(SearchableModule module, SearchableModule subModule, String keyword) {
        RLog.i(TAG, "onStartSubSearch");
    }

    @Override
    public void onModuleSearchComplete(SearchableModule module, String keyword, List<?> result) {
        RLog.i(TAG, "onModuleSearchComplete");
        // Callbacks may arrive after the fragment is detached; returning early avoids resource and
        // view access with no host.
        if (!isAdded()) {
            return;
        }
        // An empty result from one module leaves items already merged from other modules;
        // updateEmptyView shows the empty layout only if nothing at all is merged.
        if (result == null || result.size() == 0) {
            updateEmptyView(keyword);
            return;
        }
        int size = result.size();
        if (mergedSearchResult.size() > 0) {
            mergedSearchResult.size();
        }
        for (int i = 0; i < size; i++) {
            // Each result is cast to FavoritesInfo, so a module that returns other item types
            // would throw here.
            UIFavoritesInfo uiFavoritesInfo = UIFavoritesInfo.obtain((FavoritesInfo) result.get(i));
            uiFavoritesInfo.setKeyWordBrightDisplay(true);
            uiFavoritesInfo.setKeyWord(keyword);
            ItemValueWrapper value = new ItemValueWrapper(module, uiFavoritesInfo);
            mergedSearchResult.add(value);
        }
        // Sorts by creation date, newest first: dates 200 and 100 give 200 first. Equal dates
        // return 1 rather than 0.
        Collections.sort(mergedSearchResult, new Comparator<ItemValueWrapper>() {
            @Override
            public int compare(ItemValueWrapper t1, ItemValueWrapper t2) {
                if (t2.resultItem.getFavoritesInfo().getCreateDate() < t1.resultItem.getFavoritesInfo().getCreateDate()) {
                    return -1;
                }
                return 1;
            }
        });
        // A full refresh is used because the sort can move items that were added earlier.
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule module) {
        RLog.i(TAG, "onModuleSearchResultUpdate");
        if (!isAdded()) {
            return;
        }
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule module, Object removedResult) {
        RLog.i(TAG, "onModuleSearchResultRemoved");
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onResetSearch() {
        RLog.i(TAG, "onResetSearch");
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
        // Only the empty layout is hidden here; the list keeps its current visibility until
        // updateEmptyView runs again.
        favoritesEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAllModulesSearchComplete(String keyword) {
        RLog.i(TAG, "onAllModulesSearchComplete");
        if (!isAdded()) {
            return;
        }
        // Refreshes only when results exist; updateEmptyView then switches between list and empty
        // layout either way.
        if (mergedSearchResult.size() != 0) {
            searchResultAdapter.notifyDataSetChanged();
        }
        updateEmptyView(keyword);
    }

    @Override
    public void onSearchComplete(String keyword) {
        RLog.i(TAG, "onSearchComplete");
        if (!isAdded()) {
            return;
        }
        updateEmptyView(keyword);
    }

    private void updateEmptyView(String keyword) {
        RLog.i(TAG, "updateEmptyView");
        // The empty layout's first child must be a TextView. An empty keyword shows the general
        // empty text, otherwise the no-result text with the keyword filled in.
        if (mergedSearchResult.isEmpty()) {
            ((TextView) favoritesEmptyLayout.getChildAt(0)).setText(TextUtils.isEmpty(keyword) ? getString(R.string.rce_favorites_empty)
                    : getString(R.string.rce_search_no_result_previous_empty, keyword));
            favoritesEmptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            favoritesEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RLog.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.rce_favorites_search_result_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        favoritesEmptyLayout = view.findViewById(R.id.favorites_empty_view);
        searchResultAdapter = new FavoritesSearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // onTouch returns true, so touches on the root are consumed and do not reach views behind
        // this fragment.
        view.setOnTouchListener(this);
        // Registered with each view and unregistered in onDestroyView, so a view recreated on the
        // same instance, as back on the page, gets delete events again.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        RLog.i(TAG, "onDestroyView");
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        RLog.i(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Rebinds all rows when the page becomes visible to the user.
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getKeyword() {
        RLog.i(TAG, "getKeyword");
        return keyword;
    }

    @Override
    public void setKeyword(String keyword) {
        RLog.i(TAG, "setKeyword");
        this.keyword = keyword;
    }

    public void setBackStackManager(BackStackManager manager) {
        RLog.i(TAG, "setBackStackManager");
        this.backStackManager = manager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritesEvent.FavoritesSingleDeleteEvent event) {
        // Removes every wrapper whose favorite uid matches, then passes an empty keyword so an
        // emptied list shows the general empty text.
        if (mergedSearchResult != null && mergedSearchResult.size() > 0) {
            Iterator<ItemValueWrapper> iterator = mergedSearchResult.iterator();
            while (iterator.hasNext()) {
                ItemValueWrapper wrapper = iterator.next();
                if (event.getUid().equals(wrapper.resultItem.getFavoritesInfo().getUid())) {
                    iterator.remove();
                }
            }
            searchResultAdapter.notifyDataSetChanged();
            updateEmptyView("");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Always consumes the touch.
        return true;
    }
}

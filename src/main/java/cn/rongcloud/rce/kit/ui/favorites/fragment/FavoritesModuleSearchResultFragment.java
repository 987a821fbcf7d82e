/*
 * Shows favorites of one search type as a list: when the view is created it loads every favorite
 * of the module's type, and later SearchListener callbacks replace that list with keyword matches.
 * The results list is the shared state, and the adapter reads it back through getItemCount,
 * getItemViewType and onBindViewHolder, which this fragment implements by handing view creation
 * and binding to the searchable module. setSearchableModule has to run before the view is created,
 * because loadData and the adapter callbacks both use the module. An EventBus registration that
 * lasts from onCreate to onDestroy lets single-delete events take items out of the list.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.adapter.FavoritesSearchResultAdapter;
import cn.rongcloud.rce.kit.ui.favorites.module.FavoritesSimpleSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchListener;
import cn.rongcloud.searchx.SearchResultSupportFragment;
import cn.rongcloud.searchx.SearchableModule;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoritesModuleSearchResultFragment extends Fragment implements SearchResultSupportFragment, SearchListener, View.OnTouchListener {
    private RecyclerView recyclerView;
    private LinearLayout favoritesEmptyLayout;
    private FavoritesSearchResultAdapter searchResultAdapter;
    private SearchableModule searchableModule;
    /**
     * Items the adapter shows. Created in onCreateView or setSearchableModule, cleared by
     * onSearchStart and onResetSearch, and added to by loadData and onModuleSearchComplete.
     */
    private List<UIFavoritesInfo> results;
    /**
     * Set from outside through setKeyword; loadData only uses it to choose the empty-view text.
     */
    private String keyword;
    private static final String TAG = FavoritesModuleSearchResultFragment.class.getSimpleName();
    private BackStackManager backStackManager;

    /**
     * Asynchronously fetches all favorites of the module's search type and appends them to
     * results; the cast means the module must be a FavoritesSimpleSearchModule or a
     * ClassCastException is thrown.
     */
    private void loadData() {
        FavoritesTask.getInstance().getFavoriteListByType(((FavoritesSimpleSearchModule) searchableModule).getSearchType(), new SimpleResultCallback<List<FavoritesInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavoritesInfo> favoritesInfos) {
                // The callback can arrive after the fragment is detached, when getString inside
                // updateEmptyView would throw.
                if (!isAdded()) {
                    return;
                }
                // Items are appended rather than replacing the list, so anything already in
                // results stays in front of them.
                for (int i = 0; i < favoritesInfos.size(); i++) {
                    UIFavoritesInfo uiFavoritesInfo = UIFavoritesInfo.obtain(favoritesInfos.get(i));
                    results.add(uiFavoritesInfo);
                }
                updateEmptyView(keyword);
                if (results != null) {
                    searchResultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Swaps the list for the empty layout when results is empty, and the layout's first child must
     * be a TextView. An empty or null keyword gives the plain empty-favorites text; for example
     * "abc" gives the no-result string formatted with "abc".
     */
    private void updateEmptyView(String keyword) {
        RLog.i(TAG, "updateEmptyView");
        if (results.isEmpty()) {
            ((TextView) favoritesEmptyLayout.getChildAt(0)).setText(TextUtils.isEmpty(keyword) ? getString(R.string.rce_favorites_empty)
                    : getString(R.string.rce_search_no_result_previous_empty, keyword));
            favoritesEmptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            favoritesEmptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero until results has been created.
        return results == null ? 0 : results.size();
    }

    @Override
    public int getItemViewType(int i) {
        // The module decides the view type from the item, with the second argument always 0.
        return searchableModule.getItemViewType(results.get(i), 0);
    }


    @Override
    public String getKeyword() {
        RLog.i(TAG, "getKeyword");
        return keyword;
    }

    public SearchableModule getSearchableModule() {
        return searchableModule;
    }

    @Override
    public void onAllModulesSearchComplete(String s) {
        RLog.i(TAG, "onAllModulesSearchComplete");
        if (!isAdded()) {
            return;
        }
    }

    /**
     * The module binds the row with the flag false, and a click hands the same item, the activity
     * and the back stack manager back to the module.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BaseSearchViewHolder searchViewHolder = (BaseSearchViewHolder) viewHolder;
        searchableModule.onBindViewHolder(viewHolder, results.get(i), false);

        // Captured so that the click handler receives the item this row was bound to.
        final Object info = results.get(i);
        searchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchableModule.onItemClick(getActivity(), backStackManager, info);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so delete events are received for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RLog.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.rce_favorites_search_result_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        favoritesEmptyLayout = view.findViewById(R.id.favorites_empty_view);
        // A fresh list on every view creation, which discards whatever setSearchableModule
        // prepared.
        results = new ArrayList<>();
        searchResultAdapter = new FavoritesSearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        view.setOnTouchListener(this);
        // Loading starts after the adapter is attached, so the asynchronous result lands in the
        // list the adapter already reads.
        loadData();
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return searchableModule.onCreateViewHolder(viewGroup, i, null);
    }

    @Override
    public void onDestroy() {
        RLog.i(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritesEvent.FavoritesSingleDeleteEvent event) {
        if (results != null && results.size() > 0) {
            for (Iterator<UIFavoritesInfo> iterator = results.iterator(); iterator.hasNext(); ) {
                UIFavoritesInfo info = iterator.next();
                if (event.getUid().equals(info.getFavoritesInfo().getUid())) {
                    iterator.remove();
                }
            }
            searchResultAdapter.notifyDataSetChanged();
            updateEmptyView("");
        }
    }


    /**
     * Wraps each raw result with keyword highlighting switched on; every element of list must be a
     * FavoritesInfo. Results are appended, so onSearchStart is what clears the earlier ones.
     */
    @Override
    public void onModuleSearchComplete(SearchableModule searchableModule, String keyword, List<?> list) {
        RLog.i(TAG, "onModuleSearchComplete");
        if (!isAdded()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            UIFavoritesInfo info = UIFavoritesInfo.obtain((FavoritesInfo) list.get(i));
            info.setKeyWordBrightDisplay(true);
            info.setKeyWord(keyword);
            results.add(info);
        }

        updateEmptyView(keyword);
        if (results != null) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule module, Object removedResult) {
        RLog.i(TAG, "onModuleSearchResultRemoved");
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule searchableModule) {
        RLog.i(TAG, "onModuleSearchResultUpdate");
        if (!isAdded()) {
            return;
        }
        searchResultAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and hides the empty layout without making the recycler visible again.
     */
    @Override
    public void onResetSearch() {
        RLog.i(TAG, "onResetSearch");
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
        favoritesEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSearchComplete(String keyword) {
        RLog.i(TAG, "onSearchComplete");
        if (!isAdded()) {
            return;
        }
        updateEmptyView(keyword);
    }

    /**
     * Clears the list before the module's results arrive through onModuleSearchComplete. There is
     * no isAdded check, so results and the adapter must already exist.
     */
    @Override
    public void onSearchStart(String s) {
        RLog.i(TAG, "onSearchStart");
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartSubSearch(SearchableModule parentModule, SearchableModule subModule, String keyword) {
        RLog.i(TAG, "onStartSubSearch");
    }

    // Consume touches so they don't reach the views underneath
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        RLog.i(TAG, "setBackStackManager");
        this.backStackManager = backStackManager;
    }

    @Override
    public void setKeyword(String keyword) {
        RLog.i(TAG, "setKeyword");
        this.keyword = keyword;
    }

    /**
     * Clears results only when a different module is passed in, so items of one type are not shown
     * under another. Passing the same module again keeps its items.
     */
    public void setSearchableModule(SearchableModule searchableModule) {
        RLog.i(TAG, "setSearchableModule");
        if (this.searchableModule != searchableModule) {
            if (this.results == null) {
                this.results = new ArrayList<>();
            } else {
                this.results.clear();
            }
        }
        this.searchableModule = searchableModule;
    }

    /**
     * Refreshes the list when the fragment becomes visible, which needs the adapter created in
     * onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        RLog.i(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows the results of one SearchableModule in a RecyclerView that ends with a footer row. The
 * fragment acts as the data source that SearchResultAdapter calls back for counts, view types,
 * holder creation and binding. The module decides the count, view types, binding and click
 * actions. Results arrive through SearchListener callbacks, and only those from this fragment's
 * own module are appended. When scrolling stops at the footer and more results remain, the
 * module's offset is advanced and it searches again, giving paged loading guarded by mIsLoading.
 * After each page the category header and the empty-state message are refreshed. Back, reset and
 * new searches clear the list and the module offset.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.searchx.common.StyledTextView;
import cn.rongcloud.searchx.viewHolder.BaseSearchResultViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;
import cn.rongcloud.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ModuleSearchResultFragment extends Fragment
        implements SearchResultSupportFragment,
        SearchListener,
        View.OnTouchListener,
        PickManager.OnCheckStatusUpdateListener,
        OnBackPressedListener {

    /**
     * 搜索单个搜索列表的内容的实体类
     */
    private SearchableModule searchableModule;
    /**
     * Accumulates every loaded page in display order. Positions here match adapter positions; the
     * footer follows the last item.
     */
    private List results = new ArrayList<>();
    private RecyclerView recyclerView;
    private SearchResultAdapter searchResultAdapter;

    private LoadingDialog mDialog = null;
    /**
     * Set when a pick-status refresh happens while the footer is the last visible row. The next
     * footer bind is then skipped once and the flag cleared.
     */
    private boolean isNotifyByCheck = false;
    /**
     * 表示当前的分类目录
     */
    private String categoryName = null;

    /**
     * View-type hints passed to the module, which returns the final type.
     */
    private int normalType = 0;
    private int footType = 1;
    /**
     * Stays true until the loaded count reaches the module's total.
     */
    private boolean hasMore = true;
    /**
     * Copied from the footer holder on bind. When true, loading also starts with the
     * second-to-last row visible.
     */
    private boolean fadeTips = false;
    private boolean mIsLoading = false;

    private String keyword;
    private BackStackManager backStackManager;
    private TextView categoryTextView;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem = 0;
    private StyledTextView textViewEmpty;
    private View emptyLayout;

    private void updateCategory(String categoryName) {
        // The header needs both a category name and at least one loaded result. For example,
        // category "Contacts" with a total of 12 is formatted into rce_search_category_label.
        int count = searchableModule.getTotalSearchResultCount(results);
        if (TextUtils.isEmpty(categoryName) || results == null || results.size() == 0) {
            categoryTextView.setVisibility(View.GONE);
        } else {
            categoryTextView.setVisibility(View.VISIBLE);
            categoryTextView.setText(
                    getString(R.string.rce_search_category_label, categoryName, count));
        }
    }

    private void updateEmptyView(String keyword) {
        if (results != null && results.isEmpty()) {
            /**
             * 需要被强调SpannableString的完整String数据
             */
            String fullText =
                    String.format(getString(R.string.rce_search_no_result_previous_empty), keyword);
            // The highlighted range is the first occurrence of the keyword in the formatted
            // message.
            int startIndex = fullText.indexOf(keyword);
            int endIndex = startIndex + keyword.length();
            textViewEmpty.setTextAndStyle(fullText, startIndex, endIndex);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            categoryTextView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            updateCategory(categoryName);
        }
    }

    @Override
    public int getItemCount() {
        // getItemViewType treats the last position of this count as the footer.
        return searchableModule.getItemCount(results);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = null;
        int viewType = normalType;
        // For example, 5 results give a count of 6. Position 5 becomes footType with a null
        // object, and positions 0–4 pass results.get(position).
        if (position == getItemCount() - 1) {
            viewType = footType;
        } else {
            object = results.get(position);
        }
        return searchableModule.getItemViewType(object, viewType);
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    public SearchableModule getSearchableModule() {
        return searchableModule;
    }

    @Override
    public void onAllModulesSearchComplete(String keyword) {
        // A callback arriving after detachment does nothing.
        if (!isAdded()) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean onBackClick() {
        // Cancels the running search and clears the list and offset. It returns false, so the
        // caller does not treat back as handled and goes on to pop or finish.
        SearchManager.getInstance().cancelSearch();
        searchableModule.resetOffset();
        recyclerView.removeAllViews();
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Same cleanup as onBackClick. Returning false lets the activity's default back handling
        // run.
        SearchManager.getInstance().cancelSearch();
        searchableModule.resetOffset();
        recyclerView.removeAllViews();
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        return false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FootViewHolder) {
            // Skips this bind once so a check-status refresh does not re-read fadeTips or rebind
            // the footer's load state.
            if (isNotifyByCheck) {
                isNotifyByCheck = false;
                return;
            }
            fadeTips = ((FootViewHolder) holder).isFadeTips();
            searchableModule.onBindViewHolder(holder, null, hasMore);
        } else {
            // Every non-footer holder is assumed to be a BaseSearchResultViewHolder created by the
            // module.
            BaseSearchResultViewHolder swipeFunctionViewHolder =
                    (BaseSearchResultViewHolder) holder;
            searchableModule.onBindViewHolder(holder, results.get(position), hasMore);
            if (!searchableModule.enableItemClick(results.get(position))) {
                // Items the module does not allow to be clicked return here, before any click
                // listeners are set in this bind.
                return;
            }
            // The listeners capture the item bound at this position, so they act on that object
            // even if the list shifts later.
            final Object object = results.get(position);

            swipeFunctionViewHolder
                    .getItemView()
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchableModule.onItemClick(
                                            getActivity(), backStackManager, object);
                                }
                            });
            swipeFunctionViewHolder
                    .getItemView()
                    .setOnLongClickListener(
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    searchableModule.onItemLongClick(getActivity(), object);
                                    // Returning true consumes the long press, so no click follows
                                    // it.
                                    return true;
                                }
                            });
        }
    }

    @Override
    public void onCheckStatusUpdate(String openId) {
        searchResultAdapter.notifyDataSetChanged();
        // For example, 10 items plus the footer give 11; with lastVisibleItem 10, 10+1 == 11, so
        // the footer is the last visible row and its rebind is suppressed.
        if ((lastVisibleItem + 1) == getItemCount()) {
            isNotifyByCheck = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.rce_contact_searchx_fragment_module_search_result, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        categoryTextView = view.findViewById(R.id.tv_title);

        emptyLayout = view.findViewById(R.id.emptyLayout);
        textViewEmpty = view.findViewById(R.id.text_empty);

        searchResultAdapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // newState 0 is the idle scroll state. For example, 20 results plus the
                        // footer give 21: loading starts at lastVisibleItem 20, or at 19 when
                        // fadeTips is set. mIsLoading blocks a second request until the page
                        // arrives.
                        if (hasMore
                                && !mIsLoading
                                && newState == 0
                                && ((lastVisibleItem + 1) == getItemCount()
                                || (fadeTips && (lastVisibleItem + 2) == getItemCount()))) {
                            // The offset is advanced before searching, so the module fetches the
                            // next page with the same word.
                            searchableModule.changeOffset();
                            searchableModule.search(searchableModule.getSearchWord());
                            mIsLoading = true;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    }
                });

        // Returning true from onTouch consumes touches the root view receives, so they do not pass
        // through to views behind this fragment.
        view.setOnTouchListener(this);
        // Paired with the unregister call in onDestroy.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return searchableModule.onCreateViewHolder(parent, viewType, results);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    public void onModuleSearchComplete(SearchableModule module, String keyword, List results) {
        // The loading lock and dialog are released before the isAdded check, so a late result
        // still frees them.
        mIsLoading = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (!isAdded()) {
            return;
        }
        // Callbacks for other modules are ignored.
        if (searchableModule != module) {
            return;
        }
        if (results != null) {
            this.results.addAll(results);
        }
        // Compares the accumulated size with the total the module reports.
        hasMore = this.results.size() != module.getTotalSearchResultCount(results);
        categoryName = module.getCategoryName(getActivity());
        updateCategory(categoryName);
        updateEmptyView(keyword);
        if (results != null && results.size() > 0) {
            // For example, 10 rows already loaded plus a page of 10 inserts 10 rows from index 10.
            // On the last page the whole list is refreshed, so the footer rebinds with hasMore
            // false.
            if (hasMore) {
                searchResultAdapter.notifyItemRangeInserted(
                        this.results.size() - results.size(), results.size());
            } else {
                searchResultAdapter.notifyDataSetChanged();
            }
        } else {
            updateEmptyView(keyword);
        }
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule module, Object result) {
        if (!isAdded()) {
            return;
        }
        int index = -1;
        // The loop runs over the loaded results only, since the footer has no item.
        for (int i = 0, count = results.size(); i < count; i++) {
            // Only the first equal item is removed. Its index is also its adapter position because
            // items come before the footer.
            if (result.equals(results.get(i))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            results.remove(index);
            searchResultAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule module) {
        if (!isAdded()) {
            return;
        }
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResetSearch() {
        // Passing null to updateCategory hides the header. The offset reset makes the next search
        // start from the first page.
        recyclerView.removeAllViews();
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
        updateCategory(null);
        searchableModule.resetOffset();
    }

    @Override
    public void onSearchComplete(String keyword) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onSearchStart(String keyword) {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // An empty keyword hides the header. The list is emptied before the new results arrive.
        if (("").equals(keyword)) {
            categoryTextView.setVisibility(View.GONE);
        }
        recyclerView.removeAllViews();
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        this.backStackManager = backStackManager;
    }

    @Override
    public void onStartSubSearch(
            SearchableModule searchableModule, SearchableModule subModule, String subKeyword) {
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchableModule(SearchableModule searchableModule) {
        // Switching to a different module drops rows loaded for the old one; setting the same
        // module keeps them.
        if (this.searchableModule != searchableModule) {
            results.clear();
        }
        this.searchableModule = searchableModule;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Rebinds all rows when this fragment becomes visible to the user.
            searchResultAdapter.notifyDataSetChanged();
        }
    }
}

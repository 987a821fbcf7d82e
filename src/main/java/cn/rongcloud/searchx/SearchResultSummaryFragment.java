/*
 * Shows the results of several searchable modules merged into one RecyclerView, and serves as the
 * adapter's data source through SearchResultSupportFragment. onSearchStart clears the list. Each
 * onModuleSearchComplete then inserts one module's rows into mergedSearchResult, at a position set
 * by module priority. getItemViewType records which module owns each view type, so that
 * onCreateViewHolder can hand creation to that module. In summary mode a module gets a category
 * label, up to three rows, an optional show-more row and a divider; append mode inserts the rows
 * alone. An empty layout replaces the list when nothing is shown.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.searchx.common.StyledTextView;
import cn.rongcloud.searchx.viewHolder.BaseSearchResultViewHolder;
import cn.rongcloud.searchx.viewHolder.CategoryItemViewHolder;
import cn.rongcloud.searchx.viewHolder.DividerItemViewHolder;
import cn.rongcloud.searchx.viewHolder.ShowMoreItemViewHolder;
import cn.rongcloud.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchResultSummaryFragment extends Fragment
        implements SearchListener,
        SearchResultSupportFragment,
        OnBackPressedListener,
        View.OnTouchListener,
        PickManager.OnCheckStatusUpdateListener {

    /**
     * Mode values are stored in the fragment arguments under "mode", and newInstance rejects any
     * other value.
     */
    public static final int MODE_SUMMARY = 0;
    public static final int MODE_APPEND = 1;

    // 每个模块拥有的最大的初始化item有多少个
    private static final int MAX_ITEM_COUNT_PER_MODULE = 3;

    /**
     * Created around this fragment in onCreateView. Every change to mergedSearchResult is followed
     * by a notify call on it so the list stays in step.
     */
    private SearchResultAdapter searchResultAdapter;
    /**
     * A flat list of every row: labels, results, show-more entries and dividers. Each wrapper
     * carries the module it came from, including the non-result rows.
     */
    private List<ItemValueWrapper> mergedSearchResult = new ArrayList<>();
    /**
     * Maps the view types returned by modules back to their module. It is filled in
     * getItemViewType and read in onCreateViewHolder, and it is cleared together with the row
     * list.
     */
    private SparseArray<SearchableModule> viewType2Searchable = new SparseArray<>();
    private String keyword;
    private OnShowMoreItemClickListener onShowMoreItemClickListener;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private BackStackManager backStackManager;
    /**
     * onCreateView overwrites this from the arguments, where a missing "mode" key yields 0, which
     * is summary mode.
     */
    private int mode = MODE_APPEND; // 0:summary  1:append
    private View emptyLayout;
    private StyledTextView mEmptyText;
    private LoadingDialog mDialog = null;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rce_contact_searchx_fragment_summary, container, false);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        mode = getArguments().getInt("mode", 0);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyLayout = root.findViewById(R.id.emptyLayout);
        mEmptyText = root.findViewById(R.id.text_empty);
        searchResultAdapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // onTouch returns true, so the root consumes every touch it receives.
        root.setOnTouchListener(this);
        // Paired with the unregister call in onDestroyView.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        return root;
    }

    public static SearchResultSummaryFragment newInstance(int mode) {

        if (mode != MODE_APPEND && mode != MODE_SUMMARY) {
            throw new IllegalArgumentException("mode invalid");
        }

        Bundle args = new Bundle();
        args.putInt("mode", mode);
        SearchResultSummaryFragment fragment = new SearchResultSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onStartSubSearch(
            SearchableModule parentModule, SearchableModule subModule, String keyword) {
    }

    /**
     * Closes the loading dialog if one exists and returns false, leaving the back press
     * unconsumed.
     */
    @Override
    public boolean onBackPressed() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        return false;
    }

    /**
     * The view type is a layout resource id and is inflated first for every type. The three fixed
     * layouts get their own holders; any other type goes to the module that getItemViewType
     * recorded for it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate =
                LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.rce_item_divider_20) {
            return new DividerItemViewHolder(inflate);
        } else if (viewType == R.layout.rce_searchx_item_label) {
            return new CategoryItemViewHolder(inflate);
        } else if (viewType == R.layout.rce_searchx_item_show_more) {
            return new ShowMoreItemViewHolder(inflate);
        }
        return viewType2Searchable.get(viewType).onCreateViewHolder(parent, viewType, null);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder viewHolder,
            int position) {

        // position indexes mergedSearchResult directly. In summary mode getItemCount hides the
        // last entry, so binding never reaches it.
        final ItemValueWrapper itemValueWrapper = mergedSearchResult.get(position);
        final SearchableModule module = itemValueWrapper.module;

        if (viewHolder instanceof ShowMoreItemViewHolder) {
            ShowMoreItemViewHolder showMoreItemViewHolder = (ShowMoreItemViewHolder) viewHolder;
            showMoreItemViewHolder.setOnShowMoreItemClickListener(this.onShowMoreItemClickListener);
            showMoreItemViewHolder.update(module, itemValueWrapper.showMoreText);
        } else if (viewHolder instanceof CategoryItemViewHolder) {
            CategoryItemViewHolder categoryItem = (CategoryItemViewHolder) viewHolder;
            categoryItem.update(module, itemValueWrapper.categoryText);
        } else if (viewHolder instanceof DividerItemViewHolder) {
            // no implement
        } else {
            BaseSearchResultViewHolder baseSearchResultViewHolder =
                    (BaseSearchResultViewHolder) viewHolder;
            // isSummaryMode is passed as false in both modes.
            module.onBindViewHolder(
                    viewHolder, itemValueWrapper.resultItem, false);

            // Rows whose module refuses clicks drop any listener from an earlier bind and return.
            if (!module.enableItemClick(itemValueWrapper.resultItem)) {
                baseSearchResultViewHolder.getItemView().setOnClickListener(null);
                return;
            }

            // A new listener is made on each bind and captures this row's wrapper. Clicks go to
            // the module with the activity and whatever setBackStackManager stored.
            baseSearchResultViewHolder
                    .getItemView()
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    module.onItemClick(
                                            getActivity(), backStackManager, itemValueWrapper.resultItem);
                                }
                            });
        }
    }

    /**
     * In summary mode, reports one fewer row than the list holds, so the last entry, the divider
     * of the last module, is never shown; with 0 or 1 entries the count is 0. Append mode reports
     * every row.
     */
    @Override
    public int getItemCount() {
        if (mode == MODE_APPEND) {
            return mergedSearchResult.size();
        }
        // 去掉最后一个item
        return mergedSearchResult.size() - 1 > 0 ? mergedSearchResult.size() - 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Flags are checked in the order divider, show-more, category label. Any other row is a
        // result row whose type comes from its module.
        ItemValueWrapper element = mergedSearchResult.get(position);
        if (element.isDivider) {
            return R.layout.rce_item_divider_20;
        }
        if (element.isShowMore) {
            return R.layout.rce_searchx_item_show_more;
        }
        if (element.isCategoryLabel) {
            return R.layout.rce_searchx_item_label;
        }
        SearchableModule module = element.module;
        // Passes 0 as the position. The result is recorded so onCreateViewHolder can find the
        // module for this type.
        int viewType = module.getItemViewType(mergedSearchResult.get(position).resultItem, 0);
        viewType2Searchable.put(viewType, module);
        return viewType;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    public void setOnShowMoreItemClickListener(
            OnShowMoreItemClickListener onShowMoreItemClickListener) {
        this.onShowMoreItemClickListener = onShowMoreItemClickListener;
    }

    @Override
    public boolean onBackClick() {
        return false;
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        this.backStackManager = backStackManager;
    }

    @Override
    public void onResetSearch() {
        // Both the rows and the type-to-module map are dropped, so later view types are recorded
        // again.
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckStatusUpdate(String uid) {
        // Any check-status change rebinds the whole list so selection state is redrawn. The uid is
        // not used.
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The list is refreshed each time the fragment becomes visible.
        if (isVisibleToUser) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    private void updateEmptyView(String keyword) {
        if (mergedSearchResult.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            String noResultPreviousEmpty = String.format(
                    getString(R.string.rce_search_no_result_previous_empty), keyword);
            // Finds the keyword inside the formatted message so only that span is styled. For
            // example, if "ab" starts at index 5, characters 5 to 7 are styled.
            int index = noResultPreviousEmpty.indexOf(keyword);
            mEmptyText.setTextAndStyle(noResultPreviousEmpty, index, index + keyword.length());
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModuleSearchComplete(
            SearchableModule searchableModule, String keyword, List<?> searchResult) {
        // Results that arrive after the fragment is detached are ignored, because getString and
        // getActivity below need an attached fragment.
        if (!isAdded()) {
            return;
        }

        // A null or empty result counts as zero. Only the empty view is updated, and no rows are
        // inserted.
        int searchResultCount = (searchResult == null ? 0 : searchResult.size());
        if (searchResultCount < 1) {
            updateEmptyView(keyword);
            return; // 当查询结果为空时不进入
        }

        // 进行排序
        int insertPosition = 0; // 要插入的位置
        // This loop has two jobs. If any row already belongs to a module with the same category
        // name, the whole result is dropped. Otherwise it looks for the insert point.
        for (int i = 0; i < mergedSearchResult.size(); i++) {
            // 检查当前模块是否已经有数据了
            if (mergedSearchResult
                    .get(i)
                    .module
                    .getCategoryName(getActivity())
                    .equals(searchableModule.getCategoryName(getActivity()))) {
                return;
            }

            // 寻找要插入的位置
            if (mergedSearchResult.get(i).module.getPriority()
                    > searchableModule.getPriority()) {
                if (i == mergedSearchResult.size() - 1
                        || mergedSearchResult.get(i + 1).module.getPriority()
                        < searchableModule.getPriority()) {
                    insertPosition = i + 1;
                    break;
                }
            }
        }

        ItemValueWrapper resultItem;
        // The module's total count appears in the category label, apart from the rows actually
        // inserted.
        int totalSearchResultCount =
                searchableModule.getTotalSearchResultCount(searchResult);

        // With 5 results: label + 3 rows + show-more + divider = 6 rows. With 2 results: label + 2
        // rows + divider = 4 rows.
        if (mode == MODE_SUMMARY) {
            // 获得该类别下的数据
            int nextPosition = insertPosition;
            // 插入category项
            ItemValueWrapper categoryItem = new ItemValueWrapper(searchableModule, null);
            categoryItem.isCategoryLabel = true;

            categoryItem.categoryText =
                    getString(
                            R.string.rce_search_category_label,
                            searchableModule.getCategoryName(getActivity()),
                            totalSearchResultCount);

            mergedSearchResult.add(insertPosition, categoryItem);
            nextPosition++;
            // 插入数据
            int position = 0;
            // At most MAX_ITEM_COUNT_PER_MODULE result rows are inserted per module.
            while (position < searchResultCount) {
                if (position >= MAX_ITEM_COUNT_PER_MODULE) {
                    break;
                }
                // 插入具体的数据
                resultItem = new ItemValueWrapper(searchableModule, searchResult.get(position));
                mergedSearchResult.add(nextPosition++, resultItem);
                position++;
            }
            // 插入显示更多，假如数据数量X大于MAX_ITEM_COUNT_PER_MODULE
            if (searchResultCount > MAX_ITEM_COUNT_PER_MODULE) {
                ItemValueWrapper showMoreItem = new ItemValueWrapper(searchableModule, null);
                showMoreItem.isShowMore = true;
                showMoreItem.showMoreText =
                        getString(
                                R.string.rce_search_show_more,
                                searchableModule.getCategoryName(getActivity()));
                mergedSearchResult.add(nextPosition++, showMoreItem);
            }

            // 插入分割线item
            ItemValueWrapper dividerItem = new ItemValueWrapper(searchableModule, null);
            dividerItem.isDivider = true;
            mergedSearchResult.add(nextPosition++, dividerItem);
            // nextPosition - insertPosition is the number of rows added just above, so only that
            // range is animated in.
            searchResultAdapter.notifyItemRangeInserted(insertPosition, nextPosition - insertPosition);
        } else {
            int nextPosition = insertPosition;
            int position = 0;
            // Append mode inserts every result row, with no label, show-more or divider.
            while (position < searchResultCount) {
                // 插入具体的数据
                resultItem = new ItemValueWrapper(searchableModule, searchResult.get(position));
                mergedSearchResult.add(nextPosition++, resultItem);
                position++;
            }
            searchResultAdapter.notifyItemRangeInserted(insertPosition, nextPosition - insertPosition);
        }

        updateEmptyView(keyword);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onSearchStart(String keyword) {
        // Shows the dialog only if one exists and is not already showing. The previous results are
        // then wiped before module callbacks arrive.
        if (null != mDialog && !mDialog.isShowing())
            mDialog.show();
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchComplete(String keyword) {
        if (!isAdded()) {
            return;
        }
        updateEmptyView(keyword);
    }

    @Override
    public void onAllModulesSearchComplete(String keyword) {
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment is
        // detached.
        if (null != mDialog)
            mDialog.dismiss();
        if (!isAdded()) {
            return;
        }

        // After all modules finish, a non-empty list is fully rebound and scrolled back to the
        // top.
        if (mergedSearchResult.size() != 0) {
            searchResultAdapter.notifyDataSetChanged();
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }

        updateEmptyView(keyword);
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule module) {
        if (!isAdded()) {
            return;
        }
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule module, Object uidS) {
        if (!isAdded()) {
            return;
        }
    }
}

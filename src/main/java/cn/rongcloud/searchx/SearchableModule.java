/*
 * The contract a search source implements. It is initialised with a SearchManager and a context,
 * searches a keyword with paging offsets, and reports a category name and priority that order
 * merged results. It also supplies view types, view holders, binding and click handling for its
 * result objects.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 搜索人员接口,所有SearchModule必须实现此接口
 *
 * @param <SearchResultObject> 搜索结果类型,
 */
public interface SearchableModule<SearchResultObject> {

    /**
     * 根据搜索关键词进行搜索,该搜索如果是异步操作的话，该异步操作本质上必须具有stopSearch功能.<p/>
     *
     * @param searchWord 搜索词
     */
    void search(String searchWord);

    void cancelSearch();

    void changeOffset();

    /**
     * 重置偏移值
     */
    void resetOffset();

    /**
     * 初始化
     */
    void onInit(SearchManager searchManager, Context context);

    /**
     * 反初始化
     *
     */
    void onDeInit();

    /**
     * 获得当前搜索词
     *
     */
    String getSearchWord();

    /**
     * 获得分页偏移值
     *
     */
    int getPageOffset();

    /**
     * 该模块显示在搜索页的名称
     *
     */
    String getCategoryName(Context context);

    /**
     * 该模块的优先级,优先级值越大的越在前面
     */
    int getPriority();

    /**
     * SearchResultSummaryFragment shows this number in the category label, separately from the
     * capped rows it inserts.
     */
    int getTotalSearchResultCount(List<SearchResultObject> searchResult);

    /**
     * 返回该模块在数据集中的总数量.
     *
     */
    int getItemCount(List<SearchResultObject> searchResult);

    /**
     * SearchResultSummaryFragment inflates the returned value as a layout resource before
     * delegating, so it must be a layout id. It must also differ from the divider, label and
     * show-more layouts, which are handled without this module.
     */
    int getItemViewType(SearchResultObject data, int position);

    RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType, List<?> showMoreSearchResult);

    /**
     * When this returns false, SearchResultSummaryFragment clears the row's click listener.
     */
    boolean enableItemClick(SearchResultObject item);

    boolean enableItemLongClick(SearchResultObject item);

    // 当前的onBindViewHolder
    void onBindViewHolder(
            RecyclerView.ViewHolder viewHolder, SearchResultObject object, boolean isSummaryMode);

    void onItemClick(Context context, BackStackManager backStackManager, SearchResultObject object);

    void onItemLongClick(Context context, SearchResultObject object);

    void setAttachTag(long parentModuleId);

    long getAttachTag();

    String getHint(Context context);
}

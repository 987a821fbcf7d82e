/*
 * Base for search modules that supplies default behaviour and shared state. onInit stores the
 * SearchManager and copies its attach tag; subclasses use searchManager, searchKeyWord, pageSize
 * and pageOffset in their searches. The final onCreateViewHolder inflates the layout whose
 * resource id equals the view type, then hands the view to the abstract overload, so subclasses
 * must return layout ids from getItemViewType.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.SearchableModule;

import java.util.List;

public abstract class SimpleSearchModule<ResultItemType> implements SearchableModule<ResultItemType> {

    protected OnSearchResultItemClickListener<ResultItemType> onSearchResultItemClickListener;
    /**
     * Copied from the manager in onInit and replaceable through setAttachTag.
     */
    private long attachTag;
    public SearchManager searchManager;
    public String searchKeyWord;
    public int totalSearchResultCount = 0;
    public final int NORMAL_TYPE = 0;
    public final int FOOT_TYPE = 1;
    /**
     * Paging starts at a size of 20 and offset 0; subclasses that page move the offset themselves.
     */
    public int pageSize=20;
    public int pageOffset=0;
    @Override
    public void onInit(SearchManager searchManager, Context context) {
        this.searchManager = searchManager;
        // searchManager must be non-null here, and onInit has to run before any search so subclass
        // callbacks have a manager to report to.
        this.attachTag = searchManager.getAttachTag();
    }

    @Override
    public void onDeInit() {

    }

    @Override
    public long getAttachTag() {
        return attachTag;
    }

    @Override
    public void setAttachTag(long attachTag) {
        this.attachTag = attachTag;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getHint(Context context) {
        return "";
    }

    @Override
    public void cancelSearch() {

    }

    @Override
    public void onItemLongClick(Context context, ResultItemType data) {

    }

    @Override
    public boolean enableItemClick(ResultItemType data) {
        // By default every item is clickable and none are long-clickable.
        return true;
    }

    @Override
    public boolean enableItemLongClick(ResultItemType data) {
        return false;
    }

    /**
     * 设置搜索结果选项点击回调
     *
     * @param listener 回调
     */
    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener<ResultItemType> listener) {
        this.onSearchResultItemClickListener = listener;
    }

    public OnSearchResultItemClickListener<ResultItemType> getOnSearchResultItemClickListener() {
        return onSearchResultItemClickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, List datas) {
        // viewType is used directly as the layout resource id and inflated without attaching to
        // parent, leaving RecyclerView to add the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return onCreateViewHolder(view, viewType,datas);
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List<ResultItemType> datas);
}

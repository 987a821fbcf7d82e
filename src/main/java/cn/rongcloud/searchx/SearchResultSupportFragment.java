/*
 * The contract by which a fragment feeds RecyclerView adapter callbacks (view creation, binding,
 * item count, view type) and holds the current search keyword. SearchResultSummaryFragment
 * implements it.
 */
package cn.rongcloud.searchx;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 如果拥有某个 Fragment 继承自本 Fragment，则该 Fragment 被成为模式视图类型，应该如果在查询模式中，需要查询多个
 * 模块的结果，并希望在这些结果中进行滚动则搜索模块的 Fragment 必须继承自本 Fragment.
 *
 */
public interface SearchResultSupportFragment {

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    int getItemCount();

    int getItemViewType(int position);

    String getKeyword();

    void setKeyword(String keyword);

}

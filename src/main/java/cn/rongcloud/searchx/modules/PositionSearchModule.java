/*
 * Searches positions on the server one page at a time and lists each match as a row with a count
 * and organization path, plus a footer row. search sends the keyword with the current pageSize and
 * pageOffset, reports the page to the SearchManager, then stores the page size as the result
 * count. changeOffset and resetOffset move the page window that the next search reads. Tapping a
 * position row builds a PositionStaffSearchModule for that position, gives it the same click
 * listener and manager, and opens it as a sub-search.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.OrganizationHelper;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import io.rong.common.RLog;

import java.util.List;

public class PositionSearchModule extends SimpleSearchModule<SearchStaffInfo> {

    private static final String TAG = "PositionSearchModule";
    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_position_category);
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_position);
    }

    @Override
    public void changeOffset() {
        // Moves the window one page forward, so with pageSize 20 the offset goes 0, 20, 40; only
        // the next search call uses the new value.
        pageOffset+=pageSize;
    }

    @Override
    public int getItemCount(List list) {
        // The extra one reserves a row for the footer; a null list yields 0 so no rows show, while
        // an empty list still yields 1 for the footer alone.
        return list == null ? 0 : list.size()+1;
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getTotalSearchResultCount(List list) {
        // Ignores the list and returns the size of the last non-null page received from search,
        // not a server-wide total.
        return totalSearchResultCount;
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public void search(final String keyword) {
        searchKeyWord = keyword;
        // pageOffset is read at call time, so it must be moved with changeOffset or resetOffset
        // before this call to fetch a different page.
        UserTask.getInstance().searchPositionFromServer(keyword,pageSize,pageOffset,new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                // The manager is notified before the count is updated, so anything it reads from
                // getTotalSearchResultCount during this call still sees the previous page's size.
                searchManager.onModuleSearchComplete(PositionSearchModule.this, keyword, searchStaffInfos);
                // A null result leaves the previous count in place.
                if (searchStaffInfos != null) {
                    totalSearchResultCount = searchStaffInfos.size();
                    RLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List datas) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType is a layout resource id, matching what getItemViewType returns; any other id
        // leaves the holder null.
        if (viewType == R.layout.rce_searchx_fragment_position_result_item) {
            viewHolder = new PositionItemViewHolder(itemView, false);
        } else if(viewType == R.layout.rce_searchx_item_footview) {
            viewHolder =new FootViewHolder(itemView,datas);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(SearchStaffInfo data, int position) {
        int layoutId = R.layout.rce_searchx_fragment_position_result_item;
        // Position 1 maps to the footer layout; position 0 and every position from 2 on use the
        // result-item layout.
        if(position==0){
            layoutId = R.layout.rce_searchx_fragment_position_result_item;
        }else if(position==1){
            layoutId = R.layout.rce_searchx_item_footview;
        }
        return layoutId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo data, boolean disableListener) {
        // Footer rows only take the disableListener flag; every other holder is cast to
        // PositionItemViewHolder and bound to the data.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.update(disableListener);
        } else {
            PositionItemViewHolder personItemViewHolder = (PositionItemViewHolder) holder;
            personItemViewHolder.update(data);
        }
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo data) {
        // onInit runs before startSubSearch so the child module already has the manager and attach
        // tag when the sub-search begins; the row's name is passed as the sub-search label.
        PositionStaffSearchModule staffSearchModule = new PositionStaffSearchModule(context, data.getPosition());
        staffSearchModule.setOnSearchResultItemClickListener(getOnSearchResultItemClickListener());
        staffSearchModule.onInit(searchManager, context);
        searchManager.startSubSearch(this, staffSearchModule, data.getName());
    }

    @Override
    public int getPriority() {
        // Overrides the base default of 0.
        return 900;
    }

    protected class PositionItemViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {

        public PositionItemViewHolder(View itemView, boolean disableListener) {
            super(itemView, true);
        }

        @Override
        public void update(SearchStaffInfo data) {
            // The matched span of the name is styled first, then the formatted count text is
            // appended after the name.
            title.setTextAndStyle(data.getName(), data.getNameMatchStart(), data.getNameMatchEnd());
            String result = String.format(itemView.getContext().getResources().getString(R.string.rce_search_result_item), data.getCount());
            title.append(result);

            portrait.setImageResource(R.drawable.rce_search_category_position);
            List<OrganizationPathInfo> organizationPathInfoList = data.getOrganizationPathInfoList();
            String orgPath = "";
            if (organizationPathInfoList != null && !organizationPathInfoList.isEmpty()) {
                orgPath = OrganizationHelper.getOrganizationPathString(organizationPathInfoList);
            }
            // The detail line is hidden when the path list is null, empty, or renders to an empty
            // string, so rows without a path collapse to the title only.
            if (TextUtils.isEmpty(orgPath)) {
                detail.setVisibility(View.GONE);
            }else {
                detail.setText(orgPath);
                detail.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Searches friends by name and lists them as checkable staff rows. Rows reuse the staff item
 * holder from the parent class, and a footer row closes the list. The friend search is not paged:
 * each call reports the whole result and stores its size as the total.
 */
package cn.rongcloud.picker.search;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import java.util.List;

/**
 * 默认联系人搜索模块
 */
public class CheckableFriendSearchModule extends CheckableStaffSearchModule {
    @Override
    public String getCategoryName(Context context) {
        return context.getResources().getString(R.string.rce_contact_my_friends);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View parent, int viewType, List resultList) {
        RecyclerView.ViewHolder holder = null;
        // View types are layout resource ids; any other id leaves the holder null.
        if (viewType == R.layout.rce_searchx_fragment_base_checkable_result_item) {
            holder = new CheckableStaffItemViewHolder(parent);
        } else if (viewType == R.layout.rce_searchx_item_footview) {
            holder = new FootViewHolder(parent, resultList);
        }
        return holder;
    }

    @Override
    public void search(String keyword) {
        FriendTask.getInstance().searchFriendsWithName(keyword, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> staffInfos) {
                // A null result keeps the previous total but is still passed on as the completed
                // result.
                if (staffInfos != null) {
                    totalSearchResultCount = staffInfos.size();
                }
                searchManager.onModuleSearchComplete(CheckableFriendSearchModule.this, keyword, staffInfos);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo searchResult, boolean isLast) {
        // Footer rows only get the last-row flag; every other row is assumed to be a staff item
        // holder.
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).update(isLast);
        } else {
            ((CheckableStaffItemViewHolder) holder).update(searchResult);
        }
    }

    /**
     * Staff row variant whose updateDetail is empty, so the detail line is never filled from the
     * staff info.
     */
    protected class CheckableFriendViewHolder extends CheckableStaffItemViewHolder {
        public CheckableFriendViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateDetail(SearchStaffInfo staffInfo) {
            // 不显示staffInfo的部门
        }
    }
}

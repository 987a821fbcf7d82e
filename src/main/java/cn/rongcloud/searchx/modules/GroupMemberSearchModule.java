/*
 * Searches the members of one group for a keyword and shows each hit as a row with a portrait, a
 * highlighted name and an admin tag. The caller sets the group id, and optionally the admin id,
 * before search runs. search asks UserTask for the group's matching members, removes the signed-in
 * user and hands the list to the shared searchManager. The row holder reads groupAdminId from the
 * enclosing module, so a change there affects rows bound afterwards. Results arrive in one batch:
 * the offset methods only reset or report pageOffset.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.R;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import java.util.Iterator;
import java.util.List;

public class GroupMemberSearchModule extends SimpleSearchModule<SearchStaffInfo> {

    /**
     * Group whose members are searched; search passes it to UserTask as it is, so it must be set
     * before search is called.
     */
    private String groupId;
    /**
     * Id of the member whose row shows the admin tag; when it is null or empty, no row shows the
     * tag.
     */
    private String groupAdminId;
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupAdminId(String groupAdminId) {
        this.groupAdminId = groupAdminId;
    }

    // 未做分页
    @Override
    public void changeOffset() {

    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_group_member_category);
    }

    @Override
    public int getItemCount(List<SearchStaffInfo> searchStaffInfos) {
        return searchStaffInfos == null ? 0 : searchStaffInfos.size();
    }

    @Override
    public int getTotalSearchResultCount(List<SearchStaffInfo> searchStaffInfos) {
        // Unlike getItemCount, this reads the list size directly, so it expects a non-null list.
        return searchStaffInfos.size();
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public void resetOffset() {
        this.pageOffset = 0;
    }

    @Override
    public String getSearchWord() {
        return null;
    }

    /**
     * The key is captured for the callback so that the finished results are reported against the
     * word that produced them.
     */
    @Override
    public void search(final String key) {
        UserTask.getInstance()
                .searchStaffFromGroup(key, groupId, new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                        // 去除当前登录人
                        Iterator<SearchStaffInfo> iterator = searchStaffInfos.iterator();
                        SearchStaffInfo searchStaffInfo;
                        while (iterator.hasNext()) {
                            searchStaffInfo = iterator.next();
                            // Each hit is compared with the cached signed-in user's id and removed
                            // through the iterator, which deletes while walking the list without a
                            // ConcurrentModificationException.
                            if (searchStaffInfo.getId().equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                                iterator.remove();
                            }
                        }
                        searchManager.onModuleSearchComplete(GroupMemberSearchModule.this, key, searchStaffInfos);
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List<SearchStaffInfo> searchStaffInfos) {
        // Every row uses the same holder type, created with isSubsearch false.
        return new GroupMemberSearchItemViewHolder(itemView, false);
    }

    @Override
    public int getItemViewType(SearchStaffInfo resultItem, int position) {
        return R.layout.rce_searchx_fragment_group_member_result_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo resultItem, boolean isOnlyOne) {
        GroupMemberSearchItemViewHolder groupMemberSearchItemViewHolder = (GroupMemberSearchItemViewHolder)holder;
        groupMemberSearchItemViewHolder.update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo searchStaffInfo) {
        // A registered listener takes over the click entirely; without one, the member's detail
        // screen opens for the clicked id.
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(searchStaffInfo);
        } else {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, searchStaffInfo.getId());
            context.startActivity(intent);
        }
    }

    private class GroupMemberSearchItemViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {

        private TextView groupAdminTextView;

        public GroupMemberSearchItemViewHolder(View itemView, boolean isSubsearch) {
            super(itemView, isSubsearch);
            groupAdminTextView = itemView.findViewById(R.id.rce_group_search_admin_tag);
        }

        @Override
        public void update(SearchStaffInfo resultItem) {
            // Without a portrait URL the portrait is loaded by user id instead, with the default
            // portrait as placeholder.
            if (TextUtils.isEmpty(resultItem.getPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(resultItem.getId(), portrait, R.drawable.rc_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(resultItem.getPortraitUrl(), portrait, R.drawable.rc_default_portrait);
            }
            int start;
            int end;
            String showName;
            // There are three display cases. If the alias matched, the row shows "alias(name)" and
            // highlights inside the alias. If there is an alias that did not match, the row shows
            // the same text with the name offsets moved past "alias(". With no alias, the row
            // shows the name alone. Example: alias "Ann", name "Bob Li" and a name match from 0 to
            // 3 give start 4 and end 7, which highlights "Bob" in "Ann(Bob Li)".
            if (resultItem.getAliasMatchStart() >= 0) {
                start = resultItem.getAliasMatchStart();
                end = resultItem.getAliasMatchEnd();
                showName = resultItem.getAlias() + "(" + resultItem.getName() + ")";
            } else if (resultItem.getAlias() != null && !"".equals(resultItem.getAlias())) {
                showName = resultItem.getAlias() + "(" + resultItem.getName() + ")";
                start = (resultItem.getAlias() + "(").length() + resultItem.getNameMatchStart();
                end = (resultItem.getAlias() + "(").length() + resultItem.getNameMatchEnd();
            } else {
                start = resultItem.getNameMatchStart();
                end = resultItem.getNameMatchEnd();
                showName = resultItem.getName();
            }
            // A start of -1 or lower means there is nothing to highlight, so plain text is set.
            if (start > -1) {
                title.setTextAndStyle(showName, start, end);
            } else {
                title.setText(showName);
            }
            // Tag visibility is set both ways on every bind because recycled holders keep their
            // previous state.
            if (!TextUtils.isEmpty(groupAdminId) && groupAdminId.equals(resultItem.getId())) {
                groupAdminTextView.setVisibility(View.VISIBLE);
            } else {
                groupAdminTextView.setVisibility(View.GONE);
            }
        }
    }
}

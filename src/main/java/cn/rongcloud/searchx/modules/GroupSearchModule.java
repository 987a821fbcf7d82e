/*
 * Searches groups for a keyword and shows each as a row with a portrait, a group-type tag and a
 * truncated, highlighted name plus member count. When only members matched, the row also lists
 * those members. search first queries the local database, then the server, and reports one merged
 * list to searchManager: database hits first, then server hits whose id the database did not
 * return. Tapping a row opens the group conversation. There is no paging; the offset methods only
 * reset or report pageOffset.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.utils.EmojiUtil;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSearchModule extends SimpleSearchModule<SearchGroupInfo> {

    /**
     * Number of characters of the group name shown before it is cut and followed by "...".
     */
    private final static int NAME_MAX_LENGTH = 10;

    @Override
    public void changeOffset() {

    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_group_category);
    }

    @Override
    public int getPriority() {
        // Fixed ranking value handed to the search framework alongside the other modules' values.
        return 700;
    }

    @Override
    public String getSearchWord() {
        return null;
    }

    @Override
    public int getItemCount(List<SearchGroupInfo> searchGroupInfos) {
        return searchGroupInfos == null ? 0 : searchGroupInfos.size();
    }

    @Override
    public int getTotalSearchResultCount(List<SearchGroupInfo> searchGroupInfos) {
        // Reads the list size directly, so a non-null list is expected here, unlike in
        // getItemCount.
        return searchGroupInfos.size();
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
    public void search(final String key) {
        // Holds the ids of the database hits. It is filled before the server call starts, so the
        // server callback can skip groups already listed.
        final Map<String, SearchGroupInfo> finalSearchGroupInfoMap = new HashMap<>();
        // 根据用户输入的关键字，去本地DB模糊匹配
        GroupTask.getInstance().searchGroupFromDb(key, new SimpleResultCallback<List<SearchGroupInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> searchGroupInfosDB) {
               for (SearchGroupInfo groupInfo : searchGroupInfosDB) {
                   finalSearchGroupInfoMap.put(groupInfo.getId(), groupInfo);
               }
                // A copy of the database list is extended with server hits, which leaves
                // searchGroupInfosDB itself unchanged for the failure path.
                final List<SearchGroupInfo> finalSearchGroupInfos = new ArrayList<SearchGroupInfo>(searchGroupInfosDB);
                // 根据关键字，去远端服务器做搜索
                GroupTask.getInstance().searchGroupFromServer(key, new SimpleResultCallback<List<SearchGroupInfo>>() {

                    @Override
                    public void onSuccessOnUiThread(List<SearchGroupInfo> searchGroupInfos) {
                        // 服务器返回结果，合并到本地结果中显示
                        if (searchGroupInfos != null && searchGroupInfos.size() != 0) {
                            // Only ids from the database results are checked, so duplicates are
                            // dropped across the two sources but not within the server list.
                            for (SearchGroupInfo groupInfo : searchGroupInfos) {
                                if (finalSearchGroupInfoMap.containsKey(groupInfo.getId())) {
                                    continue;
                                }
                                finalSearchGroupInfos.add(groupInfo);
                            }
                        }
                        // Example: the database returns A and B and the server returns B and C;
                        // the reported list is A, B, C, with B taken from the database.
                        searchManager.onModuleSearchComplete(GroupSearchModule.this, key, finalSearchGroupInfos);
                    }

                    // 服务器返回失败，显示本地结果
                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        // When the server call fails, only the database hits are reported, so the
                        // user still sees local results.
                        searchManager.onModuleSearchComplete(GroupSearchModule.this, key, searchGroupInfosDB);
                    }
                });
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List<SearchGroupInfo> searchGroupInfos) {
        // All rows use one holder type, created with isSubsearch true.
        return new GroupItemViewHolder(itemView, true);
    }

    @Override
    public int getItemViewType(SearchGroupInfo resultItem, int position) {
        return R.layout.rce_searchx_group_result_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchGroupInfo resultItem, boolean isOnlyOne) {
        GroupItemViewHolder groupViewHolder = (GroupItemViewHolder)holder;
        groupViewHolder.update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchGroupInfo searchGroupInfo) {
        // 进入聊天界面
        IMTask.IMKitApi.startConversation(context, Conversation.ConversationType.GROUP, searchGroupInfo.getId(), searchGroupInfo.getGroupName());
    }

    private static class GroupItemViewHolder extends BaseResultItemViewHolder<SearchGroupInfo> {

        private TextView groupTypeTextView;

        public GroupItemViewHolder(View itemView, boolean isSubsearch) {
            super(itemView, isSubsearch);
            groupTypeTextView = itemView.findViewById(R.id.iv_group_type);
        }

        protected void setGroupPortraitUrl(String groupId, String groupPortraitUrl, final ImageView portraitView) {
            // When GroupTask reports no portrait for the URL, a portrait is generated for the
            // group and loaded once the callback delivers its Uri. The view passed in is captured,
            // so the image goes to whatever row that view shows when the callback runs.
            if (!GroupTask.getInstance().isGroupPortraitExist(groupPortraitUrl)) {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(groupId, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri uri) {
                        RceGlideManager.getInstance().loadPortrait(uri, portraitView);
                    }
                });
            } else {
                RceGlideManager.getInstance().loadPortrait(groupPortraitUrl, portraitView);
            }
        }
        @Override
        public void update(SearchGroupInfo searchGroupInfo) {
            Context context = title.getContext();
            String groupName = searchGroupInfo.getGroupName();
            // Long names are cut to NAME_MAX_LENGTH with an ellipsis before the member count is
            // added. The match offsets are limited to the part of the name that is still shown.
            int matchStart = searchGroupInfo.getGroupNameMatchStart();
            int matchEnd = searchGroupInfo.getGroupNameMatchEnd();
            if (groupName.length() > NAME_MAX_LENGTH) { //最多显示10个char长度
                String shortName = EmojiUtil.subStr(groupName, NAME_MAX_LENGTH);
                // The comparisons use the length of the string EmojiUtil.subStr returned, not
                // NAME_MAX_LENGTH. Example: a 14-character name matched from 8 to 12 is cut to 10
                // characters, so the match becomes 8 to 10. A match starting at 10 or later lies
                // in the removed part, and both offsets become -1.
                if (matchStart >= shortName.length()) {
                    matchStart = -1;
                    matchEnd = -1;
                } else if (matchEnd > shortName.length()) {
                    matchEnd = shortName.length();
                }
                groupName = shortName + "...";
            }
            // The member count is appended after any truncation, so "Project Alpha Team" with 12
            // members shows as "Project Al...(12)".
            groupName = groupName + "(" + searchGroupInfo.getMemberCnt() + ")";
            title.setTextAndStyle(groupName, matchStart, matchEnd);

            List<SearchStaffInfo> matchStaffInfoList = searchGroupInfo.getMatchMemberList();
            // At most nine matched members are listed; subList returns a view of the first nine,
            // not a copy.
            int size = 9;
            if (matchStaffInfoList != null && matchStaffInfoList.size() > size) {
                matchStaffInfoList = matchStaffInfoList.subList(0, size);
            }

            // 如果群名称没有匹配上，展示匹配上的群内成员名称
            if (searchGroupInfo.getGroupNameMatchStart() == -1
                && matchStaffInfoList != null
                && !matchStaffInfoList.isEmpty()) {
                // The member line appears only when the group name's own match start is -1. This
                // uses the original offset, not the clipped one, so a group whose name matched
                // only in the cut-off part gets no member list. The line starts from the localized
                // prefix, and each member is followed by the "、" separator.
                SpannableStringBuilder groupMemberName = new SpannableStringBuilder(context.getResources().getString(R.string.rce_search_contains));

                for (SearchStaffInfo searchStaffInfo : matchStaffInfoList) {
                    // A member with an alias is shown by alias only. The alias is highlighted when
                    // both alias offsets are non-negative and shown plain when the alias start is
                    // -2; for any other start the member is left out. The continue keeps the name
                    // from being used in all of these cases.
                    if (!TextUtils.isEmpty(searchStaffInfo.getAlias())) {
                        if (searchStaffInfo.getAliasMatchStart() >= 0 && searchStaffInfo.getAliasMatchEnd() >= 0 ) {
                            SpannableStringBuilder name = new SpannableStringBuilder(searchStaffInfo.getAlias());
                            // The highlight covers the characters from the start offset up to, but
                            // not including, the end offset.
                            name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.rce_search_highlight)), searchStaffInfo.getAliasMatchStart(), searchStaffInfo.getAliasMatchEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            groupMemberName.append(name).append("、");
                        } else if (searchStaffInfo.getAliasMatchStart() == -2) {
                            groupMemberName.append(searchStaffInfo.getAlias()).append("、");
                        }
                        continue;
                    }
                    // The name is used only for members without an alias. It is highlighted when
                    // both name offsets are non-negative and appended plain otherwise.
                    if (!TextUtils.isEmpty(searchStaffInfo.getName())) {
                        if (searchStaffInfo.getNameMatchStart() >= 0 && searchStaffInfo.getNameMatchEnd() >= 0) {
                            SpannableStringBuilder name = new SpannableStringBuilder(searchStaffInfo.getName());
                            name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.rce_search_highlight)), searchStaffInfo.getNameMatchStart(), searchStaffInfo.getNameMatchEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            groupMemberName.append(name).append("、");
                        } else {
                            groupMemberName.append(searchStaffInfo.getName()).append("、");
                        }
                    }
                }

                // Drops the last character, which is the separator after the final name when at
                // least one member was appended.
                if (groupMemberName.length() > 1) {
                    groupMemberName = groupMemberName.delete(groupMemberName.length() - 1, groupMemberName.length());
                }

                // Detail is shown or hidden on every bind because the holder is reused for other
                // groups.
                detail.setVisibility(View.VISIBLE);
                detail.setText(groupMemberName);
            } else {
                detail.setVisibility(View.GONE);
            }
            
            GroupInfo.GroupType type = GroupInfo.GroupType.valueOf(searchGroupInfo.getType());

            // CUSTOM groups get no tag, and DEPARTMENT, COMPANY and ALL show their own label. Any
            // other type shows the tag with whatever text it already had.
            if (type != null && !type.equals(GroupInfo.GroupType.CUSTOM)) {
                groupTypeTextView.setVisibility(View.VISIBLE);
                if (type.equals(GroupInfo.GroupType.DEPARTMENT)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_department);
                } else if (type.equals(GroupInfo.GroupType.COMPANY)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_company);
                } else if (type.equals(GroupInfo.GroupType.ALL)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_all);
                }
            } else {
                groupTypeTextView.setVisibility(View.GONE);
            }

            // The portrait is set last, after the text, and may finish later when it has to be
            // generated.
            setGroupPortraitUrl(searchGroupInfo.getId(), searchGroupInfo.getGroupPortraitUrl(), portrait);
        }
    }
}

/*
 * Lets the user pick whom to mention in a group chat and hands the choice back to the caller as an
 * activity result: either the all-members row (ALL_MEMBER true) or one member as UserInfo with
 * ALL_MEMBER false. The group id arrives as TARGET_ID. Group info and the member list load through
 * asynchronous callbacks, and the adapter reads memberInfoList and groupInfo each time a row is
 * drawn. The search option opens GroupMemberSearchActivity with request code 51, and its result is
 * passed on unchanged to this activity's caller.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.search.newSearch.GroupMemberSearchActivity;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMentionActivity extends BaseActivity {

    /**
     * Starts empty, so the list shows no rows until the member callback fills it; the current user
     * is never added.
     */
    private List<GroupMemberInfo> memberInfoList = new ArrayList<>();
    private TextView allMembersText;
    /**
     * Null until its callback arrives; rows drawn before then show no owner tag.
     */
    private GroupInfo groupInfo;

    private String targetId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 51 with data is relayed; a cancelled search leaves this
        // screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 51 && data != null) {
            UserInfo userInfo = data.getParcelableExtra(Const.USER_INFO);
            boolean isAllMember = data.getBooleanExtra(Const.ALL_MEMBER, false);
            Intent intent = new Intent();
            intent.putExtra(Const.ALL_MEMBER, isAllMember);
            intent.putExtra(Const.USER_INFO, userInfo);
            ChatMentionActivity.this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        targetId = getIntent().getStringExtra(Const.TARGET_ID);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_mention_list);

        RelativeLayout allMembersLayout = findViewById(R.id.rce_rl_allMembers);
        ImageView icon = allMembersLayout.findViewById(R.id.rce_portrait);
        allMembersText = allMembersLayout.findViewById(R.id.rce_title);
        icon.setImageResource(R.drawable.rce_ic_chat_mention);
        allMembersText.setText(getResources().getString(R.string.rce_mention_all_member));
        allMembersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking all members sends no UserInfo, only ALL_MEMBER set to true.
                Intent intent = new Intent();
                intent.putExtra(Const.ALL_MEMBER, true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        ListView mentionListView = findViewById(R.id.rce_mention_list);
        ListAdapter adapter = new ListAdapter();
        mentionListView.setAdapter(adapter);

        // This callback stores the group but does not notify the adapter, so the owner tag shows
        // up on the next redraw.
        GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                ChatMentionActivity.this.groupInfo = groupInfo;
            }
        });
        GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> memberInfos) {
                for (GroupMemberInfo groupMember : memberInfos) {
                    // Members are compared by id with the logged-in user, so you cannot mention
                    // yourself.
                    if (!groupMember.getMemberId().equals(CacheTask.getInstance().getUserId())) {
                        memberInfoList.add(groupMember);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        mentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The all-members row is a separate layout, not a list header, so position i
                // indexes memberInfoList directly.
                GroupMemberInfo groupMemberInfo = memberInfoList.get(i);
                String portraitUrl = groupMemberInfo.getPortraitUrl();
                // A member with no portrait URL gets a null portrait URI instead of a parsed empty
                // one.
                UserInfo userInfo = new UserInfo(
                        groupMemberInfo.getMemberId(),
                        groupMemberInfo.getName(),
                        portraitUrl == null ? null : Uri.parse(portraitUrl));
                Intent intent = new Intent();
                intent.putExtra(Const.ALL_MEMBER, false);
                intent.putExtra(Const.USER_INFO, userInfo);
                ChatMentionActivity.this.setResult(Activity.RESULT_OK, intent);
                ChatMentionActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionDrawable(getResources().getDrawable(R.drawable.rc_search_icon));
        actionBar.setTitle(R.string.rce_mention_title);
    }

    @Override
    public void onOptionClick() {
        Intent intent = new Intent(this, GroupMemberSearchActivity.class);
        // The search screen receives the group id under the key "groupId".
        intent.putExtra("groupId", targetId);
        startActivityForResult(intent, 51);
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return memberInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: the three child views are looked up once per inflated row and
            // kept in a ViewHolder in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_normal_list_item, null);
                holder = new ViewHolder();
                holder.itemIcon = convertView.findViewById(R.id.rce_portrait);
                holder.itemTitle = convertView.findViewById(R.id.rce_title);
                holder.adminTag = convertView.findViewById(R.id.rce_group_mentionlist_admin_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With no portrait URL, the portrait is loaded by member id with the default image.
            // The owner tag shows only when the loaded group's manager id matches this member. The
            // title is taken from the group's cached display name, given the member's own name as
            // the last argument.
            GroupMemberInfo groupMemberInfo = memberInfoList.get(position);
            if (TextUtils.isEmpty(groupMemberInfo.getPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getMemberId(), holder.itemIcon, R.drawable.rc_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getPortraitUrl(), holder.itemIcon);
            }

            // 群主标签
            if (groupInfo != null && groupInfo.getManagerId().equals(groupMemberInfo.getMemberId())) {
                holder.adminTag.setVisibility(View.VISIBLE);
            } else {
                holder.adminTag.setVisibility(View.GONE);
            }
            // 获取成员名称
            holder.itemTitle.setText(GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(targetId, groupMemberInfo.getMemberId(), groupMemberInfo.getName()));
            return convertView;
        }
    }

    /**
     * Static, so it holds only the three row views and no reference to the activity.
     */
    private static class ViewHolder {
        ImageView itemIcon;
        TextView itemTitle;
        TextView adminTag;
    }
}

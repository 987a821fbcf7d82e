/*
 * Fills a chat details screen from the launching intent. A non-zero "groupId" with a known group
 * conversation takes the group path: the group name is shown and every member's display name is
 * listed at once. Otherwise the "targetId" user is fetched asynchronously and only the name is
 * shown, so the member list stays empty. The history link forwards the same ids to
 * ChatHistoryActivity.
 */
package com.rallaren.oa.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 聊天详情：单聊显示对方，群聊显示群名和成员
 */
public class ChatDetailActivity extends MyBaseActivity {

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.tv_chat_name)
    TextView nameText;
    @ViewInject(id = R.id.tv_chat_history, click = "openHistory")
    TextView historyText;
    @ViewInject(id = R.id.lv_members)
    ListView memberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.jmui_chat_detail);
        long groupId = getIntent().getLongExtra("groupId", 0);
        List<String> names = new ArrayList<>();
        // A group id of 0, which is the default when the extra is absent, always falls to the
        // single-chat branch. A group with no local conversation does too.
        if (groupId != 0 && JMessageClient.getGroupConversation(groupId) != null) {
            GroupInfo group = (GroupInfo) JMessageClient.getGroupConversation(groupId).getTargetInfo();
            nameText.setText(group.getGroupName());
            for (UserInfo member : group.getGroupMembers()) {
                names.add(member.getDisplayName());
            }
        } else {
            // The name arrives later on the callback. Until then the name text keeps its layout
            // default, and a non-zero status or a null user leaves it unchanged.
            JMessageClient.getUserInfo(getIntent().getStringExtra("targetId"), new GetUserInfoCallback() {
                @Override
                public void gotResult(int status, String desc, UserInfo userInfo) {
                    if (status == 0 && userInfo != null) {
                        nameText.setText(userInfo.getDisplayName());
                    }
                }
            });
        }
        // For single chats names is still empty here, so the list shows no rows.
        memberList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Invoked by name through the click attribute on historyText's annotation, so the method name
     * and that string must match. The ids are passed on under the keys ChatSearchActivity also
     * reads, "targetid" and "mGroupId", not under the keys this screen received.
     */
    public void openHistory(View v) {
        startActivity(new Intent(this, ChatHistoryActivity.class).putExtra("pageFlag", "ChatDetailActivity")
                .putExtra("targetid", getIntent().getStringExtra("targetId"))
                .putExtra("mGroupId", getIntent().getLongExtra("groupId", 0)));
    }
}

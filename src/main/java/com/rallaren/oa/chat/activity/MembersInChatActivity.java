/*
 * Lists the members of the group given by the "groupId" extra and lets the user pick one to
 * mention. The pick is added to ChatActivity's static mentionedUsers. The text "@name " goes back
 * to the caller under "fname" with result code 17520, and then the screen closes.
 */
package com.rallaren.oa.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 群成员：点选一人作为@的对象交回聊天界面(结果码17520)
 */
public class MembersInChatActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    private static final int RESULT_MENTION = 17520;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_members)
    ListView memberList;

    /**
     * Kept in the same order as the adapter's names, so a clicked row position indexes straight
     * into this list.
     */
    private final List<UserInfo> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_in_chat);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.jmui_group_members);
        GroupInfo group = (GroupInfo) JMessageClient.getGroupConversation(getIntent().getLongExtra("groupId", 0)).getTargetInfo();
        List<String> names = new ArrayList<>();
        for (UserInfo member : group.getGroupMembers()) {
            members.add(member);
            names.add(member.getDisplayName());
        }
        memberList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        memberList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfo member = members.get(position);
        // Added before returning, so the chat screen can read the mentioned user from the shared
        // list even though only the text travels in the intent.
        ChatActivity.mentionedUsers.add(member);
        Intent data = new Intent();
        // The trailing space separates the mention from whatever is typed next. For display name
        // "x" the extra is "@x ".
        data.putExtra("fname", "@" + member.getDisplayName() + " ");
        setResult(RESULT_MENTION, data);
        finish();
    }
}

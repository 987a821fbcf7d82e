/*
 * Lists the groups the user belongs to and lets one be picked. onCreate requests the group id
 * list. For each id, loadGroups requests the group info asynchronously, appends it to the list
 * shared with the adapter and refreshes the view. A row tap either returns the groupId to the
 * caller or opens ChatActivity, depending on the jumpFlag extra.
 */
package com.rallaren.oa.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyGroupListActivity extends MyBaseActivity {

    private static String TAG = "MyGroupListActivity";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    private GroupAdapter adapter;
    private ListView groupList;
    /**
     * Decides what a row tap does: "FileHelperActivity" or "MyConversationList" returns a result,
     * no flag opens the chat, and any other value does nothing.
     */
    private String jumpFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygroup_list);
        LogUtil.log(TAG, "onCreate");
        groupList = (ListView) findViewById(R.id.lv_group);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.group_chat_list);
        jumpFlag = getIntent().getStringExtra("jumpFlag");
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int status, String desc, List<Long> groupIDList) {
                // On a nonzero status the list stays empty and nothing is shown.
                if (status == 0) {
                    loadGroups(groupIDList);
                }
            }
        });
    }

    /**
     * Issues one info request per group id. Groups appear in the order their callbacks arrive, not
     * in id order, and failed requests leave no row.
     */
    private void loadGroups(List<Long> groupIDList) {
        // The adapter holds this same list, so adding to it and then calling notifyDataSetChanged
        // is enough to show new groups.
        final List<GroupInfo> groups = new ArrayList<GroupInfo>();
        for (int i = 0; i < groupIDList.size(); i++) {
            JMessageClient.getGroupInfo(groupIDList.get(i), new GetGroupInfoCallback() {
                @Override
                public void gotResult(int status, String desc, GroupInfo groupInfo) {
                    if (status == 0) {
                        groups.add(groupInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        adapter = new GroupAdapter(this, groups);
        groupList.setAdapter(adapter);
    }

    class GroupAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<GroupInfo> groups;

        public GroupAdapter(Context context, List<GroupInfo> groups) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.groups = groups;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            GroupViewHolder holder = new GroupViewHolder();
            if (view == null) {
                view = inflater.inflate(R.layout.item_mygroup_list, null);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.container = (RelativeLayout) view.findViewById(R.id.rl_groupname);
                holder.icon = (TextView) view.findViewById(R.id.iv_icon);
                // tag
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            // set data
            final String name = groups.get(position).getGroupName();
            final long id = groups.get(position).getGroupID();
            // An empty group name falls back to the id, so a group with id 10023 and no name shows
            // "10023".
            final String nickname = TextUtils.isEmpty(name) ? String.valueOf(id) : name;
            holder.icon.setBackgroundResource(R.drawable.icon_group);
            // Rows alternate colors by position: even rows are white and odd rows use
            // color_text_clear.
            if (position % 2 == 0) {
                holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_text_clear));
            }
            holder.name.setText(nickname);
            // The listener is set again on every bind, so a reused row captures the id of the
            // group it now shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(jumpFlag)) {
                        if (jumpFlag.equals("FileHelperActivity")||jumpFlag.equals("MyConversationList")){
                            Intent intent = new Intent();
                            intent.putExtra("groupId", id);
                            // The caller reads the chosen id from the groupId extra;
                            // MyConversationList receives it under request code 2.
                            setResult(RESULT_OK, intent);
                            ((Activity) context).finish();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("groupId", id);
                        intent.setClass(context, ChatActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            return view;
        }

        class GroupViewHolder {
            TextView name;
            TextView icon;
            RelativeLayout container;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log(TAG, "onDestroy");
    }
}

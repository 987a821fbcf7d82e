/*
 * Shows the group's full member list in a RecyclerView. The adapter exists from construction, and
 * onCreateView only attaches it. When onDataReady delivers the members, initAdapter copies the
 * listeners, check-status provider, group info and choice mode from the base fragment into the
 * adapter. A refresh is then posted to the UI handler.
 */
package cn.rongcloud.group.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.adapters.GroupMemberListAdapter;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索默认展示页面
 */
public class GroupMemberListFragment extends GroupMemberListBaseFragment {

    /**
     * Holds the last list passed to onDataReady. Each call replaces it rather than merging into
     * it.
     */
    private List<GroupMemberInfo> groupMemberInfos = new ArrayList<>();

    /**
     * Built with the fragment, so onDataReady can configure it whether or not the view exists yet.
     * onCreateView attaches this same instance.
     */
    private GroupMemberListAdapter mAdapter = new GroupMemberListAdapter();


    public GroupMemberListFragment() {
    }

    /**
     * The settings are read from the base fragment at this moment, so their setters must run
     * before the data arrives. Later changes reach the adapter only on the next onDataReady.
     */
    private void initAdapter(ArrayList<GroupMemberInfo> groupMemberInfos) {
        GroupMemberListFragment.this.groupMemberInfos = groupMemberInfos;
        mAdapter.setGroupMemberCheckStatusProvider(getGroupMemberCheckStatusProvider());
        mAdapter.setOnGroupMemberItemCheckListener(getOnGroupMemberItemCheckListener());
        mAdapter.setOnGroupMemberItemClickListener(getOnGroupMemberItemClickListener());
        mAdapter.setGroupMemberInfos(groupMemberInfos);
        mAdapter.setGroupInfo(getGroupInfo());
        // In select mode the rows allow many checks. Otherwise they allow single choice.
        if (isSelectMode()) {
            mAdapter.setChoiceChoiceMode(GroupMemberListAdapter.ChoiceMode.MULTI_CHOICE);
        } else {
            mAdapter.setChoiceChoiceMode(GroupMemberListAdapter.ChoiceMode.SINGLE_CHOICE);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Posted to TaskManager's UI handler instead of refreshing directly, so the redraw runs
        // later on that handler and callers need not be on its thread.
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contact_activity_group_member, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_group_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onDataReady(ArrayList<GroupMemberInfo> groupMemberInfos) {
        initAdapter(groupMemberInfos);
    }
}

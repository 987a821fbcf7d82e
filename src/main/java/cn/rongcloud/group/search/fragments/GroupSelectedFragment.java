/*
 * Lists the selected group members, with a delete button on each row. onDataReady stores the
 * member map and group info in the base fragment and then redraws. Each redraw rebuilds the row
 * list from the map's values and pushes it to the adapter. The adapter only exists once
 * onCreateView has run, and it picks up the latest list then.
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
import cn.rongcloud.group.search.adapters.SelectedGroupMemberAdapter;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupSelectedFragment extends GroupSelectedBaseFragment {

    /**
     * The rows now shown. The list is rebuilt from the allMap values on every
     * notifyDataSetChanged.
     */
    private ArrayList<GroupMemberInfo> groupMemberInfos = new ArrayList<>();
    private SelectedGroupMemberAdapter mAdapter;


    private void initAdapter(){
        mAdapter = new SelectedGroupMemberAdapter(getActivity());
        mAdapter.setOnGroupMemberItemDeleteClickListener(getGroupMemberItemDeleteClickListener());
        mAdapter.setData(groupMemberInfos);
        mAdapter.setGroupInfo(getGroupInfo());
    }

    @Override
    public void notifyDataSetChanged() {
        // A new list is built from the map's values each time. HashMap has no fixed order, so rows
        // may appear in any order. getAllMap() is null until onDataReady, so this must not run
        // before it.
        groupMemberInfos = new ArrayList<>(getAllMap().values());
        // Before onCreateView the adapter does not exist yet. The rebuilt list is kept, and
        // initAdapter hands it over when the view is made.
        if (mAdapter != null) {
            mAdapter.setData(groupMemberInfos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contact_activity_group_member, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_group_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created here and reads the delete listener and group info at this point,
        // so both must be set on the base fragment before the view is created.
        initAdapter();
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onDataReady(GroupInfo info, HashMap<String, GroupMemberInfo> allMap) {
        super.onDataReady(info, allMap);
        notifyDataSetChanged();
    }
}

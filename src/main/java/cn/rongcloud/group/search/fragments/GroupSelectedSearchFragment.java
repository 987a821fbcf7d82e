/*
 * Shows the group-member search results for a group screen. search() asks UserTask for staff
 * matching the text within getTargetId(), and the UI-thread callback keeps only ids found in the
 * keys of getAllMap() before handing them to the adapter. The filtered list is kept in
 * mSearchStaffInfos, so notifyDataSetChanged() can filter it again against the current member map
 * and drop members removed since the search. The adapter exists only after onCreateView, and
 * updateCurrentData() dereferences it, so filtering needs the view to have been created first.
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
import cn.rongcloud.group.search.adapters.SelectedGroupMemberSearchAdapter;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupSelectedSearchFragment extends GroupSelectedBaseFragment {
    private SelectedGroupMemberSearchAdapter mAdapter;

    /**
     * Last filtered result list; it starts empty, so a refresh before any search shows no rows.
     */
    private List<SearchStaffInfo> mSearchStaffInfos = new ArrayList<>();

    // 只保留属于当前群成员的搜索结果
    public void updateCurrentData(List<SearchStaffInfo> res) {
        ArrayList<SearchStaffInfo> matchRes = new ArrayList<>();
        for (SearchStaffInfo info : res) {
            // Example: results with ids a, b and c against member keys {a, c} give the adapter [a,
            // c].
            if (getAllMap().keySet().contains(info.getId())) {
                matchRes.add(info);
            }
        }
        // The raw list is replaced by the filtered subset, so later refreshes only ever narrow it
        // further.
        mSearchStaffInfos = matchRes;
        mAdapter.setData(matchRes);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            // Re-filters the stored results against the current member map, then redraws the list.
            updateCurrentData(mSearchStaffInfos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contact_activity_group_member, null, false);
        RecyclerView mListRecyclerView = view.findViewById(R.id.list_group_member);
        mListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // initAdapter must run before setAdapter, because mAdapter is null until it does.
        initAdapter();
        mListRecyclerView.setAdapter(mAdapter);
        return view;

    }



    private void initAdapter(){
        mAdapter = new SelectedGroupMemberSearchAdapter(getActivity());
        mAdapter.setData(new ArrayList<>());
        mAdapter.setGroupInfo(getGroupInfo());
        // Delete clicks on a row are routed to the listener that the base fragment supplies.
        mAdapter.setOnGroupMemberItemDeleteClick(getGroupMemberItemDeleteClickListener());
    }

    @Override
    public void onDataReady(GroupInfo groupInfo, HashMap<String, GroupMemberInfo> memMap) {
        super.onDataReady(groupInfo, memMap);
    }


    @Override
    public void search(String text) {
        UserTask.getInstance().searchStaffFromGroup(text, getTargetId(),
                new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> staffInfoList) {
                        mSearchStaffInfos = staffInfoList;
                        // Filters here, then notifyDataSetChanged filters the already-filtered
                        // list again, which gives the same result, and redraws.
                        updateCurrentData(mSearchStaffInfos);
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void resetSearch() {

    }

    @Override
    public String searchHint() {
        return getString(R.string.search_menu_title);
    }


}

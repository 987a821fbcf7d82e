/*
 * Searches the staff of one group and lists the matches that are also loaded members. onDataReady
 * collects the member ids, and search sends the query with groupId to UserTask. When results
 * arrive, only entries whose id is among those members are kept, and they go to the adapter
 * together with the current check-status provider and group info. If no entry is kept, a message
 * that highlights the query is shown. resetSearch clears the results and hides that message.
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
import cn.rongcloud.group.search.adapters.GroupMemberListSearchResultAdapter;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.SearchSupportFragment;
import cn.rongcloud.searchx.common.StyledTextView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSearchFragment extends GroupMemberListBaseFragment implements SearchSupportFragment {
    private GroupMemberListSearchResultAdapter mAdapter = new GroupMemberListSearchResultAdapter();
    private StyledTextView emptyView;
    private List<SearchStaffInfo> mSearchStaffInfos = new ArrayList<>();
    /**
     * Ids of the loaded group members. Search results outside this set are dropped. Each
     * onDataReady call appends without clearing, so repeated calls leave duplicate ids, which do
     * not change the contains check.
     */
    private ArrayList<String> memberIds = new ArrayList<>();

    /**
     * The group to search in. setGroupId must run before search.
     */
    private String groupId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners and select mode are read here, once, so they must be set before the fragment
        // is created. The check-status provider and group info, by contrast, are read again on
        // each search result.
        initAdapter();
    }

    private void initAdapter() {
        mAdapter.setOnGroupMemberItemCheckListener(getOnGroupMemberItemCheckListener());
        mAdapter.setOnGroupMemberItemClickListener(getOnGroupMemberItemClickListener());

        if (isSelectMode()) {
            mAdapter.setChoiceChoiceMode(GroupMemberListSearchResultAdapter.ChoiceMode.MULTI_CHOICE);
        } else {
            mAdapter.setChoiceChoiceMode(GroupMemberListSearchResultAdapter.ChoiceMode.SINGLE_CHOICE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contact_activity_group_member, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_group_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // Only set here, so resetSearch and the result callback rely on the view having been
        // created.
        emptyView = (StyledTextView) view.findViewById(R.id.text_empty);
        return view;
    }

    private void initCurrentAllIds(ArrayList<GroupMemberInfo> groupMemberInfos) {
        for (GroupMemberInfo info : groupMemberInfos){
            memberIds.add(info.getMemberId());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the results held from the last search.
        mSearchStaffInfos.clear();;
    }

    @Override
    public void notifyDataSetChanged() {
        if ( mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetSearch() {
        mSearchStaffInfos.clear();;
        notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public String searchHint() {
        return getString(R.string.search_menu_title);
    }

    @Override
    public void search(final String query) {
        // Only a success callback is handled here, so nothing changes on screen until results
        // arrive.
        UserTask.getInstance().searchStaffFromGroup(query, groupId,new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                // A reply that comes after the user left the page is dropped.
                if (!isAdded()) {
                    return;
                }
                // New results replace the old ones. An entry is kept only if its id is in
                // memberIds, so staff found by the search who are not among the loaded members are
                // left out.
                mSearchStaffInfos.clear();
                for (SearchStaffInfo info : data){
                    if (memberIds.contains(info.getId())){
                        mSearchStaffInfos.add(info);
                    }
                }
                mAdapter.setGroupMemberCheckStatusProvider(getGroupMemberCheckStatusProvider());
                mAdapter.setGroupInfo(getGroupInfo());
                mAdapter.setGroupMemberInfo(mSearchStaffInfos);
                notifyDataSetChanged();
                if (mSearchStaffInfos.isEmpty()) {
                    // The query is formatted into the message, and its first occurrence is styled.
                    // For example, if the query "ab" starts at character 8 of the message,
                    // characters 8 up to 10 get the style.
                    String info = String.format(getString(R.string.rce_search_no_result_previous_empty), query);
                    int index = info.indexOf(query);
                    emptyView.setTextAndStyle(info, index, index + query.length());
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onDataReady(ArrayList<GroupMemberInfo> groupMemberInfos) {
        initCurrentAllIds(groupMemberInfos);
    }
}

/*
 * Shows the members whose ids the caller passed in "selectedContacts" and lets the user delete
 * them from that set, through either the content fragment or the search fragment. Group info and
 * the full member list load by separate callbacks, and only after both arrive do the two fragments
 * receive the same allMap of matching members. Deletions remove entries from that map, and finish
 * reports the original ids that are no longer in it.
 */
package cn.rongcloud.group.search.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.fragments.GroupSelectedFragment;
import cn.rongcloud.group.search.fragments.GroupSelectedSearchFragment;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemDeleteClickListener;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.searchx.BaseSearchableActivity;
import cn.rongcloud.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMemberSelectedRemovedActivity extends BaseSearchableActivity
        implements OnGroupMemberItemDeleteClickListener {

    private GroupSelectedFragment contentFragment;
    private GroupSelectedSearchFragment searchFragment;
    private ArrayList<String> checkedIdListOrigin;
    /**
     * Maps member id to member for the passed ids that matched a loaded member. Both fragments are
     * given this one map.
     */
    private HashMap<String, GroupMemberInfo> allMap = new HashMap<>();
    private GroupInfo mGroupInfoTemp;
    private List<GroupMemberInfo> memberTemp;
    private String title;
    private String targetId;

    /**
     * Always reports RESULT_OK. Ids still in allMap are kept, and once the member list has loaded
     * every other original id is returned as removed, including ids that never matched a loaded
     * member. Before that, no id is returned as removed.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        ArrayList<String> removed = new ArrayList<>();
        if (memberTemp != null) {
            // removeAll changes checkedIdListOrigin itself. Example: original [a, b, c] with
            // allMap keys {a} returns [b, c].
            checkedIdListOrigin.removeAll(allMap.keySet());
            removed = checkedIdListOrigin;
        }
        intent.putStringArrayListExtra(Const.REMOVE, removed);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragments need targetId, so it is read first. initFragment runs before
        // super.onCreate, so both onResolve methods return built fragments from then on.
        Intent intent = getIntent();
        checkedIdListOrigin = intent.getStringArrayListExtra("selectedContacts");
        targetId = intent.getStringExtra(Const.TARGET_ID);
        initFragment();
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected Fragment onResolveContentFragment() {
        return contentFragment;
    }

    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        return (T) searchFragment;
    }

    @Override
    public void updateActionBar(boolean showMenu, String leftText, String rightText,
            String middleTitle) {
        super.updateActionBar(showMenu, leftText, rightText, title);
    }

    private void initData() {
        // The two requests finish in any order. Each calls isDataReady, which does nothing until
        // both results are stored.
        GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                mGroupInfoTemp = groupInfo;

                title = String.format(getString(R.string.rce_group_members), mGroupInfoTemp.getMemberCnt());
                updateActionBar(false, null, null, title);
                isDataReady();
            }
        });
        GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                memberTemp = groupMemberInfos;
                // allMap is filled before isDataReady, so the fragments never get an empty map
                // just because the member list arrived second.
                handleData(groupMemberInfos);
                isDataReady();
            }
        });
    }

    private void initFragment() {
        contentFragment = new GroupSelectedFragment();
        searchFragment = new GroupSelectedSearchFragment();
        contentFragment.setGroupMemberItemDeleteClickListener(this);
        searchFragment.setGroupMemberItemDeleteClickListener(this);
        contentFragment.setTargetId(targetId);
        searchFragment.setTargetId(targetId);
    }

    /**
     * Keeps only loaded members whose id was passed in. A passed id with no loaded member never
     * enters allMap, so finish reports it as removed.
     */
    private void handleData(List<GroupMemberInfo> dataList) {
        for (GroupMemberInfo member : dataList) {
            if (checkedIdListOrigin.contains(member.getMemberId())) {
                allMap.put(member.getMemberId(), member);
            }
        }
    }

    private void isDataReady() {
        if (mGroupInfoTemp != null && memberTemp != null) {
            contentFragment.onDataReady(mGroupInfoTemp, allMap);
            searchFragment.onDataReady(mGroupInfoTemp, allMap);
        }
    }

    /**
     * Both fragments are refreshed, because they read the same map.
     */
    private void deleteItem(String targetMemberId) {
        allMap.remove(targetMemberId);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        contentFragment.notifyDataSetChanged();
        searchFragment.notifyDataSetChanged();
    }

    @Override
    public void onGroupMemberItemDeleteClick(String targetMemberId) {
        deleteItem(targetMemberId);
    }
}

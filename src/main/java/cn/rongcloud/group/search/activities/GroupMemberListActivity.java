/*
 * A searchable list of one group's members, shared by a content fragment and a search fragment.
 * Both fragments are built in onCreate and wired back to this activity for taps, check taps and
 * check states. The group id comes from the intent. A subclass loads members and passes them to
 * onDataReady, which indexes them by id for getGroupMemberInfo and hands one copied list to both
 * fragments. Check mode is fixed in onCreate.
 */
package cn.rongcloud.group.search.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.common.Const;
import cn.rongcloud.group.search.fragments.GroupMemberListFragment;
import cn.rongcloud.group.search.fragments.GroupMemberSearchFragment;
import cn.rongcloud.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.rongcloud.group.search.interfaces.GroupMemberInfoProvider;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.searchx.BaseSearchableActivity;
import cn.rongcloud.searchx.SearchSupportFragment;

/**
 * The members of a group (intent Const.TARGET_ID) in a list with a search bar. A subclass loads the
 * members it wants shown and hands them in through onDataReady, and says what a tap does; a
 * subclass that handles check taps gets check boxes on the rows.
 */
public abstract class GroupMemberListActivity extends BaseSearchableActivity
        implements OnGroupMemberItemClickListener, OnGroupMemberItemCheckListener, GroupMemberCheckStatusProvider,
        GroupMemberInfoProvider {

    /**
     * Members from the last onDataReady, by member id, in the order given.
     */
    private final Map<String, GroupMemberInfo> members = new LinkedHashMap<>();
    private GroupMemberListFragment contentFragment;
    private GroupMemberSearchFragment searchFragment;
    private String targetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        targetId = getIntent().getStringExtra(Const.TARGET_ID);
        boolean selectMode = isSelected();
        contentFragment = new GroupMemberListFragment();
        searchFragment = new GroupMemberSearchFragment();
        contentFragment.setSelectMode(selectMode);
        searchFragment.setSelectMode(selectMode);
        contentFragment.setOnGroupMemberItemClickListener(this);
        searchFragment.setOnGroupMemberItemClickListener(this);
        contentFragment.setOnGroupMemberItemCheckListener(this);
        searchFragment.setOnGroupMemberItemCheckListener(this);
        contentFragment.setGroupMemberCheckStatusProvider(this);
        searchFragment.setGroupMemberCheckStatusProvider(this);
        searchFragment.setGroupId(targetId);
        // super.onCreate runs last, so both resolve methods return built and wired fragments from
        // then on.
        super.onCreate(savedInstanceState);
    }

    /** Check boxes are shown when the subclass handles check taps. */
    protected boolean isSelected() {
        // getMethod finds the most derived public declaration, so any subclass override, even an
        // empty one, turns check mode on; a subclass that overrides only onGroupMemberItemClick
        // gets plain rows.
        try {
            return getClass().getMethod("onGroupMemberItemCheck", String.class, boolean.class).getDeclaringClass()
                    != GroupMemberListActivity.class;
        } catch (NoSuchMethodException e) {
            // Not reached in practice since this class declares the method; false keeps plain
            // rows.
            return false;
        }
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    protected Fragment onResolveContentFragment() {
        return contentFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        return (T) searchFragment;
    }

    /** Shows these members of the group. */
    protected void onDataReady(GroupInfo groupInfo, List<GroupMemberInfo> groupMembers) {
        members.clear();
        // groupMembers must not be null; for a duplicate member id the map keeps the later entry,
        // while the list below keeps both.
        for (GroupMemberInfo member : groupMembers) {
            members.put(member.getMemberId(), member);
        }
        // One copy serves both fragments, so later changes to the caller's list do not reach them.
        ArrayList<GroupMemberInfo> list = new ArrayList<>(groupMembers);
        contentFragment.setGroupInfo(groupInfo);
        searchFragment.setGroupInfo(groupInfo);
        contentFragment.onDataReady(list);
        searchFragment.onDataReady(list);
    }

    @Override
    public GroupMemberInfo getGroupMemberInfo(String memberId) {
        // Null for an id not passed in the last onDataReady.
        return members.get(memberId);
    }

    /** Redraws the rows, e.g. after check states changed. */
    public void notifyDateSetChanged() {
        contentFragment.notifyDataSetChanged();
        searchFragment.notifyDataSetChanged();
    }

    @Override
    public void onGroupMemberItemCheck(String memberId, boolean isChecked) {
    }

    @Override
    public CheckStatus getGroupMemberCheckStatus(String memberId) {
        // The default reports every member unchecked; a subclass in check mode overrides this to
        // show its picks.
        return CheckStatus.UN_CHECKED;
    }
}

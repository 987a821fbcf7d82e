/*
 * Holds the settings shared by the member-list fragments: group info, the item click and check
 * listeners, the check-status provider and the select-mode flag. The owner sets them through the
 * setters, and subclasses read them back through the getters when they configure their adapters.
 * Both data hooks do nothing here and are meant to be overridden, so the setters must run before a
 * subclass reads them.
 */
package cn.rongcloud.group.search.fragments;

import androidx.fragment.app.Fragment;

import cn.rongcloud.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;

public class GroupMemberListBaseFragment extends Fragment {
    private GroupInfo groupInfo;
    private OnGroupMemberItemClickListener onGroupMemberItemClickListener;
    private OnGroupMemberItemCheckListener onGroupMemberItemCheckListener;
    private GroupMemberCheckStatusProvider groupMemberCheckStatusProvider;
    /**
     * Starts false. The subclasses use multi-choice rows when it is true and single-choice rows
     * otherwise.
     */
    private boolean isSelectMode = false;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public GroupMemberCheckStatusProvider getGroupMemberCheckStatusProvider() {
        return groupMemberCheckStatusProvider;
    }

    public OnGroupMemberItemCheckListener getOnGroupMemberItemCheckListener() {
        return onGroupMemberItemCheckListener;
    }

    public OnGroupMemberItemClickListener getOnGroupMemberItemClickListener() {
        return onGroupMemberItemClickListener;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setGroupMemberCheckStatusProvider(GroupMemberCheckStatusProvider groupMemberCheckStatusProvider) {
        this.groupMemberCheckStatusProvider = groupMemberCheckStatusProvider;
    }

    public void setOnGroupMemberItemCheckListener(OnGroupMemberItemCheckListener onGroupMemberItemCheckListener) {
        this.onGroupMemberItemCheckListener = onGroupMemberItemCheckListener;
    }

    public void setOnGroupMemberItemClickListener(OnGroupMemberItemClickListener onGroupMemberItemClickListener) {
        this.onGroupMemberItemClickListener = onGroupMemberItemClickListener;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    /**
     * Does nothing here. Subclasses override it to take the group's loaded member list.
     */
    public void onDataReady(ArrayList<GroupMemberInfo> groupMemberInfos){}

    /**
     * Does nothing here. Subclasses override it to redraw their list.
     */
    public void notifyDataSetChanged() {
    }
}

/*
 * Holds what the selected-members fragments share: the map of all members with the group info
 * (both set by onDataReady), a target id and the delete listener. Subclasses read these through
 * the getters when they build their list. The search hooks required by SearchSupportFragment do
 * nothing here, and notifyDataSetChanged is left empty for subclasses to override.
 */
package cn.rongcloud.group.search.fragments;

import androidx.fragment.app.Fragment;

import cn.rongcloud.group.search.interfaces.OnGroupMemberItemDeleteClickListener;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupSelectedBaseFragment extends Fragment implements SearchSupportFragment {
    /**
     * Keyed map of members passed in through onDataReady. It stays null until then, and subclasses
     * list its values.
     */
    private HashMap<String, GroupMemberInfo> allMap;
    private ArrayList<String> checkedList;
    private String targetId;
    private GroupInfo groupInfo;
    private OnGroupMemberItemDeleteClickListener groupMemberItemDeleteClickListener;

    public HashMap<String, GroupMemberInfo> getAllMap() {
        return allMap;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public OnGroupMemberItemDeleteClickListener getGroupMemberItemDeleteClickListener() {
        return groupMemberItemDeleteClickListener;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Stores the map as given, not a copy, so subclasses see later changes to it when they redraw.
     */
    public void onDataReady(GroupInfo info, HashMap<String, GroupMemberInfo> allMap){
        this.allMap = allMap;
        this.groupInfo = info;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setGroupMemberItemDeleteClickListener(OnGroupMemberItemDeleteClickListener groupMemberItemDeleteClickListener) {
        this.groupMemberItemDeleteClickListener = groupMemberItemDeleteClickListener;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void notifyDataSetChanged() {
    }

    /**
     * Returns null because this fragment offers no search. search and resetSearch do nothing.
     */
    @Override
    public String searchHint() {
        return null;
    }

    @Override
    public void search(String query) {
    }

    @Override
    public void resetSearch() {
    }
}

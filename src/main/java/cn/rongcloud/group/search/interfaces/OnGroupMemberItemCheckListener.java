/*
 * Gets the member id and requested check state on a box tap.
 */
package cn.rongcloud.group.search.interfaces;

/**
 * Told when a group member row's check box is tapped.
 */
public interface OnGroupMemberItemCheckListener {
    void onGroupMemberItemCheck(String memberId, boolean isChecked);
}

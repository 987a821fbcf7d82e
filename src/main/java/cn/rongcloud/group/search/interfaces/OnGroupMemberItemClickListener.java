/*
 * Gets the member id when a group member's row is tapped.
 */
package cn.rongcloud.group.search.interfaces;

/**
 * Told when a group member row is tapped.
 */
public interface OnGroupMemberItemClickListener {
    void onGroupMemberItemClick(String memberId);
}

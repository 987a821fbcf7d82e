/*
 * Gets the member id when a picked member's delete button is tapped.
 */
package cn.rongcloud.group.search.interfaces;

/**
 * Told when a picked member's delete button is tapped.
 */
public interface OnGroupMemberItemDeleteClickListener {
    void onGroupMemberItemDeleteClick(String memberId);
}

/*
 * Callback carrying only the tapped staff member's id.
 */
package cn.rongcloud.contactx.common;

/**
 * Told when a staff row is tapped.
 */
public interface OnStaffItemClickListener {
    void onStaffItemClick(String staffId);
}

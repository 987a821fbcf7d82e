/*
 * Callback carrying only the long-pressed staff member's id.
 */
package cn.rongcloud.contactx.common;

/**
 * Told when a staff row is long-pressed.
 */
public interface OnStaffItemLongClickListener {
    void onStaffItemLongClick(String staffId);
}

/*
 * Gets staff id, requested check state and row position on a box tap.
 */
package cn.rongcloud.picker;

/**
 * Told when a staff row's check box is tapped; checked is the state asked for.
 */
public interface OnCheckStaffItemListener {
    void onCheckStaff(String id, boolean checked, int position);
}

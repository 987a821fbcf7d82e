/*
 * Gets department id, requested check state and row position on a box tap.
 */
package cn.rongcloud.picker;

/**
 * Told when a department row's check box is tapped; checked is the state asked for.
 */
public interface OnCheckDepartItemListener {
    void onCheckDepart(String id, boolean checked, int position);
}

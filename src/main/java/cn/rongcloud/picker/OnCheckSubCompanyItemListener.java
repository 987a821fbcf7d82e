/*
 * Gets sub-company id, requested check state and row position on a box tap.
 */
package cn.rongcloud.picker;

/**
 * Told when a sub-company row's check box is tapped; checked is the state asked for.
 */
public interface OnCheckSubCompanyItemListener {
    void onCheckSubCompany(String id, boolean checked, int position);
}

/*
 * Callback carrying only the long-pressed starred contact's staff id.
 */
package cn.rongcloud.contactx.portal;

/**
 * Told when a starred contact row is long-pressed.
 */
public interface OnStarContactItemLongClickListener {
    void onStarContactLongClick(String staffId);
}

/*
 * Callback carrying the tapped department's id and display name.
 */
package cn.rongcloud.contactx.common;

/**
 * Told when a department row is tapped.
 */
public interface OnOrganizationItemClickListener {
    void onDepartItemClick(String departId, String departName);
}

/*
 * Callback carrying the tapped sub-company's id and name.
 */
package cn.rongcloud.contactx.common;

/**
 * Told when a sub-company row is tapped.
 */
public interface OnSubCompanyItemClickListener {
    void onSubCompanyItemClick(String companyId, String companyName);
}

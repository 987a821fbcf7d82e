/*
 * Callback with the company id and whether the heading should now be expanded.
 */
package cn.rongcloud.contactx.common;

/**
 * Told when a company heading is tapped to open or close it.
 */
public interface OnCompanyCategoryItemClickListener {
    void onCompanyCategoryItemClick(String companyId, boolean expand);
}

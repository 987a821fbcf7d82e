/*
 * Callback carrying whether the starred-contacts heading should now be expanded.
 */
package cn.rongcloud.contactx.portal;

/**
 * Told when the starred-contacts heading is tapped to open or close it.
 */
public interface OnStarContactCategoryItemClickListener {
    void onStarContactCategoryItemClick(boolean expand);
}

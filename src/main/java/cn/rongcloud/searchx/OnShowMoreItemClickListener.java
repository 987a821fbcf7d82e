/*
 * Receives the module the tapped row belongs to, so the listener knows which category to expand.
 */
package cn.rongcloud.searchx;

/**
 * Told when the "show more" row under a module's results is tapped.
 */
public interface OnShowMoreItemClickListener {
    void onShowMoreItemClick(SearchableModule module);
}

/*
 * Generic in the result type, so each module's listener receives its own item type without a cast.
 */
package cn.rongcloud.searchx;

/**
 * Told when a search result row is tapped.
 */
public interface OnSearchResultItemClickListener<T> {
    void onResultItemClick(T result);
}

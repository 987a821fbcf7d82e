/*
 * The activity passes the bar's keyword to search and clears the results with resetSearch.
 * searchHint supplies the bar's placeholder.
 */
package cn.rongcloud.searchx;

/**
 * A fragment that runs searches for the search bar of its activity.
 */
public interface SearchSupportFragment {
    void search(String keyword);

    void resetSearch();

    /** Hint of the search bar while this fragment searches. */
    String searchHint();
}

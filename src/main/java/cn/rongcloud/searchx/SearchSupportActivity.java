/*
 * isSearch chooses the mode: when it is true, keyword and searchHint apply; otherwise stackTitle
 * is shown.
 */
package cn.rongcloud.searchx;

/**
 * An activity whose action bar switches between searching (keyword and hint) and a title.
 */
public interface SearchSupportActivity {
    void updateActionBar(boolean isSearch, String keyword, String searchHint, String stackTitle);
}

/*
 * onSearchStart and onSoftSearchKeyClick both pass the keyword, so a listener can treat a typed
 * search and a key-press search alike. Clearing passes no text.
 */
package cn.rongcloud.search;

/**
 * Told what the user does in a search bar: a keyword typed (after a short pause), the soft search
 * key pressed, or the text cleared with the clear button.
 */
public interface SearchBarListener {
    void onSearchStart(String keyword);

    void onSoftSearchKeyClick(String keyword);

    void onClearButtonClick();
}

/*
 * Gives empty bodies for all three SearchBarListener callbacks, so a subclass can override only
 * onSearchStart and ignore key presses and clearing.
 */
package cn.rongcloud.search;

/**
 * A search bar listener that does nothing until a method is overridden.
 */
public class SearchBarAdapter implements SearchBarListener {
    @Override
    public void onSearchStart(String keyword) {
    }

    @Override
    public void onSoftSearchKeyClick(String keyword) {
    }

    @Override
    public void onClearButtonClick() {
    }
}

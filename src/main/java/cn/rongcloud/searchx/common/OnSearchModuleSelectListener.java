/*
 * Passes both the tapped view and its module, so the listener has the view as well as the chosen
 * category.
 */
package cn.rongcloud.searchx.common;

import android.view.View;

import cn.rongcloud.searchx.SearchableModule;

/**
 * Told when a search category is picked on the search portal.
 */
public interface OnSearchModuleSelectListener {
    void onSearchModuleSelected(View view, SearchableModule module);
}

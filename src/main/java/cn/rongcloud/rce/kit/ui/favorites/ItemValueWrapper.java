/*
 * An immutable pair: both fields are public final and set once, and the module tells which search
 * category produced the favourite.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import cn.rongcloud.searchx.SearchableModule;

/**
 * One row of the favourites search results: the favourite and the search module that found it.
 */
public class ItemValueWrapper {
    public final SearchableModule module;
    public final UIFavoritesInfo resultItem;

    public ItemValueWrapper(SearchableModule module, UIFavoritesInfo resultItem) {
        this.module = module;
        this.resultItem = resultItem;
    }
}

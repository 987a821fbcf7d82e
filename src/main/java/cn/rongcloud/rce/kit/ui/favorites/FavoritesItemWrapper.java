/*
 * Pairs a favorites entry with the layout resource id used as its view type, so a list can choose
 * a row layout per item.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import androidx.annotation.LayoutRes;

public class FavoritesItemWrapper {

    /**
     * Holds a layout resource id, which also serves as the item's view type.
     */
    private @LayoutRes
    int viewType;
    private UIFavoritesInfo itemValue;

    public FavoritesItemWrapper(int viewType, UIFavoritesInfo itemValue) {
        this.viewType = viewType;
        this.itemValue = itemValue;
    }

    public UIFavoritesInfo getItemValue() {
        return itemValue;
    }

    public int getViewType() {
        return viewType;
    }

    public void setItemValue(UIFavoritesInfo itemValue) {
        this.itemValue = itemValue;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}

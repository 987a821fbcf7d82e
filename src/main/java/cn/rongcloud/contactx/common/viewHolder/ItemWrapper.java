/*
 * Pairs a list item value with the layout resource id that serves as its RecyclerView view type,
 * so one adapter can mix several kinds of row in a single list.
 */
package cn.rongcloud.contactx.common.viewHolder;

import androidx.annotation.LayoutRes;

public class ItemWrapper<T> {
    @LayoutRes
    private int viewType;
    private T itemValue;

    public ItemWrapper(int viewType, T itemValue) {
        this.viewType = viewType;
        this.itemValue = itemValue;
    }

    public T getItemValue() {
        return itemValue;
    }

    public int getViewType() {
        return viewType;
    }

    public void setItemValue(T itemValue) {
        this.itemValue = itemValue;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


}

/*
 * Adds a check box to the search library's result row, so subclasses can show an item's picked
 * state while searching.
 */
package cn.rongcloud.picker.search;

import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

/**
 * A search result row with a check box, for picking from search results.
 */
public abstract class BaseCheckableResultItemViewHolder<T> extends BaseResultItemViewHolder<T> {
    /**
     * Looked up by rce_checkbox, so every subclass layout needs a view with that id.
     */
    protected ImageView checkBox;

    public BaseCheckableResultItemViewHolder(View itemView, boolean isTransparent) {
        super(itemView, isTransparent);
        checkBox = itemView.findViewById(R.id.rce_checkbox);
    }
}

/*
 * Finds the three shared views by id once, in the constructor. Filling them is left to subclasses
 * through update, which each typed row implements for its item type T.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.common.StyledTextView;

/**
 * A search result row: portrait, a title that marks the matched part of the name, and a detail
 * line. With a transparent background the page's watermark shows through the row.
 */
public abstract class BaseResultItemViewHolder<T> extends BaseSearchResultViewHolder {
    protected ImageView portrait;
    protected StyledTextView title;
    protected TextView detail;

    public BaseResultItemViewHolder(View itemView, boolean isTransparent) {
        super(itemView);
        // Every row layout used with this holder must define these ids; otherwise findViewById
        // returns null for them.
        portrait = itemView.findViewById(R.id.rce_portrait);
        title = itemView.findViewById(R.id.rce_title);
        detail = itemView.findViewById(R.id.rce_detail);
        // Without the flag the layout's own background stays; the selector is applied only for
        // transparent rows.
        if (isTransparent) {
            itemView.setBackgroundResource(R.drawable.rce_selector_item_hover_transparent);
        }
    }

    public abstract void update(T item);
}

/*
 * Adds an expand state to a titled contact row and shows it by turning an arrow image; each update
 * overload stores the state passed in, so a later plain update(item) redraws with the last state.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.contact.R;

/**
 * A heading row that opens and closes the rows under it; its arrow shows the state.
 */
public abstract class ContactExpandableItemViewHolder<T> extends ContactBaseItemViewHolder<T> {
    protected boolean isExpanded;
    protected ImageView arrowImageView;

    public ContactExpandableItemViewHolder(View itemView, boolean isExpanded) {
        super(itemView);
        this.isExpanded = isExpanded;
        arrowImageView = itemView.findViewById(R.id.rce_arrow);
    }

    @Override
    public void update(T item) {
        update(item, isExpanded);
    }

    public void update(T item, boolean isExpanded) {
        this.isExpanded = isExpanded;
        if (arrowImageView != null) {
            // The arrow sits at 0 degrees when collapsed and is turned 90 degrees when expanded.
            arrowImageView.setRotation(isExpanded ? 90 : 0);
        }
    }

    public void update(T item, boolean isExpanded, boolean isLoading) {
        update(item, isExpanded);
        if (titleTextView != null && item instanceof CharSequence) {
            titleTextView.setText((CharSequence) item);
        }
    }
}

/*
 * Heads the expandable starred-contacts section. A click asks the listener for the opposite of the
 * current expanded flag, and binding is left entirely to the base class.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contactx.portal.OnStarContactCategoryItemClickListener;

public class StarContactCategoryItemViewHolder extends ContactExpandableItemViewHolder<String> {

    private OnStarContactCategoryItemClickListener listener;

    public StarContactCategoryItemViewHolder(View itemView, boolean isExpanded) {
        super(itemView, isExpanded);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only the requested state is sent, so a collapsed header (isExpanded false) requests
            // true.
            listener.onStarContactCategoryItemClick(!isExpanded);
        }
    }

    public void setOnStarContactCategoryItemClickListener(OnStarContactCategoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(String item, boolean isExpand, boolean isLoading) {
        super.update(item, isExpand, isLoading);
    }
}

/*
 * Staff check row for search results that adds nothing of its own, passing its view to
 * CheckableStaffItemViewHolder.
 */
package cn.rongcloud.picker.organization.viewHolder;

import android.view.View;

/**
 * A pickable staff row in search results and the member pick list; it behaves as a staff check row.
 */
public class SearchCheckStaffItemViewHolder extends CheckableStaffItemViewHolder {
    public SearchCheckStaffItemViewHolder(View itemView) {
        super(itemView);
    }
}

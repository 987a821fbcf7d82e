/*
 * Holds an item view with no bound data; it only passes the view upward.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

}

/*
 * Holds a timeline row view; bind accepts a FeedRepoState but reads nothing from it, so the row's
 * content comes only from its layout.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.lib.model.FeedRepoState;

public class TimelineViewHolder extends RecyclerView.ViewHolder {

    public TimelineViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(FeedRepoState feedRepoState) {
        //do nothing
    }

}

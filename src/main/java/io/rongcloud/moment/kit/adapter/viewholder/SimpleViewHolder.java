/*
 * Wraps an item view and keeps it in a package-visible field for code in the same package.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    View view;
    public SimpleViewHolder(View view) {
        super(view);
        this.view = view;
    }
}

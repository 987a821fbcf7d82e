/*
 * Holds a divider row that carries no data and needs no binding.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemViewHolder extends RecyclerView.ViewHolder {
    public DividerItemViewHolder(View itemView) {
        super(itemView);
    }

}

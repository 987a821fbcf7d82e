/*
 * Base row holder of the contact lists. Subclasses find their views in the constructor and fill
 * them on each update call as rows are recycled.
 */
package cn.rongcloud.contactx.common.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item of type T; the adapter hands the item in through update.
 */
public abstract class BaseItemViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(T data);
}

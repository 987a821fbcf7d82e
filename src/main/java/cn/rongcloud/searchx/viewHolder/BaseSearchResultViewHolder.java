/*
 * Wraps a search result row and keeps its own reference to the row view. getItemView returns that
 * reference, and setItemView can replace it.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseSearchResultViewHolder extends RecyclerView.ViewHolder {

    private View view;

    public BaseSearchResultViewHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    public View getItemView() {
        return view;
    }

    /**
     * This replaces only this field. RecyclerView's own itemView stays the view given to the
     * constructor.
     */
    public void setItemView(View item) {
        view = item;
    }
}

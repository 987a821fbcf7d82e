/*
 * Drag-reorder hooks: onItemMove returns whether a swap was applied, and onDragFinished follows
 * clearView.
 */
package app.moment.core.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemMoveListener {
    boolean onItemMove(RecyclerView.ViewHolder selected, RecyclerView.ViewHolder target);
    void onDragFinished();
}

/*
 * Receives DragCallback's selection changes with the ItemTouchHelper action state.
 */
package app.moment.core.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface OnDragStateListener {
    void onDragStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}

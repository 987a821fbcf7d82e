/*
 * DragCallback reports here when a drag enters or leaves the delete zone and when an item is
 * dropped into it.
 */
package app.moment.core.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface DeleteAreaListener {
    void onDeleteAreaChanged(boolean inside);

    void onItemDropToDelete(RecyclerView.ViewHolder viewHolder);
}

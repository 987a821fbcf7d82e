/*
 * ItemTouchHelper that forwards its listener setters to its DragCallback.
 */
package app.moment.core.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragItemTouchHelper extends ItemTouchHelper {

    DragCallback callback;

    public DragItemTouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
        // The cast throws ClassCastException unless the callback passed in is a DragCallback, and
        // the setters below depend on it.
        this.callback = (DragCallback) callback;
    }

    public void setDeleteAreaListener(DeleteAreaListener deleteAreaListener) {
        callback.setDeleteAreaListener(deleteAreaListener);
    }

    public void setMoveListener(ItemMoveListener moveListener) {
        callback.setMoveListener(moveListener);
    }

    public void setStateListener(OnDragStateListener stateListener) {
        callback.setStateListener(stateListener);
    }

    /**
     * Only delegates to ItemTouchHelper.startDrag, which begins dragging the given holder without
     * waiting for a long press.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder selected) {
        super.startDrag(selected);
    }
}

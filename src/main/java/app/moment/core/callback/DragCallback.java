/*
 * ItemTouchHelper callback for long-press reordering, with a drop-to-delete strip at the bottom of
 * the RecyclerView. Reordering goes to an ItemMoveListener and selection changes to an
 * OnDragStateListener. On each frame, onChildDraw tells a DeleteAreaListener whether the item
 * reaches the strip. The dragging flag is raised when ItemTouchHelper asks for an animation
 * duration and cleared in clearView or after a delete, so a delete fires once.
 */
package app.moment.core.callback;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;

public class DragCallback extends ItemTouchHelper.Callback {
    private final String tag = DragCallback.class.getSimpleName();
    private boolean dragging;
    private ItemMoveListener moveListener;
    private OnDragStateListener stateListener;

    public void setDeleteAreaListener(DeleteAreaListener deleteAreaListener) {
        this.deleteListener = deleteAreaListener;
    }

    private DeleteAreaListener deleteListener;

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     RecyclerView.ViewHolder target) {
        if (moveListener != null) {
            return moveListener.onItemMove(viewHolder, target);
        }
        // With no move listener the swap is refused and the list keeps its order.
        return false;
    }

    public void setMoveListener(ItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (stateListener != null) {
            stateListener.onDragStateChanged(viewHolder, actionState);
        }
    }

    public void setStateListener(OnDragStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        dragging=false;
        if (moveListener!=null)
        moveListener.onDragFinished();
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        dragging = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragDir = 0;
        // View type 101 gets no drag directions, so those items can't be picked up. Swipe flags
        // are always 0, so ItemTouchHelper has no swipe to report.
        if (viewHolder.getItemViewType() != 101) {
            dragDir = ItemTouchHelper.UP | ItemTouchHelper.LEFT |
                ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragDir, 0);
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                  float dY, int actionState, boolean isCurrentlyActive) {
        // Example: a RecyclerView 1000 px high with the 63 dimen at 126 px gives deleteHeight 874.
        // An item whose bottom is at 500 counts as inside once dY is at least 374, that is, once
        // its moved bottom reaches the strip.
        int deleteHeight = recyclerView.getHeight() - viewHolder.itemView.getResources()
            .getDimensionPixelSize(R.dimen.moment_dimens_size_63);
        boolean flag = dY >= deleteHeight - viewHolder.itemView.getBottom();
        if (deleteListener != null) {
            // Called on every draw, even when the inside state has not changed.
            deleteListener.onDeleteAreaChanged(flag);
            if (dragging && flag) {
                // Cleared first so that later frames of the same drop don't report the deletion
                // again.
                dragging = false;
                deleteListener.onItemDropToDelete(viewHolder);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}

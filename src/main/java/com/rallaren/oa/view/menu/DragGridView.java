/*
 * Grid that reorders items by dragging. startDragAt marks where the drag starts and notifies the
 * callback. While dragging, the grid intercepts every touch, and each move over another cell asks
 * the adapter, if it is an ItemMoveListener, to move the item there; the dragged position then
 * follows the item. Lifting or cancelling ends the drag and reports the final position.
 */
package com.rallaren.oa.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 可拖动排序的网格：startDragAt(长按的条目)后，手指经过的位置交给实现ItemMoveListener的适配器交换
 */
public class DragGridView extends GridView {
    private DragCallback dragCallback;
    /**
     * Updated after each move so that moves chain: dragging from 0 over 1 and then 2 calls
     * onItemMove(0, 1) and then onItemMove(1, 2).
     */
    private int dragPosition = INVALID_POSITION;
    private boolean dragging;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    /** 从position处的条目开始拖动 */
    public void startDragAt(int position) {
        dragPosition = position;
        dragging = true;
        if (dragCallback != null) {
            dragCallback.onDragStart(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the whole gesture during a drag so the children do not get it.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // Skips the gaps between cells and the cell the item is already in.
                    if (target != INVALID_POSITION && target != dragPosition && getAdapter() instanceof ItemMoveListener) {
                        ((ItemMoveListener) getAdapter()).onItemMove(dragPosition, target);
                        dragPosition = target;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (dragCallback != null) {
                        dragCallback.onDragEnd(dragPosition);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 在滚动视图中展开全部行 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the grid lay out all of its rows inside a scroll view.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

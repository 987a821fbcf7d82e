/*
 * Drag notices from DragGridView; onDragEnd gets the position the item ended at, after any moves.
 */
package com.rallaren.oa.view.menu;

/**
 * 拖动开始与结束
 */
public interface DragCallback {
    void onDragStart(int position);

    void onDragEnd(int position);
}

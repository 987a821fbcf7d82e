/*
 * Implemented by a DragGridView adapter to move an item from one position to another during a
 * drag.
 */
package com.rallaren.oa.view.menu;

/**
 * 拖动排序时条目从fromPosition移到toPosition
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}

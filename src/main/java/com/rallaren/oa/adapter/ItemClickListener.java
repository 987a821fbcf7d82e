/*
 * Callback for taps on list rows. Only the plain item click must be implemented; child, long-press
 * and delete events default to doing nothing.
 */
package com.rallaren.oa.adapter;

import android.view.View;

/**
 * 列表条目及条目内控件的点击
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    default void onItemChildClick(View view, int position) {
    }

    default void onItemLongClick(View view, int position) {
    }

    default void onItemDelete(View view, int position) {
    }
}

/*
 * Receives row taps, long presses and in-row button taps, each with the tapped view and position.
 */
package com.rallaren.oa.adapter;

import android.view.View;

/**
 * Description: 列表项操作的事件监听器，会回调View和位置
 */
public interface OnItemActionListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemButtonClick(View view, int position);
}

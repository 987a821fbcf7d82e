/*
 * A callback for a row tap, given the row view and its adapter position.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.view.View;

/** A tap on a list row. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

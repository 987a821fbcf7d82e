/*
 * SwipeRefreshRecyclerView calls this on a long press, passing only adapter positions that are
 * valid.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.view.View;

/** A long press on a list row. */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}

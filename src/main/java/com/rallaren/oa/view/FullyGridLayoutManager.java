/*
 * Grid layout manager that never scrolls vertically on its own, leaving scrolling to the page
 * around it, and lets RecyclerView size it to all rows.
 */
package com.rallaren.oa.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在滚动页里的网格：不自己滚动，随内容撑开全部高度。
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical drags pass to the parent.
        return false;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}

/*
 * Item decoration that leaves a gap around every grid item and paints the gap in one color.
 */
package com.rallaren.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的分隔线：每个条目四周留出dividerDp宽的线
 *
 * @param orientation 0 网格
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int width;
    private final Paint paint = new Paint();

    public GridDividerDecoration(Context context, int orientation, int dividerDp, int color) {
        // Converts dp to pixels and rounds, so 1 dp at density 2.75 gives 3 px.
        width = Math.round(dividerDp * context.getResources().getDisplayMetrics().density);
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the width goes on every side, so two neighbors are 2 × (width / 2) apart; 3 px
        // gives 1 px a side and a 2 px gap.
        outRect.set(width / 2, width / 2, width / 2, width / 2);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Paints under each item a rectangle grown by half the width; where the item is
            // opaque, only the band around it shows.
            c.drawRect(child.getLeft() - width / 2f, child.getTop() - width / 2f,
                    child.getRight() + width / 2f, child.getBottom() + width / 2f, paint);
        }
    }
}

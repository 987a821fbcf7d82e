/*
 * Lets GridLayoutManager lay out its items normally, then moves each attached child to a fixed
 * square cell. Cell size and spacing are computed once from the screen width and dimension
 * resources. Cells run in row-major order across spanCount columns and are offset by leftPadding
 * and topPadding.
 */
package io.rongcloud.moment.kit.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;

public class FeedGridLayoutManager extends GridLayoutManager {

    private int horizontalSpacing;
    private int itemWidth;
    private int leftPadding;
    private int topPadding;
    /**
     * Copied from getSpanCount when the manager is constructed.
     */
    private int spanCount;

    public FeedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        initDimensions(context);
    }

    public FeedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        initDimensions(context);
    }

    public FeedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDimensions(context);
    }

    private void initDimensions(Context context) {
        // 获取尺寸参数
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 一行显示四个
        horizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.moment_dimens_size_8);
        // The cell width is 80% of the screen width, minus four spacings, split four ways.
        // Example: a 1000 px screen with 20 px spacing gives (800 - 80) / 4 = 180.
        itemWidth = (int) ((dm.widthPixels * 0.8f - horizontalSpacing * 4) / 4f);
        topPadding = context.getResources().getDimensionPixelOffset(R.dimen.moment_dimens_size_160);
        leftPadding = context.getResources().getDimensionPixelOffset(R.dimen.moment_dimens_size_18);
        spanCount = getSpanCount();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        int itemCount = getItemCount();
        // The child index is treated as the item index; an index with no attached child is
        // skipped.
        for (int index = 0; index < itemCount; index++) {
            View child = getChildAt(index);
            // 对图片进行自定义位置布局
            int left = leftPadding + (index % spanCount) * itemWidth + (index % spanCount) * horizontalSpacing;
            int top = topPadding + (index / spanCount) * itemWidth + (index / spanCount) * horizontalSpacing;
            if (child != null) {
                child.layout(left, top, left + itemWidth, top + itemWidth);
            }
        }
    }
}

package com.rallaren.oa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Draws dividers after each child view and reserves dividerHeight pixels below every item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider};

    /**
     * Default thickness, used when no other height is given.
     */
    private int dividerHeight = 2;
    private Drawable divider;
    private Paint paint;
    private int spanCount = 0;

    /**
     * RecyclerView的Orientation
     */
    private int orientation;

    /**
     * 初始化分割线
     *
     * @param context     用于从主题中读取系统自带颜色值
     * @param orientation RecyclerView的Orientation
     */
    public DividerItemDecoration(Context context, int orientation) {

        // Only the two LinearLayoutManager orientations are accepted; any other value throws.
        if (orientation != LinearLayoutManager.VERTICAL
                && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }

        this.orientation = orientation;

        // Loads the theme's listDivider drawable; the TypedArray must be recycled after reading.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Description 可传入@DrawableRes int drawable资源，分割线高度取其固有高度
     *
     * @param context
     * @param orientation
     * @param drawableId
     */
    public DividerItemDecoration(Context context, int orientation, int drawableId) {

        this(context, orientation);
        // Replaces the theme divider. The height comes from the drawable's intrinsic height; drawables
        // without one, such as plain colors, keep the default thickness.
        divider = ContextCompat.getDrawable(context, drawableId);
        if (divider.getIntrinsicHeight() >= 0) {
            this.dividerHeight = divider.getIntrinsicHeight();
        }

    }

    /**
     * Description 可传入@Dimension int dividerHeight尺寸，@ColorInt int dividerColor填充色
     *
     * @param context
     * @param orientation
     * @param dividerHeight
     * @param dividerColor
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {

        // Keeps the theme divider from this(...), so both that drawable and the paint rectangle
        // are drawn over the same bounds.
        this(context, orientation);

        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制水平分割线
     *
     * @param c
     * @param parent
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // spanCount is set in getItemOffsets, which runs before drawing; a non-zero value means a
        // grid layout.
        if (spanCount != 0) {

            // Divider is inset 20 pixels from each side in grid mode.
            left += 20;
            right -= 20;


            // Takes the first child of each of the childCount / spanCount rows; for example, 9 children
            // in 3 columns gives 3 dividers. Integer division drops a partial last row.
            for (int i = 0; i < childCount / spanCount; i++) {
                final View child = parent.getChildAt(i * spanCount);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Divider starts at the child's bottom margin edge, inside the offset reserved by
                // getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;

                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }

                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;


                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }

                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        }

    }

    /**
     * 绘制垂直分割线
     *
     * @param c
     * @param parent
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // A horizontal list draws a vertical bar to the right of each child, spanning the
            // padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }

        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A VERTICAL list gets the horizontal row dividers in the bottom space reserved by
        // getItemOffsets; a HORIZONTAL one gets vertical bars.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * 获取列数
     *
     * @param view
     * @return
     */
    private int getSpanCount(RecyclerView view) {
        // 列数
        int spanCount = 0;
        // Layouts other than grid or staggered grid return 0, which selects the full-width
        // per-child path.
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Updates spanCount as a side effect, so drawing uses the layout from the latest offset
        // pass.
        spanCount = getSpanCount(parent);
        // Always reserves space at the bottom, even in the vertical-bar mode that draws to the
        // right.
        outRect.set(0, 0, 0, dividerHeight);
    }
}

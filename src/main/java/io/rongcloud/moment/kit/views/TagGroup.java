/*
 * Arranges child views in rows, left to right, wrapping to a new row when the next child would
 * cross the right padding. Children added through addTag all get the childWidth and childHeight
 * attributes as their layout size. onMeasure measures them and, when the height is not exact,
 * derives the group's height from the row count calculateRows gives for the exact width; onLayout
 * then places them using the spacing attributes.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.moment.sdk.R;

public class TagGroup extends ViewGroup {

    private int childWidth;

    private int childHeight;

    private int horizontalSpace;

    private int verticalSpace;

    private int horizontalPadding;

    private int verticalPadding;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TagGroup(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * Each of the six sizes defaults to 0 when its attribute is absent and is truncated to whole
     * pixels.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagGroup);
        horizontalSpace = (int) a.getDimension(R.styleable.TagGroup_horizontalSpace, 0);
        verticalSpace = (int) a.getDimension(R.styleable.TagGroup_verticalSpace, 0);
        horizontalPadding = (int) a.getDimension(R.styleable.TagGroup_horizontalPadding, 0);
        verticalPadding = (int) a.getDimension(R.styleable.TagGroup_verticalPadding, 0);
        childWidth = (int) a.getDimension(R.styleable.TagGroup_childWidth, 0);
        childHeight = (int) a.getDimension(R.styleable.TagGroup_childHeight, 0);
        a.recycle();
    }

    /**
     * Columns are how many cells of childWidth plus spacing fit inside the horizontal padding, with
     * one extra spacing added since the last column needs none. For example, width 300, child 90,
     * space 15 and no padding gives 315 / 105 = 3 columns. At least one column is always counted.
     */
    private int calculateRows(int width) {
        int childCount = getChildCount();
        int itemAllWidth = width - (horizontalPadding * 2) + horizontalSpace;
        int columnCount = Math.max(1, itemAllWidth / Math.max(1, childWidth + horizontalSpace));
        // Ceiling of children over columns: 7 children in 3 columns take 6 / 3 + 1 = 3 rows.
        return (childCount - 1) / columnCount + 1;
    }

    public void addTextTag(String text, int id, OnClickListener listener) {

    }

    public void addTag(View child) {
        LayoutParams layoutParams = new MarginLayoutParams(childWidth, childHeight);
        // addViewInLayout does not request a new layout by itself, so the caller has to trigger
        // one for the tag to appear.
        addViewInLayout(child, getChildCount(), layoutParams);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int x = horizontalPadding;
        int y = horizontalPadding;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            // Wraps when the child plus right padding would pass the group's width.
            if (x + measuredWidth + horizontalPadding > getWidth()) {
                x = horizontalPadding;
                y += measuredHeight + verticalSpace;
            }
            // Stops at the first child that would pass the bottom padding; it and every later
            // child are not laid out in this pass.
            if (y + measuredHeight + verticalPadding > getHeight()) {
                return;
            }
            child.layout(x, y, x + measuredWidth, y + measuredHeight);
            x += measuredWidth + horizontalSpace;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With no children the spec sizes are used as they are, whatever the mode.
        if (getChildCount() == 0) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.EXACTLY) {
                setMeasuredDimension(widthSize, heightSize);
            } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
                int row = calculateRows(widthSize);
                // Uses the childHeight attribute, not measured heights: 3 rows of 40 with space 10
                // and padding 8 give 50 * 3 + 16 - 10 = 156, and in AT_MOST mode heightSize is not
                // applied as a limit.
                int height = (childHeight + verticalSpace) * row + (horizontalPadding * 2) - verticalSpace;
                setMeasuredDimension(widthSize, height);
            }
        } else {
            // Any width mode other than EXACTLY fails here, so a wrap_content width is rejected.
            throw new IllegalArgumentException(
                    "\"layout_width\" must be an exactly value or match_parent");
        }
    }

}

/*
 * Ignores the parent's height constraint and measures at exactly currentHeight.
 * setCurrentPositionHeight stores a new value and requests a layout so that it takes effect.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager as tall as the height set (the caller's pixel height of the current page), so pages of different heights
 * fit a scrolling screen.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Zero until set, so the pager measures zero pixels tall before the first call.
     */
    private int currentHeight;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPositionHeight(int height) {
        currentHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming spec is replaced, not combined: an AT_MOST 800 from the parent with
        // currentHeight 1200 still yields 1200.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Filters touches before ViewPager sees them, both when it decides whether to intercept and when
 * it handles its own touch stream, so drags that begin over a child view and over the pager follow
 * one rule. dragAllowed records the x of ACTION_DOWN and compares each ACTION_MOVE against it: a
 * rightward move is refused while the current item is at or left of the left bound, and a leftward
 * one while it is at or right of the right bound. Both bounds start at -1, which turns that side's
 * check off, and scrollEnabled false refuses every event.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager over a wide array of slots, of which only those between a real left and a real right position
 * hold pages: a drag past either end, or any drag while scrolling is off, is not taken.
 */
public class ControlDragViewPager extends ViewPager {
    private boolean scrollEnabled = true;
    private int realLeftPosition = -1;
    private int realRightPosition = -1;
    private float downX;

    public ControlDragViewPager(Context context) {
        super(context);
    }

    public ControlDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /** The leftmost slot that holds a page; startPosition is the slot the array was filled from. */
    public void setRealLeftPosition(int position, int startPosition) {
        // With position 3 and startPosition 5 the bound is 3; with position 7 and start 5 it is 5,
        // so the left bound never lies right of the start slot.
        realLeftPosition = Math.min(position, startPosition);
    }

    /** The rightmost slot that holds a page; startPosition is the slot the array was filled from. */
    public void setRealRightPosition(int position, int startPosition) {
        // Mirrors the left case: position 7 and start 5 give 7, and position 3 and start 5 give 5.
        realRightPosition = Math.max(position, startPosition);
    }

    private boolean dragAllowed(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // A drag to the right shows the page on the left, and one to the left the page on the right.
            if (dx > 0 && realLeftPosition >= 0 && getCurrentItem() <= realLeftPosition) {
                return false;
            }
            if (dx < 0 && realRightPosition >= 0 && getCurrentItem() >= realRightPosition) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the rule refuses, the event is dropped for the pager too; ACTION_DOWN still passes
        // while scrolling is on, so the pager can track the gesture from its start.
        return dragAllowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragAllowed(ev) && super.onTouchEvent(ev);
    }
}

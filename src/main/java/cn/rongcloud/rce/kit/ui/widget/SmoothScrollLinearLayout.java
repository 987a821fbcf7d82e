/*
 * A LinearLayout whose content scrolls under a Scroller supplied from outside: the caller sets the
 * Scroller, starts a scroll on it and invalidates the view. Each redraw then moves the content one
 * step until the scroll ends.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;

public class SmoothScrollLinearLayout extends LinearLayout {

    Scroller scroller;

    public SmoothScrollLinearLayout(Context context) {
        super(context);

    }

    /**
     * Called by the View framework while drawing. Each call advances the Scroller, scrolls to its
     * current position and posts another redraw until computeScrollOffset returns false, and it
     * does nothing when no Scroller is set.
     */
    @Override
    public void computeScroll() {
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
            }
        }
    }

    public Scroller getScroller() {
        return scroller;
    }

    public void setScroller(Scroller scroller) {
        this.scroller = scroller;
    }

    public SmoothScrollLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}

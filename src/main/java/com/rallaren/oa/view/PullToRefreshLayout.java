/*
 * Turns a vertical drag on the scrollable child into refresh or load-more. While idle,
 * onInterceptTouchEvent watches each gesture and takes it once the drag passes the touch slop in a
 * direction the content cannot scroll. onTouchEvent then shifts the content by half the finger
 * distance. On release it starts a refresh, starts a load-more or springs back. state stays
 * REFRESHING or LOADING, which blocks new pulls, until refreshFinish or loadmoreFinish resets it.
 */
package com.rallaren.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.rallaren.oa.utils.Pullable;

/**
 * 下拉刷新、上拉加载更多的布局。内容到顶时下拉、到底时上拉超过一定距离松手，
 * 回调OnRefreshListener；数据返回后调用refreshFinish/loadmoreFinish复位。
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Result codes for the finish methods; both finish methods reset the same way whatever value
     * they receive.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener onRefreshListener;
    /**
     * Pulls are intercepted only while this is INIT.
     */
    private int state = INIT;
    private float downY;
    private float pullDistance;
    private boolean pulling;
    private final int touchSlop;
    private final float triggerDistance;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The halved pull must pass 60 dp, so the finger must travel more than 120 dp; at density
        // 2 that is 120 pixels of pull, or 240 pixels of finger movement.
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** 可滚动的内容视图 */
    private View content() {
        // Takes the first child that is Pullable, a list or a scroll container; otherwise it falls
        // back to the second child when there are more than two, else the first.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Pullable || child instanceof AbsListView || child.isScrollContainer()) {
                return child;
            }
        }
        return getChildCount() > 0 ? getChildAt(getChildCount() > 2 ? 1 : 0) : null;
    }

    private boolean canPullDown(View v) {
        // A Pullable view decides for itself; any other view can be pulled down only when it
        // cannot scroll further up, that is, when it is at its top.
        return v instanceof Pullable ? ((Pullable) v).canPullDown() : !v.canScrollVertically(-1);
    }

    private boolean canPullUp(View v) {
        return v instanceof Pullable ? ((Pullable) v).canPullUp() : !v.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != INIT) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A positive dy is a downward drag; both directions must exceed touchSlop, so taps
                // and small jitters still reach the child.
                if ((dy > touchSlop && canPullDown(content)) || (dy < -touchSlop && canPullUp(content))) {
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!pulling || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halving adds resistance: a 200-pixel finger move shifts the content by 100.
                pullDistance = (ev.getY() - downY) / 2;
                content.setTranslationY(pullDistance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A long enough downward pull starts a refresh and holds the content at half the
                // trigger distance until refreshFinish; with no listener the content springs back.
                if (pullDistance > triggerDistance && onRefreshListener != null) {
                    state = REFRESHING;
                    content.setTranslationY(triggerDistance / 2);
                    onRefreshListener.onRefresh(this);
                } else if (pullDistance < -triggerDistance && onRefreshListener != null) {
                    state = LOADING;
                    content.setTranslationY(-triggerDistance / 2);
                    onRefreshListener.onLoadMore(this);
                } else {
                    reset();
                }
                return true;
            default:
                // Other actions are consumed, so the child never sees part of a pulled gesture.
                return true;
        }
    }

    /**
     * Returns to idle with the content back at rest; both finish methods depend on this.
     */
    private void reset() {
        state = INIT;
        pullDistance = 0;
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    /** 刷新结束，refreshResult为SUCCEED或FAIL */
    public void refreshFinish(int refreshResult) {
        reset();
    }

    /** 加载更多结束 */
    public void loadmoreFinish(int refreshResult) {
        reset();
    }
}

/*
 * A FrameLayout that takes over vertical drags its content child cannot scroll any further.
 * onInterceptTouchEvent decides when a pull starts and at which end. onTouchEvent turns the drag
 * into a halved offset and, on release, either starts a refresh or load or resets. RefreshListener
 * children, such as header and footer views, get every step. OnRefreshListener gets only the
 * refresh or load request. The refreshing flag blocks new pulls until refreshComplete, which the
 * owner must call when the work ends.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container of the moments lists: pulling the list down past the header trigger
 * refreshes it, pulling it up at its end past the footer trigger loads more. Its header, footer and
 * refresh icon follow through RefreshListener.
 */
public class RefreshLayout extends FrameLayout {
    /**
     * state is 0 when no pull is active; these are the two active ends.
     */
    public static final int STATE_HEADER = 1;
    public static final int STATE_FOOTER = 2;

    public interface RefreshListener {
        void onScroll(int state, int offset);

        void onRelease(int state, int offset);

        void onHold(int state, int offset);

        void onScrollStart(int state, int offset);

        void onRefresh(int state, int offset);

        void onComplete(int state, int offset);

        void onReset(int state, int offset);

        void onLoadMore(int state, int offset);
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onPullUpToLoad();
    }

    private final List<RefreshListener> listeners = new ArrayList<>();
    private OnRefreshListener onRefreshListener;
    private final int touchSlop;
    /**
     * Both triggers start at 0 until set. In that case any pull released with ACTION_UP starts a
     * refresh or load.
     */
    private int headerTriggerPosition;
    private int footerTriggerPosition;
    /**
     * The offset the footer is told to hold at while loading. The header holds at its trigger
     * instead.
     */
    private int footerHoldPosition;
    private float downY;
    private int state;
    /**
     * Half the finger distance since ACTION_DOWN. It resets to 0 after every release.
     */
    private int offset;
    /**
     * Set when a pull passes its trigger and cleared only by refreshComplete. While it is set, no
     * new pull is intercepted.
     */
    private boolean refreshing;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addRefreshListener(RefreshListener listener) {
        listeners.add(listener);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setHeaderTriggerPosition(int position) {
        headerTriggerPosition = position;
    }

    public void setFooterTriggerPosition(int position) {
        footerTriggerPosition = position;
    }

    public void setFooterHoldPosition(int position) {
        footerHoldPosition = position;
    }

    /**
     * Ends a refresh or load started by a pull.
     */
    public void refreshComplete() {
        // The end is captured before state is cleared, so listeners learn which end has finished.
        int done = state;
        refreshing = false;
        state = 0;
        for (RefreshListener listener : listeners) {
            listener.onComplete(done, 0);
            listener.onReset(done, 0);
        }
    }

    private View content() {
        // Searches from the top-most child down and skips views that are RefreshListeners, so the
        // header and footer are never taken as the scrolling content.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!(child instanceof RefreshListener)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (refreshing || content == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts fresh, and a pull is measured from this point.
            downY = ev.getY();
            state = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Moving down past the touch slop counts only when the content is already at its top.
            // Moving up counts only when it is already at its end.
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                state = STATE_HEADER;
            } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                state = STATE_FOOTER;
            }
            if (state != 0) {
                for (RefreshListener listener : listeners) {
                    listener.onScrollStart(state, 0);
                }
                // Returning true takes the rest of the gesture from the child, so later moves
                // arrive in onTouchEvent.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == 0) {
            // With no pull active, touches are left to FrameLayout.
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The offset counts the slop too, because it is measured from the down point. A 200 px
            // drag gives 100.
            offset = (int) Math.abs(ev.getY() - downY) / 2;
            for (RefreshListener listener : listeners) {
                listener.onScroll(state, offset);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            for (RefreshListener listener : listeners) {
                listener.onRelease(state, offset);
            }
            int trigger = state == STATE_HEADER ? headerTriggerPosition : footerTriggerPosition;
            // ACTION_CANCEL always resets, even past the trigger. For example, with trigger 120,
            // an up at offset 130 starts a load, but a cancel does not.
            if (offset >= trigger && ev.getAction() == MotionEvent.ACTION_UP) {
                refreshing = true;
                for (RefreshListener listener : listeners) {
                    // Each listener gets onHold, then onRefresh or onLoadMore, before the single
                    // OnRefreshListener call below.
                    listener.onHold(state, state == STATE_HEADER ? headerTriggerPosition : footerHoldPosition);
                    if (state == STATE_HEADER) {
                        listener.onRefresh(state, offset);
                    } else {
                        listener.onLoadMore(state, offset);
                    }
                }
                if (onRefreshListener != null) {
                    if (state == STATE_HEADER) {
                        onRefreshListener.onRefresh();
                    } else {
                        onRefreshListener.onPullUpToLoad();
                    }
                }
            } else {
                // state is cleared before onReset, so the next gesture starts unowned.
                int reset = state;
                state = 0;
                for (RefreshListener listener : listeners) {
                    listener.onReset(reset, 0);
                }
            }
            offset = 0;
        }
        // The layout keeps every event of a pull it owns.
        return true;
    }
}

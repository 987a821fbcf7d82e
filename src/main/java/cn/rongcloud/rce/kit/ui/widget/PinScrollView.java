/*
 * ScrollView that reports its vertical offset to a listener during touch and keeps reporting after
 * the finger lifts. After ACTION_UP or any scroll change, a handler polls getScrollY every 5 ms
 * until two polls agree, so the listener also sees momentum scrolling until it stops.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PinScrollView extends ScrollView {
    private OnScrollListener onScrollListener;
    private int lastScrollY;

    /**
     * Bound to the creating thread's looper. Each message re-posts itself only while the offset is
     * still changing, so the loop ends on the first unchanged poll, which still triggers one final
     * report.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int scrollY = PinScrollView.this.getScrollY();

            // Example: polls reading 120, 140, 140 re-post after 120 and 140 and stop at the
            // second 140, reporting all three.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }
    };

    public PinScrollView(Context context) {
        this(context, null);
    }

    public PinScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollListener {
        /**
         * 回调方法， 返回PinScrollView滑动的Y方向距离
         *
         * @param scrollY
         */
        public void onScroll(int scrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Every touch event reports the current offset and updates lastScrollY, which is the
        // baseline for the poll comparison.
        if (onScrollListener != null) {
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Starts polling when the finger lifts, to follow any fling that continues without
                // touch.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Restarts the polling loop when the position moves after the loop has stopped.
        if (!handler.hasMessages(0)) {
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }
}

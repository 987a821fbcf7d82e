/*
 * Shows a vertical list of rows that an abstract Adapter supplies: the adapter creates each row
 * view, binds data into it and reports the item count. Adapter notifications pass through an
 * Observable to an inner observer. That observer either resyncs the child count and rebinds every
 * row, or rebinds one cached row. Row views are kept as weak references indexed by position, so a
 * row removed when the count shrinks can be reused when it grows again, if it has not been
 * collected. Only the first measure syncs the child count and only the first layout binds rows;
 * after that, rows change only through notifications. The item click listener is invoked both by
 * each row's click listener and by the layout's own touch handling.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.database.Observable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论页面列表显示的列表项控件
 */
public class CommentLayout extends LinearLayout {

    private OnItemClickListener2 onItemClickListener;
    private Adapter adapter;
    /**
     * Slots are indexed by adapter position and may hold null or a cleared reference;
     * obtainChildView fills such slots on demand.
     */
    private List<WeakReference<View>> cachedChildViews = new ArrayList<>();
    private InternalObserver dataObserver = new InternalObserver();
    /**
     * Set only at construction and cleared after use, so the count sync in onMeasure and the
     * binding in onLayout each run once for the life of the view.
     */
    private boolean pendingMeasure = true;
    private boolean pendingLayout = true;

    public CommentLayout(Context context) {
        this(context, null);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /*
        绑定子 View 的点击事件
     */
    private void bindChildListeners() {
        // Each click listener captures its row index at bind time, so the reported position stays
        // correct only until the next refresh rebinds the rows.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            adapter.bindView(i, child);
        }
    }

    /*
        按数据数量增删子 View
     */
    private void updateChildCount() {
        // Only indices past the current child count get a new view; existing children are kept and
        // are rebound afterwards. Example: count 5 with 3 children appends indices 3 and 4, while
        // count 2 with 3 children removes the child at index 2.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (i >= getChildCount()) {
                View childView = obtainChildView(i);
                addView(childView);
            }
        }
        if (count < getChildCount()) {
            removeViews(count, getChildCount() - count);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private View obtainChildView(int position) {
        View view;
        // The cache grows with null slots up to the requested position before filling it. Example:
        // size 2 and position 4 adds slots 2, 3 and 4, then stores the new view in slot 4.
        if (position >= cachedChildViews.size()) {
            // 扩展到指定下标位置
            for (int i = cachedChildViews.size(); i <= position; i++) {
                cachedChildViews.add(null);
            }
            WeakReference<View> reference = new WeakReference<>(adapter.createView(this));
            cachedChildViews.set(position, reference);
            view = reference.get();
        } else {
            WeakReference<View> reference = cachedChildViews.get(position);
            // A null slot, or a reference whose view has been collected, gets a fresh view from
            // the adapter.
            if (reference == null || reference.get() == null) {
                reference = new WeakReference<>(adapter.createView(this));
                cachedChildViews.set(position, reference);
                view = reference.get();
            } else {
                view = reference.get();
            }
        }
        return view;
    }

    private void refreshChildren() {
        // The count is synced before binding, so every index that gets bound has a child and no
        // stale child beyond the end is bound.
        updateChildCount();
        bindChildListeners();
    }

    @Override
    public void addView(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
        }
        // addViewInLayout adds the child without requesting another layout pass; missing params
        // fall back to LinearLayout's defaults for the current orientation.
        addViewInLayout(child, getChildCount(), layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (pendingLayout) {
            bindChildListeners();
            pendingLayout = false;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pendingMeasure) {
            updateChildCount();
            pendingMeasure = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-relative, matching getLocationOnScreen, so each child's
        // on-screen rectangle can be tested directly; children are checked from last to first and
        // only the first hit is reported.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            Rect rect = new Rect();
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + child.getWidth();
            rect.bottom = rect.top + child.getHeight();
            if (rect.contains(x, y)) {
                boolean consume = onItemClickListener.onItemClick(child, i);
                if (consume) {
                    return super.onTouchEvent(event);
                } else {
                    // Returning false declines the event, so for a down event the rest of the
                    // gesture is not delivered to this view.
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // Unregistering first stops the old adapter's notifications and lets the same adapter
            // be set again, since android.database.Observable rejects an observer that is already
            // registered.
            this.adapter.unregisterObserver(dataObserver);
        }
        this.adapter = adapter;
        adapter.registerObserver(dataObserver);
    }

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener2 {
        /**
         * The boolean is used only by onTouchEvent; the click-listener path ignores it.
         */
        boolean onItemClick(View view, int position);
    }

    /**
     * notifyDataSetChanged resyncs the count and rebinds every row, while notifyItemChanged
     * rebinds only the cached view for one position.
     */
    public abstract static class Adapter {

        private AdapterObservable observable = new AdapterObservable();

        protected abstract View createView(ViewGroup parent);

        protected abstract void bindView(int position, View childView);

        protected abstract int getItemCount();

        public void notifyDataSetChanged() {
            observable.dispatchChanged();
        }

        public void notifyItemChanged(int position) {
            observable.dispatchItemChanged(position);
        }

        public void registerObserver(AdapterObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterObserver(AdapterObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    private abstract static class AdapterObserver {
        public void onChanged() {

        }

        public void onItemChanged(int position) {

        }
    }

    private class InternalObserver extends AdapterObserver {
        @Override
        public void onChanged() {
            refreshChildren();
        }

        @Override
        public void onItemChanged(int position) {
            // Only the cached view at that position is rebound; nothing happens if that view has
            // already been collected.
            WeakReference<View> reference = cachedChildViews.get(position);
            if (reference != null && reference.get() != null) {
                adapter.bindView(position, reference.get());
            }
        }
    }

    private static class AdapterObservable extends Observable<AdapterObserver> {

        public void dispatchChanged() {
            // Iterating from last to first lets an observer unregister itself during dispatch
            // without any other observer being skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void dispatchItemChanged(int position) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemChanged(position);
            }
        }
    }
}

/*
 * Asks its listener for older content when a scroll comes to rest at the top. This happens at most
 * once until the caller reports completion.
 */
package com.rallaren.oa.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉到顶部时通知加载更早的消息
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnDropDownListener {
        void onDropDown();
    }

    private OnDropDownListener onDropDownListener;
    /**
     * True from the moment onDropDown is called until onDropDownComplete. While it is set,
     * reaching the top again triggers nothing, so a caller that never calls onDropDownComplete
     * gets no further callbacks.
     */
    private boolean loading;
    /**
     * A value callers store and read back through setOffset and getOffset.
     */
    private int offset;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener, so calling setOnScrollListener elsewhere replaces
        // it and stops the drop-down callbacks.
        setOnScrollListener(this);
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        onDropDownListener = listener;
    }

    public void onDropDownComplete() {
        loading = false;
    }

    public int getHeaderHeight() {
        return 0;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requires the scroll to have stopped, the first row to be visible, a listener to be set
        // and at least one row to exist. So an empty list never triggers loading.
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && !loading && onDropDownListener != null
                && getCount() > 0) {
            loading = true;
            onDropDownListener.onDropDown();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * The constructor registers two listeners. A scroll listener drives paging. An attach listener
 * installs long-press handling on each row as it attaches. Paging state is held in loading and
 * hasMore: loading is set when a page is requested and cleared only by loadMoreFinish, so at most
 * one request is outstanding. Paging is checked only when the layout manager is a
 * LinearLayoutManager.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks for the next page when scrolled to its last row, and reports row taps and
 * long presses by position. The owner calls loadMoreFinish after each page: hasMore false stops
 * further requests.
 */
public class SwipeRefreshRecyclerView extends RecyclerView {
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private boolean loading;
    /**
     * Starts true so the first scroll to the end can ask for a page.
     */
    private boolean hasMore = true;

    public SwipeRefreshRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls, where dy is positive, can trigger paging. Upward scrolls
                // and the dy 0 call that RecyclerView makes after a layout are ignored.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Checked when a row attaches, so rows attached before setOnItemLongClickListener
                // get no long-press handler until they attach again.
                if (onItemLongClickListener != null) {
                    view.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int position = getChildAdapterPosition(v);
                            // NO_POSITION means the row has no valid adapter position, for
                            // instance while it is being removed. Returning false then lets the
                            // long press go unconsumed.
                            if (position != NO_POSITION && onItemLongClickListener != null) {
                                onItemLongClickListener.onItemLongClick(v, position);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Kept for the adapter rows; the favourites adapter sets its own tap handling on each row. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /** Ends the page request; emptyResult means the page had no items, hasMore whether to ask again. */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // Clearing loading here is what allows the next request. If the owner never calls this
        // after onLoadMore, paging stops.
        loading = false;
        // For example, (false, true) keeps paging on, while (true, true) or (false, false) turns
        // it off until loadMoreFinish is called again with hasMore.
        this.hasMore = !emptyResult && hasMore;
    }

    private void checkLoadMore() {
        // Each guard blocks a request: one already in flight, no more pages, no listener to ask,
        // or a layout manager that cannot report its last visible row.
        if (loading || !hasMore || loadMoreListener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        Adapter<?> adapter = getAdapter();
        // Fires when the last row is visible. With 20 items, the check needs
        // findLastVisibleItemPosition() to be at least 19.
        if (adapter != null && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            // Set before calling the listener, so scroll events during the request cannot fire a
            // second one.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}

/*
 * Shows a list of FeedRepoState rows in a RecyclerView and can add a trailing load-more row. That
 * row is a blank FeedRepoState with selected set, so getItemViewType maps the selected flag to a
 * view type and onCreateViewHolder picks one of two layouts from it. init has to run first,
 * because it creates the list and stores the context and layout manager that later calls use. Only
 * the non-load-more rows are bound, and they receive the click and action listeners again on every
 * bind.
 */
package io.rongcloud.moment.kit.adapter;

import app.moment.sdk.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import io.rongcloud.moment.kit.adapter.viewholder.HistoryViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.TimelineViewHolder;
import io.rongcloud.moment.kit.views.NpaLinearLayoutManager;
import io.rongcloud.moment.lib.model.FeedRepoState;
import io.rongcloud.moment.lib.model.repo.CommentRecord;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_LOAD_MORE = 1;

    private Context context;
    private List<FeedRepoState> items;
    private boolean showBackground;

    private FeedClickListener clickListener;
    private FeedActionListener actionListener;
    private NpaLinearLayoutManager layoutManager;

    /**
     * Appends the given entries and redraws the whole list; items is null until init has run.
     */
    public void addItems(List<FeedRepoState> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // 添加 加载更多 条目
    public void addLoadMore() {
        // A blank state with selected set is the marker that getItemViewType and removeLoadMore
        // recognize.
        FeedRepoState temp = new FeedRepoState();
        temp.setSelected(true);
        items.add(temp);
        notifyDataSetChanged();
        // Scrolls so that the new last row, the marker, sits at the top edge with zero offset.
        layoutManager.scrollToPositionWithOffset(items.size() - 1, 0);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public FeedRepoState getItem(int position) {
        return items.get(position);
    }

    /**
     * Must run before any other call. Calling it again replaces the list and drops every row
     * without notifying.
     */
    public void init(Context context, boolean showBackground, NpaLinearLayoutManager layoutManager) {
        this.context = context;
        this.items = new ArrayList<>();
        this.showBackground = showBackground;
        this.layoutManager = layoutManager;
    }

    /**
     * Positions outside 0 to size - 1 are ignored.
     */
    public void removeItem(int position) {
        if (position < 0 || position > items.size() - 1) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeLoadMore() {
        if (getItemCount() == 0) {
            return;
        }
        boolean isRemove = false;
        // Drops every null or selected entry, and i-- rechecks the index that the next element
        // shifts into. With markers at 2 and 3, removing 2 moves the old 3 to index 2, which is
        // then checked and removed too.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null || items.get(i).isSelected()) {
                items.remove(items.get(i));
                i--;
                isRemove = true;
            }
        }
        // A full refresh runs only when something was removed.
        if (isRemove) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry with selected set is drawn as the load-more row, not only the markers made by
        // addLoadMore.
        if (!items.get(position).isSelected()) {
            return TYPE_HISTORY;
        } else {
            return TYPE_LOAD_MORE;
        }
    }

    public void setClickListener(FeedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setActionListener(FeedActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Load-more holders are not bound at all. The other holders get their item and both
        // listeners again on each bind.
        if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).bind(items.get(position));
            ((HistoryViewHolder) holder).setClickListener(clickListener);
            ((HistoryViewHolder) holder).setActionListener(actionListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HISTORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.rcm_item_layout_history_msg, parent, false);
            holder = new HistoryViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(context).inflate(R.layout.rcm_item_layout_history_more, parent, false);
            holder = new TimelineViewHolder(view);
        }
        // The selector background is set only on non-load-more rows, and only when init asked for
        // it.
        if (showBackground && holder instanceof HistoryViewHolder) {
            holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rcm_transparent_bg_selector_item));
        }
        return holder;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public void setData(List<FeedRepoState> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public interface FeedActionListener {
        void onFeedAction(FeedRepo feedRepo, CommentRecord commentRecord, int position);
    }

    public interface FeedClickListener {
        void onFeedClick(FeedRepo feedRepo);
    }
}

/*
 * Drives the list of one user's feeds. As in the main feed, each item's getPosition value is its
 * view type: onCreateViewHolder maps it to a layout and holder, and onBindViewHolder calls the
 * matching holder's bind. This list adds a year row type and passes the owner's id to the header.
 * Each feed card gets the full item list when it is constructed, then again with its position when
 * it is bound. User actions flow back through FeedListListener.
 */
package io.rongcloud.moment.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;

import io.rongcloud.moment.kit.adapter.viewholder.EmptyViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.FeedViewHolder2;
import io.rongcloud.moment.kit.adapter.viewholder.FooterViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.HeaderViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.SimpleViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.YearViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedListAdapter extends RecyclerView.Adapter {

    /**
     * Id of the user whose feeds are listed; it is only passed on to the header holder.
     */
    private String ownerId;
    private List<BaseFeedItem> items = new ArrayList<>();
    private FeedListListener listener;


    public FeedListAdapter(List<BaseFeedItem> items, String ownerId, FeedListListener listener) {
        // Replaces the empty list made at declaration with the caller's list, held by reference.
        this.items = items;
        this.ownerId = ownerId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getPosition();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = items.get(position).getPosition();
        ItemType itemType = ItemType.fromValue(viewType);
        switch (itemType) {
            case TYPE_HEADER_COVER:
                ((HeaderViewHolder) holder).bind((FeedTextItem) items.get(position));
                break;
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_TEXT_AND_IMAGE:
                ((FeedViewHolder2) holder).bind(position, items.get(position), items);
                break;
            case TYPE_YEAR:
                ((YearViewHolder) holder).bind(items.get(position));
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        View view;
        ItemType itemType = ItemType.fromValue(viewType);
        switch (itemType) {
            case TYPE_HEADER_COVER:
                view = inflater.inflate(R.layout.rcm_item_layout_header_someone, parent, false);
                // The header holder takes the owner id and listener as constructor arguments
                // rather than through a setter.
                holder = new HeaderViewHolder(view, ownerId, listener);
                break;
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_TEXT_AND_IMAGE:
                view = inflater.inflate(R.layout.rcm_item_layout_someone_feed, parent, false);
                // Holders are recycled across positions, so this is the shared list, not a
                // snapshot of one item.
                holder = new FeedViewHolder2(view, this.items, listener);
                break;
            case TYPE_FOOTER_COVER:
                view = inflater.inflate(R.layout.rcm_item_layout_footer, parent, false);
                holder = new FooterViewHolder(view);
                break;
            case TYPE_YEAR:
                view = inflater.inflate(R.layout.rcm_item_layout_someone_year, parent, false);
                holder = new YearViewHolder(view);
                break;
            case TYPE_EMPTY:
                view = inflater.inflate(R.layout.rcm_item_layout_empty_feed, parent, false);
                holder = new EmptyViewHolder(view);
                break;
            default:
                // Any ItemType not listed above gets the deleted-item layout and a
                // SimpleViewHolder.
                view = inflater.inflate(R.layout.rcm_item_layout_deleted, parent, false);
                holder = new SimpleViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Actions from this list's holders, reported to the screen that built the adapter.
     */
    public interface FeedListListener {
        void onCoverClicked(View view);
        void onHeaderClicked();
        void onMediaClicked(View view, String path);
        void onItemClick(int position);
    }

}

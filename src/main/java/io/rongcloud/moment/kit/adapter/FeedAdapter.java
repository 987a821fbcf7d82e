/*
 * Drives the main moment feed list. Each BaseFeedItem's getPosition value serves as its
 * RecyclerView view type. onCreateViewHolder maps that type to a layout and holder, and
 * onBindViewHolder maps it back to the same holder class to fill it. Header and feed-card holders
 * receive the shared FeedActionListener when they are created, so user actions on them are
 * reported to whoever built the adapter. The item list is the caller's own list, held by
 * reference, so any change to it must be followed by the usual notify calls.
 */
package io.rongcloud.moment.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;

import io.rongcloud.moment.kit.adapter.viewholder.EmptyViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.FooterViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.ImageGridViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.MomentHeaderViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.SimpleViewHolder;
import io.rongcloud.moment.kit.views.PraiseCommentPopup;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Same list object the caller passed in; the adapter never copies or edits it.
     */
    private List<BaseFeedItem> items;
    private FeedActionListener listener;

    public FeedAdapter(List<BaseFeedItem> items, FeedActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns the FeedRepo of the item at position, or null when position is negative or not below
     * the item count; with 5 items, both -1 and 5 give null.
     */
    public FeedRepo getFeedAt(int position) {
        if (position < items.size() && position >= 0) {
            return items.get(position).getFeed();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getPosition supplies the view-type value, not an adapter index; onCreateViewHolder and
        // onBindViewHolder both decode it with ItemType.fromValue.
        return items.get(position).getPosition();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the item rather than from the holder, so the casts below
        // hold only while each item's type matches the holder that was created for it.
        int viewType = items.get(position).getPosition();
        ItemType itemType = ItemType.fromValue(viewType);
        switch (itemType) {
            case TYPE_HEADER_COVER:
                ((MomentHeaderViewHolder) holder).bindMoment((FeedTextItem) items.get(position));
                break;
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_TEXT_AND_IMAGE:
                ((ImageGridViewHolder) holder).bind(items.get(position));
                break;
            // Footer, empty and all other types get no per-item binding here.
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
                view = inflater.inflate(R.layout.rcm_item_layout_header_main, parent, false);
                holder = new MomentHeaderViewHolder(view);
                ((MomentHeaderViewHolder)holder).setListener(listener);
                break;
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_TEXT_AND_IMAGE:
                view = inflater.inflate(R.layout.rcm_item_layout_feed, parent, false);
                holder = new ImageGridViewHolder(view);
                ((ImageGridViewHolder)holder).setListener(listener);
                break;
            case TYPE_FOOTER_COVER:
                view = inflater.inflate(R.layout.rcm_item_layout_footer, parent, false);
                holder = new FooterViewHolder(view);
                break;
            case TYPE_EMPTY:
                view = inflater.inflate(R.layout.rcm_item_layout_empty_feed, parent, false);
                holder = new EmptyViewHolder(view);
                break;
            default:
                // Any ItemType not listed above is shown with the deleted-item layout and a
                // SimpleViewHolder.
                view = inflater.inflate(R.layout.rcm_item_layout_deleted, parent, false);
                holder = new SimpleViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Callbacks for feed actions, implemented by the adapter's owner and handed to the header and
     * feed-card holders.
     */
    public interface FeedActionListener {
        void onLoadMore();
        void onCoverClicked(View view);
        void onMyAvatarClicked();
        void onUnreadFromMessageListener(int messageCount);
        void onLikeToggled(int position, boolean status);
        void onLikeClicked(int position);
        void onPraised(int position);
        void onCommentClicked(int position, String commentId, int top);
        void onMediaClicked(View view, String url);
        void onImageClicked(int position, int index, String url);
        void onUserClicked(String userId);
        void onTagClicked(String tag);
        void onFeedDeleted(int position);
        void onCardBound(PraiseCommentPopup praiseCommentPopup, int position);
    }

}

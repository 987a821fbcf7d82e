/*
 * Shows a list of favorites, picking a row layout and view holder per item and supporting a
 * selection mode with checkboxes. Each wrapper's view type is a layout resource id, which
 * onCreateViewHolder inflates and pairs with the matching holder class. onBindViewHolder fills the
 * holder and attaches one row click listener chosen by the current mode. In selection mode a tap
 * toggles the item's checked flag and reports through OnMessageCheckedChanged whether any item is
 * checked; otherwise the tap goes to OnItemClickListener.
 */
package cn.rongcloud.rce.kit.ui.favorites.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesItemWrapper;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseFeedViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.FileFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.GifImageFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.ImageFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.LocationFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.RichContentFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.SightFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.TextFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.VoiceFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.widget.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表适配器
 */
public class FavoritesListAdapter extends RecyclerView.Adapter<BaseFeedViewHolder> {

    /**
     * The list the adapter shows; notifyDataSetChanged(list) replaces it with the caller's own
     * list reference, and it may become null, which getItemCount treats as empty.
     */
    protected List<FavoritesItemWrapper> items;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Selection-mode flag, read both when a row is bound and when it is tapped.
     */
    private boolean isShowCheckbox;
    private OnMessageCheckedChanged messageCheckedChanged;

    public FavoritesListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    public void setMessageCheckedChanged(OnMessageCheckedChanged messageCheckedChanged) {
        this.messageCheckedChanged = messageCheckedChanged;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the flag; rows switch their click listener and checkbox visibility the next time
     * they are bound, for example after notifyDataSetChanged.
     */
    public void setShowCheckbox(boolean showCheckbox) {
        isShowCheckbox = showCheckbox;
    }

    public boolean isShowCheckbox() {
        return isShowCheckbox;
    }

    /**
     * Installs exactly one of the two listeners on the whole row, based on the mode at bind time;
     * position and data are captured from this bind.
     */
    private void bindViewClickEvent(BaseFeedViewHolder holder, int position, UIFavoritesInfo data) {
        View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at tap time, so a row bound in selection mode does nothing if the
                // mode has been turned off since.
                if (isShowCheckbox()) {
                    data.setChecked(!data.isChecked());
                    holder.favoritesCheck.setChecked(data.isChecked());
                    if (messageCheckedChanged != null) {
                        // Rescans every item on each tap, so the callback gets true while at least
                        // one item is checked; unchecking the last checked item reports false.
                        messageCheckedChanged.onCheckedEnable(getCheckedMessage().size() > 0);

                    }
                }
            }
        };

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        };

        if (isShowCheckbox()) {
            holder.itemView.setOnClickListener(checkClickListener);
        } else {
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Walks every item in adapter order and collects those whose checked flag is set; returns a
     * new list each call, empty when nothing is checked.
     */
    public List<UIFavoritesInfo> getCheckedMessage() {

        List<UIFavoritesInfo> checkedMessageList = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            UIFavoritesInfo item = getItem(i).getItemValue();
            if (item.isChecked()) {

                checkedMessageList.add(item);
            }
        }
        return checkedMessageList;
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Returns null when the list is null or the position is at or past the end, instead of
     * throwing.
     */
    public FavoritesItemWrapper getItem(int position) {
        if (items == null) {
            return null;
        }
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Swaps in the new list and triggers a full rebind, which is also how a change made by
     * setShowCheckbox reaches visible rows.
     */
    public void notifyDataSetChanged(List<FavoritesItemWrapper> itemModels) {
        this.items = itemModels;
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseFeedViewHolder holder, int position) {
        holder.update(items.get(position).getItemValue());
        bindViewClickEvent(holder, position, items.get(position).getItemValue());
        UIFavoritesInfo item = items.get(position).getItemValue();
        if (isShowCheckbox()) {
            holder.favoritesCheck.setVisibility(View.VISIBLE);
            // The checkbox itself is made non-focusable and non-clickable, so the tap is handled
            // by the row listener, which does the toggle and updates the checkbox.
            holder.favoritesCheck.setFocusable(false);
            holder.favoritesCheck.setClickable(false);
            holder.favoritesCheck.setChecked(item.isChecked());
        } else {
            holder.favoritesCheck.setVisibility(View.GONE);
            // Leaving selection mode clears each item's flag as it is bound, so a later selection
            // session starts with rebound rows unchecked.
            item.setChecked(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type is a layout resource id that onCreateViewHolder inflates directly.
        return items.get(position).getViewType();

    }

    @Override
    public BaseFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseFeedViewHolder viewHolder = null;
        // Each branch inflates the layout named by the view type and wraps it in its own holder;
        // any other id throws, so a new item layout needs a branch here.
        if (viewType == R.layout.rce_favorites_item_text) {
            View view = getInflater().inflate(viewType, parent, false);
            viewHolder = new TextFavoritesViewHolder(context, view);
        } else if (viewType == R.layout.rce_favorites_item_voice) {
            View view = getInflater().inflate(viewType, parent, false);
            viewHolder = new VoiceFavoritesViewHolder(context, view);
        } else if (viewType == R.layout.rce_favorites_item_image) {
            View view = getInflater().inflate(viewType, parent, false);
            viewHolder = new ImageFavoritesViewHolder(context, view);
        } else if (viewType == R.layout.rce_favorites_item_sight) {
            View view = getInflater().inflate(viewType, parent, false);
            viewHolder = new SightFavoritesViewHolder(context, view);
        } else if (viewType == R.layout.rce_favorites_item_location) {
            View view = getInflater().inflate(viewType, parent, false);
            viewHolder = new LocationFavoritesViewHolder(context, view);
        } else if (viewType == R.layout.rce_favorites_item_file) {
            View view = getInflater().inflate(viewType, parent, false);
            viewHolder = new FileFavoritesViewHolder(context, view);
        } else if (viewType == R.layout.rce_favorites_item_rich_content) {
            View view = getInflater().inflate(viewType, parent, false);
            viewHolder = new RichContentFavoritesViewHolder(context, view);
        } else if (viewType == R.layout.rce_favorites_item_gif_image) {
            View view = getInflater().inflate(viewType, parent, false);
            viewHolder = new GifImageFavoritesViewHolder(context, view);
        } else {
            throw new IllegalStateException("unknown view type");
        }
        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Receives true when at least one item is checked after a tap in selection mode, false when
     * none is.
     */
    public interface OnMessageCheckedChanged {

        void onCheckedEnable(boolean canComplete);
    }

}

/*
 * Lists photo albums in a RecyclerView with name, item count, cover and a checkbox, and reports
 * the tapped album's name to an OnAlbumClickListener. Each bound row view carries its position as
 * a tag. The adapter's single onClick reads that tag to move the selected flag from the previously
 * selected item to the tapped one. The caller owns the album list, which the adapter reads in
 * place, and getVisibleHeight sizes a container to at most six rows.
 */
package io.rongcloud.moment.kit.adapter;

import app.moment.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import cn.rongcloud.rce.lib.glide.RceGlideManager;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private OnAlbumClickListener listener;
    private ArrayList<AlbumItem> albums;
    private Context context;
    /**
     * Index of the item onClick last marked selected; it starts at 0, and onClick clears this
     * item's flag on the next tap.
     */
    private int selectedIndex;
    /**
     * Cap on the number of rows counted by getVisibleHeight.
     */
    private static final int MAX_VISIBLE_COUNT = 6;

    /**
     * Pixel height for the list: item count times one row dimension, capped at six rows; for
     * example 10 albums give 6 rows of height and 3 albums give 3 rows.
     */
    public int getVisibleHeight() {
        if (getItemCount() > MAX_VISIBLE_COUNT) {
            return MAX_VISIBLE_COUNT * context.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_92);
        }
        return getItemCount() * context.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_92);
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(View view, String name);
    }

    /**
     * Data for one album row; count is kept as display text and selected is the only field that
     * changes after construction.
     */
    public static class AlbumItem {

        private String name;
        private String count;
        private String coverUrl;
        private boolean selected;

        public AlbumItem(String name, String count, String coverUrl, boolean isSelected) {
            this.name = name;
            this.count = count;
            this.coverUrl = coverUrl;
            this.selected = isSelected;
        }

        public String getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView countView;
        ImageView cover;
        CheckBox selectedBox;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.number);
            selectedBox = itemView.findViewById(R.id.selected);
        }
    }

    public AlbumAdapter(Context context, ArrayList<AlbumItem> albums, OnAlbumClickListener listener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.albums = albums;
        this.context = context;
        this.listener = listener;
        this.selectedIndex = 0;
        initImageLoader();
    }

    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.rcm_moment_image_album_item, parent, false);
        AlbumViewHolder holder = new AlbumViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(AlbumAdapter.AlbumViewHolder holder, final int position) {
        // The row gets the adapter itself as click listener and the bind position as tag, so
        // onClick can find the item without a per-row reference.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        // The special name all_images is shown with a localized label; every other name is shown
        // as given.
        if (albums.get(position).getName().equals("all_images")) {
            holder.nameView.setText(context.getResources().getString(R.string.rc_picture_all));
        } else {
            holder.nameView.setText(albums.get(position).getName());
        }
        holder.countView.setText(albums.get(position).getCount());
        holder.selectedBox.setChecked(albums.get(position).isSelected());
        loadAlbumCover(holder.cover, albums.get(position).getCoverUrl());
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * The cover's tag remembers the last URI requested for it, so rebinding a recycled row with
     * the same URI skips a second load; a null tag means nothing has been loaded into this view
     * yet.
     */
    public void loadAlbumCover(ImageView cover, String coverUri) {
        if (cover.getTag() == null) {
            cover.setTag(coverUri);
            RceGlideManager.getInstance().loadPortrait(coverUri, cover);
        } else if (!((String) cover.getTag()).equals(coverUri)) {
            cover.setTag(coverUri);
            RceGlideManager.getInstance().loadPortrait(coverUri, cover);
        }
    }

    @Override
    public void onClick(View view) {
        // Position stored as the tag in onBindViewHolder.
        int index = (int) view.getTag();
        // Clears the flag at the previous selectedIndex, sets it on the tapped item and records
        // the new index before notifying the listener; only model flags change here, so the
        // checkboxes show them when rows are next bound.
        albums.get(selectedIndex).setSelected(false);
        albums.get(index).setSelected(true);
        selectedIndex = index;
        listener.onAlbumClick(view, albums.get(index).getName());
    }

    private void initImageLoader() {
    }
}

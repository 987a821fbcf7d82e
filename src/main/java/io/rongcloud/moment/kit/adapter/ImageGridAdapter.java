/*
 * Shows a grid of image previews for a list of paths. Any entry equal to ADD_MARKER is drawn as an
 * add-picture tile instead of a loaded image. Every cell uses one layout, made square at the pixel
 * size given at construction. A tap reports the cell's adapter position to the listener set
 * through setOnItemClickListener.
 */
package io.rongcloud.moment.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    public static final int TYPE_ITEM = 100;
    public static final int TYPE_ADD = 101;
    /**
     * Marker value compared with equals, so an entry of exactly "ADD" is never loaded as an image.
     */
    public static final String ADD_MARKER = "ADD";

    private Context context;
    private List<String> paths;
    private LayoutInflater inflater;
    /**
     * Width and height, in pixels, applied to every cell's image view.
     */
    private int itemSize;

    public ImageGridAdapter(Context context, int size, List<String> paths) {
        this.context = context;
        this.paths = paths;
        this.itemSize = size;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Each path must be non-null, because equals is called on it.
        if (paths.get(position).equals(ADD_MARKER)) {
            holder.imageView.setImageResource(R.drawable.rcm_create_feed_add_pic);
        } else {
            RceGlideManager.getInstance().loadPortrait(paths.get(position), holder.imageView);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.rcm_moment_create_feed_item_preview, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        viewHolder.imageView = view.findViewById(R.id.image);
        // Overwrites the image view's layout size so each cell is itemSize by itemSize; a size of
        // 200 gives a 200x200 square.
        ViewGroup.LayoutParams vlp = viewHolder.imageView.getLayoutParams();
        vlp.width = itemSize;
        vlp.height = itemSize;
        viewHolder.imageView.setLayoutParams(vlp);
        return viewHolder;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(((itemView)));
            // The whole cell is clickable, not just the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made before any listener is set are ignored.
            if (itemClickListener != null) {
                // getAdapterPosition gives the current position, which is NO_POSITION (-1) while
                // the item is being removed.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    private OnItemClickListener2 itemClickListener;

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both view types share one layout in onCreateViewHolder; the type only marks which
        // entries are the add tile.
        if (!paths.get(position).equals(ADD_MARKER)) {
            return TYPE_ITEM;
        } else {
            return TYPE_ADD;
        }
    }

    public interface OnItemClickListener2 {

        void onItemClick(int position);
    }
}

/*
 * Binds a feed entry's media list into a nine-grid image view and reports taps on a grid cell to
 * the shared feed action listener, together with this row's adapter position, the tapped cell
 * index and that cell's string data.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import app.moment.R;

import io.rongcloud.moment.kit.adapter.BaseFeedItem;
import io.rongcloud.moment.kit.views.NineGridImageViewItem;

public class ImageGridViewHolder extends FeedViewHolder implements View.OnClickListener,
    NineGridImageViewItem.OnItemClickListener2 {

    private NineGridImageViewItem mediaContainer;

    public ImageGridViewHolder(View itemView) {
        super(itemView);
        mediaContainer = itemView.findViewById(R.id.media_container);
        mediaContainer.setListener(this);
    }


    @Override
    public void bind(BaseFeedItem data) {
        super.bind(data);
        mediaContainer.setMediaList(data.getFeed().getFeedContent().getMedia());
    }


    @Override
    public void onItemClick(ImageView v, int pos, String data) {
        // The first argument is this row's position in the adapter and the second is the cell
        // index inside the grid.
        listener.onImageClicked(getAdapterPosition(), pos, data);
    }
}

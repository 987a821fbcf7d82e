/*
 * Feed row holder for single-image entries; it only hands its view to FeedViewHolder.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

public class SingleImageViewHolder extends FeedViewHolder {
    private ImageView imageView;


    public SingleImageViewHolder(View itemView) {
        super(itemView);
    }
}

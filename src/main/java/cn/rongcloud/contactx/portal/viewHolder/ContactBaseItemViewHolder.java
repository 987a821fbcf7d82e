/*
 * Base for contact-page rows that carry a title and a portrait: the constructor finds both views
 * in the row and makes the holder its own click listener, so a tap anywhere on the row reaches the
 * subclass's onClick.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;

/**
 * A contact-page row with a portrait and a title; a tap goes to the subclass's onClick.
 */
public abstract class ContactBaseItemViewHolder<T> extends BaseItemViewHolder<T> implements View.OnClickListener {
    protected TextView titleTextView;
    protected ImageView portraitImageView;

    public ContactBaseItemViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.rce_title);
        portraitImageView = itemView.findViewById(R.id.rce_portrait);
        itemView.setOnClickListener(this);
    }
}

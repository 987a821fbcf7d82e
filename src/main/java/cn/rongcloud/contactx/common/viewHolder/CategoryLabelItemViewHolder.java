/*
 * Looks up the tv_title view once when the row is made and puts the given label text into it on
 * every bind.
 */
package cn.rongcloud.contactx.common.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.contact.R;

/**
 * A heading row that names the group of rows under it (departments, sub-companies).
 */
public class CategoryLabelItemViewHolder extends BaseItemViewHolder<String> {
    private final TextView label;

    public CategoryLabelItemViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void update(String data) {
        label.setText(data);
    }
}

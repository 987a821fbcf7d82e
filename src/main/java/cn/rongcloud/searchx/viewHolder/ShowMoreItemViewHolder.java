/*
 * Binds a show-more row. update stores the search module and sets the row text, and a tap anywhere
 * on the row hands that stored module to the listener, if one is set.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.OnShowMoreItemClickListener;
import cn.rongcloud.searchx.SearchableModule;

public class ShowMoreItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnShowMoreItemClickListener onShowMoreItemClickListener;
    public TextView showMore;
    private SearchableModule module;


    public ShowMoreItemViewHolder(View itemView) {
        super(itemView);
        // The whole row receives taps, not just the text view.
        itemView.setOnClickListener(this);
        showMore = itemView.findViewById(R.id.tv_show_more_text);
    }

    @Override
    public void onClick(View v) {
        if (onShowMoreItemClickListener != null) {
            onShowMoreItemClickListener.onShowMoreItemClick(module);
        }
    }

    public void setOnShowMoreItemClickListener(OnShowMoreItemClickListener onShowMoreItemClickListener) {
        this.onShowMoreItemClickListener = onShowMoreItemClickListener;
    }

    public void update(SearchableModule module, String keyword) {
        // Stored for onClick; a tap before the first update passes null.
        this.module = module;
        showMore.setText(keyword);
    }

}

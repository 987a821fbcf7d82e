/*
 * Holds one category title row in the search list. The title text view is looked up once at
 * construction, so each update only sets the label text.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.SearchableModule;

public class CategoryItemViewHolder extends RecyclerView.ViewHolder {

    private TextView labelTextView;

    public CategoryItemViewHolder(View itemView) {
        super(itemView);
        labelTextView = itemView.findViewById(R.id.tv_title);
    }

    public void update(SearchableModule module, String label) {
        labelTextView.setText(label);
    }

}

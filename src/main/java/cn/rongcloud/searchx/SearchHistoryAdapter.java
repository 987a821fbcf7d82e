/*
 * List adapter that shows search-history keywords, one per row, over a list the caller hands in
 * with setKeywords and keeps sharing. clearKeywords empties that same list in place, and an unset
 * list counts as zero rows.
 */
package cn.rongcloud.searchx;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.rongcloud.contact.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> keywords;

    public SearchHistoryAdapter() {
    }

    /**
     * Clears the shared list itself instead of dropping the reference, so the caller's list
     * becomes empty too; nothing happens while no list is set.
     */
    public void clearKeywords(){
        if (keywords != null) {
            keywords.clear();
        }
    }

    @Override
    public int getCount() {
        if (keywords == null) {
            return 0;
        }
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows are recycled: a row is inflated only when none is offered for reuse, and its
            // holder rides on the view tag so later calls can skip lookups.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_searchx_history_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.update(keywords.get(position));

        return convertView;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    private static class ViewHolder {
        private TextView keywordTextView;
        private ImageButton deleteBtn;

        public ViewHolder(View view) {
            // The inflated row root is cast straight to a TextView, so the history item layout's
            // root must be one.
            keywordTextView = (TextView) view;

        }

        void update(String keyword) {
            keywordTextView.setText(keyword);
        }
    }
}

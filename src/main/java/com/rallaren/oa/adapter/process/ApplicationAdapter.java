/*
 * Feeds a ListView with one row per map, showing the map's "signer" value in each row. Rows are
 * recycled through convertView, and the holder is stored as the view's tag. Count, item and id all
 * come straight from the list position.
 */
package com.rallaren.oa.adapter.process;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 已选择的审批人adapter
 */

public class ApplicationAdapter extends BaseAdapter {
    private static final String TAG = "ApplicationAdapter";
    protected List<Map<String, String>> items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * One holder field shared by all getView calls. It is reassigned on each call, so after
     * getView returns it belongs to the row returned last.
     */
    private ApplicationViewHolder holder;

    public ApplicationAdapter(Context context, List<Map<String, String>> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are stable only while the list order does not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up views only for a new row. A recycled row gets its holder back from
        // the tag set below.
        if (convertView == null) {
            holder = new ApplicationViewHolder();
            convertView = inflater.inflate(R.layout.item_group, null);

            holder.removeButton = convertView.findViewById(R.id.remove_btn);
            holder.nameText = convertView.findViewById(R.id.fname_show);
            convertView.setTag(holder);
        } else {
            holder = (ApplicationViewHolder) convertView.getTag();
        }
        // Reads the "signer" key from the map. A missing key gives null, and TextView shows null
        // as empty text.
        holder.nameText.setText(items.get(position).get("signer"));

        return convertView;
    }

    protected class ApplicationViewHolder {
        protected ImageView icon;
        protected ImageView removeButton;
        protected TextView nameText;
    }
}

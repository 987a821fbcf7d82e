/*
 * Lists attached file names from maps keyed "fileName", one item1 row each. Recycled rows cache
 * their views in a FileViewHolder stored as the tag. Only the last row shows the add icon, and
 * every earlier row shows remove.
 */
package com.rallaren.oa.activity.app.attendance;

import android.annotation.SuppressLint;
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

public class FileListAdapter extends BaseAdapter {

    /**
     * Each map must hold a non-null "fileName", because getView calls toString on it.
     */
    protected List<Map<String, String>> items;

    private LayoutInflater inflater;

    private static final String TAG = "ApplicationAdapter1";

    @SuppressLint("UseSparseArrays")
    public FileListAdapter(Context context, List<Map<String, String>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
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
        return position;
    }

    /**
     * A scratch field reassigned on every getView call; it keeps no per-row state.
     */
    private FileViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new FileViewHolder();
            convertView = inflater.inflate(R.layout.item1, null);
            holder.addButton = (ImageView) convertView.findViewById(R.id.add);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.remove);
            holder.fileNameText = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }
        holder.fileNameText.setText(items.get(position).get("fileName").toString());
        // For example, with three items, positions 0 and 1 show remove and position 2 shows add; a
        // one-item list shows only add. Both icons are set in each branch because recycled rows
        // keep their old visibility.
        if(position+1 == items.size())
        {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    protected class FileViewHolder {
        protected ImageView addButton;
        protected ImageView removeButton;
        protected TextView fileNameText;
    }
}

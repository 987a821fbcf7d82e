/*
 * Shows a list of address strings, one per row, in a single text view. Recycled rows are reused
 * through a holder stored in the row's tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.List;

public class OverAddressAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;
    private Context context;

    public OverAddressAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Keeps the caller's list itself, with no copy, so its changes appear on the next refresh.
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
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Replaced by the tag's holder when a recycled view is passed in.
        ViewHolder2 holder = new ViewHolder2();
        View view;
        // Only a new row inflates the layout and finds the text view.
        if (convertView == null) {

            view = inflater.inflate(R.layout.overaddress_list_item, null);
            holder.addressView = (TextView) view.findViewById(R.id.tv_over_address_list_item);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        // The address is set on every bind so recycled rows never show a stale entry.
        holder.addressView.setText(items.get(position));

        return view;
    }

    class ViewHolder2 {
        TextView addressView;
    }
}

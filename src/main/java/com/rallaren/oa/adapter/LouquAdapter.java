/*
 * Lists plain strings, one per row, in a single text view. Recycled rows are reused through a
 * holder kept in the row's tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.ArrayList;

public class LouquAdapter extends BaseAdapter {

    private ArrayList<String> louqus;
    private LayoutInflater inflater;
    private Context context;

    public LouquAdapter(Context context, ArrayList<String> louqus) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Holds the caller's list itself, so getCount and getView always reflect its current
        // contents.
        this.louqus = louqus;
    }

    @Override
    public int getCount() {
        return louqus.size();
    }

    @Override
    public Object getItem(int position) {
        return louqus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept only for a newly inflated row; a recycled row's tag supplies the holder instead.
        ViewHolder2 holder = new ViewHolder2();
        View view;
        if (convertView == null) {

            view = inflater.inflate(R.layout.item_louqu, null);

            holder.louquView = (TextView) view.findViewById(R.id.tv_louqu);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        // Set on every bind so a recycled row never keeps the previous string.
        holder.louquView.setText(louqus.get(position));
        return view;
    }

    class ViewHolder2 {
        public TextView louquView;
    }
}

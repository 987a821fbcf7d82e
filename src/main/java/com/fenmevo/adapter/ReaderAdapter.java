/*
 * Shows a list of AztReaderUiBean entries as rows, each with an image and a caption, through the
 * BaseAdapter contract. getView reuses recycled rows by keeping their child views in a
 * ReaderViewHolder stored as the row's tag, and stretches each row to at least the parent's
 * current height.
 */
package com.fenmevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmevo.bean.AztReaderUiBean;

import java.util.List;

import gen.reader.sdk.res.R;

public class ReaderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AztReaderUiBean> items;
    private int layoutMode;
    public ReaderAdapter(Context context, List<AztReaderUiBean> items, int layoutMode){
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutMode = layoutMode;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view does not ask getView for rows and the
        // unchecked items.get there is not reached.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReaderViewHolder holder = null;
        View converterView = null;
        if(view == null){
            holder = new ReaderViewHolder();
            converterView = inflater.inflate(R.layout.azt_viewer_recycler_item, null);
            holder.image = (ImageView) converterView.findViewById(R.id.viewer_recycle_item_image);

            holder.text = (TextView)converterView.findViewById(R.id.viewer_recycle_item_text);

            holder.container = (LinearLayout) converterView.findViewById(R.id.viewer_recycle_item_relat);
            converterView.setTag(holder);
        }else{
            holder = (ReaderViewHolder) view.getTag();
            converterView = view;
        }

        // Height is read at bind time: a 600-pixel-tall parent gives each row a 600-pixel minimum,
        // while a parent not yet laid out reports 0 and sets no minimum.
        int height = viewGroup.getHeight();
        holder.container.setMinimumHeight(height);

        holder.image.setBackgroundResource(items.get(i).getFunctionImg());
        holder.text.setText(items.get(i).getFunctionTxt());

        return converterView;
    }

    class ReaderViewHolder{
        ImageView image;
        TextView text;
        LinearLayout container;
    }
}

/*
 * Shows each LouhaoBean's louhao text as one row of a list view. Each row is a single text view,
 * and a recycled row is reused through the holder stored in its tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.room.LouhaoBean;

import java.util.ArrayList;
import java.util.List;

public class LouhaoAdapter extends BaseAdapter {

    private List<LouhaoBean> louhaos = new ArrayList<LouhaoBean>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Keeps the caller's list itself, so the caller must call notifyDataSetChanged after changing
     * it.
     */
    public LouhaoAdapter(Context context, List<LouhaoBean> louhaos) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.louhaos = louhaos;
    }

    @Override
    public int getCount() {
        return louhaos.size();
    }

    @Override
    public Object getItem(int position) {
        return louhaos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Used only when a new row is inflated; a recycled row supplies its own holder from its
        // tag.
        ViewHolder2 holder = new ViewHolder2();
        View view;
        LouhaoBean louhao = louhaos.get(position);
        if (convertView == null) {

            view = inflater.inflate(R.layout.item_louhao, null);

            holder.louhaoView = (TextView) view.findViewById(R.id.tv_louhao);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        // The text is set on every bind so a recycled row shows the current item rather than the
        // previous one.
        holder.louhaoView.setText(louhao.getLouhao());
        return view;
    }

    class ViewHolder2 {
        public TextView louhaoView;
    }
}

/*
 * Shows a list of plain strings, one per row, in a single text view, and reuses row views through
 * a holder kept in the view's tag.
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
import java.util.List;

public class ClassListAdapter extends BaseAdapter {

    /**
     * The constructor swaps this empty list for the caller's list, so getCount and getView read
     * the caller's data directly and follow its changes once the list view is notified.
     */
    private List<String> texts = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public ClassListAdapter(Context context, List<String> texts) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.texts = texts;
    }


    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int i) {
        return texts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ClassListHolder {
        TextView textView;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ClassListHolder holder = new ClassListHolder();
        if (null == view) {
            view = inflater.inflate(R.layout.classes_list_item, null);
            holder.textView = (TextView) view.findViewById(R.id.tv_classes_list_item);
            view.setTag(holder);
        } else {
            holder = (ClassListHolder) view.getTag();
        }
        // The text is set on every call, whether the view is new or reused, so each row shows the
        // string at its own position.
        holder.textView.setText(texts.get(i));
        return view;
    }
}

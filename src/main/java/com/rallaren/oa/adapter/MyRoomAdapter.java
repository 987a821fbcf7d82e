/*
 * Feeds a list widget from a list of string maps. It inflates item_myroom only when no recycled
 * row is given, then fills two text views from the keys fanghao and hflag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 我的宿舍列表：每行是房号（fanghao）和入住状态（hflag）。
 */
public class MyRoomAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<HashMap<String, String>> rooms;

    public MyRoomAdapter(Context context, List<HashMap<String, String>> rooms) {
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself rather than a copy, so later changes to it show only
        // after the owner notifies the adapter that its data changed.
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot false lets the parent lay out the row with its own
            // parameters and add the view itself.
            convertView = inflater.inflate(R.layout.item_myroom, parent, false);
        }
        // A map missing either key yields null for that text view.
        HashMap<String, String> room = rooms.get(position);
        ((TextView) convertView.findViewById(R.id.tv_fanghao)).setText(room.get("fanghao"));
        ((TextView) convertView.findViewById(R.id.tv_hflag)).setText(room.get("hflag"));
        return convertView;
    }
}

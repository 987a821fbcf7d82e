/*
 * Feeds a list of attendance to-do records to a list view and keeps a checked flag for each row
 * alongside the owning activity's selectedAids collection. Every change to checkedStates is
 * mirrored into activity.selectedAids, so the two must move together. initCheckStates clears both,
 * selectAll fills both, and toggleSelection flips one row. toggleSelection also tells the
 * activity, through updateSelectAllText, whether every row is now selected. getView reads
 * checkedStates to set each row's check box and picks the row icon by matching the record's apply
 * type against localized tab labels.
 */
package com.rallaren.oa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.message.NewsatteActivity;
import com.rallaren.oa.bean.message.AttendanceTodoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttendanceTodoAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes the
     * caller makes to that list show up here.
     */
    private List<AttendanceTodoBean> items = new ArrayList<AttendanceTodoBean>();
    private LayoutInflater inflater;
    private NewsatteActivity activity;
    private boolean checkable = false;

    /**
     * Keys are row positions 0 to items.size()-1, and only initCheckStates and selectAll create
     * entries. getView and toggleSelection unbox the value for any position they are given, so
     * initCheckStates must run again after the list grows.
     */
    private HashMap<Integer, Boolean> checkedStates;

    public AttendanceTodoAdapter(NewsatteActivity context, List<AttendanceTodoBean> items, boolean checkable) {
        inflater = LayoutInflater.from(context);
        this.activity = context;
        this.items = items;
        this.checkedStates = new HashMap<Integer, Boolean>();
        this.checkable = checkable;
        // Runs here so each row starts unchecked and the activity's selection starts empty.
        initCheckStates();
    }

    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void initCheckStates() {
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
        }
        activity.selectedAids.clear();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Clearing selectedAids first leaves the selection holding only the aids of the current rows,
     * whatever was selected before.
     */
    public void selectAll() {
        activity.selectedAids.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
            activity.selectedAids.add(items.get(i).getAid());
        }
    }

    /**
     * Unchecking removes the row's aid and always reports "not all selected". Checking adds the
     * aid and reports "all selected" only when the selection size reaches items.size(). For
     * example, in a 3-row list the third check triggers updateSelectAllText(true).
     */
    public void toggleSelection(int position) {

        if (checkedStates.get(position)) {
            checkedStates.put(position, false);
            activity.selectedAids.remove(items.get(position).getAid());
            activity.updateSelectAllText(false);
        } else {
            checkedStates.put(position, true);
            activity.selectedAids.add(items.get(position).getAid());
            if (activity.selectedAids.size() == items.size()) {
                activity.updateSelectAllText(true);
            }
        }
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only when a new row is inflated; for a recycled row it is
        // replaced by the holder stored in that view's tag.
        ViewHolder2 holder = new ViewHolder2();
        View view;
        AttendanceTodoBean item = items.get(position);
        // Child views are looked up once per inflated row; recycled rows reuse the cached
        // references.
        if (convertView == null) {

            view = inflater.inflate(R.layout.newsatte_item, null);

            holder.aflagView = (TextView) view.findViewById(R.id.tv_aflag);
            holder.nameView = (TextView) view.findViewById(R.id.tv_named);
            holder.rangeView = (TextView) view.findViewById(R.id.time_range_show);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            holder.iconView = (ImageView) view.findViewById(io.rong.contactcard.R.id.iv_icon);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        // Visibility is set in both branches because a recycled row may still carry the other
        // state.
        if (checkable) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Overwrites any position the recycled row's check box held from its previous item.
        holder.checkBox.setTag(position);
        // The checked state comes from the map rather than the recycled view, so an earlier row's
        // check does not carry over.
        holder.checkBox.setChecked(checkedStates.get(position));

        holder.aflagView.setText(item.getAflag());
        holder.nameView.setText(activity.getString(R.string.att_sqr3) + item.getNamed());
        holder.rangeView.setText(activity.getString(R.string.apply_scope) + item.getAdate());

        // If applytype matches none of the four labels, no icon is set, and a recycled row keeps
        // the icon of the record it showed before.
        String applytype = item.getApplytype();
        if (applytype.equals(activity.getString(R.string.tab_leave)))
            holder.iconView.setImageResource(R.drawable.ic_newsatte_qj);
        else if (applytype.equals(activity.getString(R.string.tab_overtime)))
            holder.iconView.setImageResource(R.drawable.ic_newsatte_jb);
        else if (applytype.equals(activity.getString(R.string.tab_evection)))
            holder.iconView.setImageResource(R.drawable.ic_newsatte_cc);
        else if (applytype.equals(activity.getString(R.string.tab_substitute)))
            holder.iconView.setImageResource(R.drawable.ic_newsatte_tb);

        return view;
    }

    /**
     * Caches the child views of one inflated row so they are looked up only once.
     */
    class ViewHolder2 {
        public TextView aflagView;
        public TextView nameView;
        public TextView rangeView;
        public ImageView iconView;

        private CheckBox checkBox;
    }
}

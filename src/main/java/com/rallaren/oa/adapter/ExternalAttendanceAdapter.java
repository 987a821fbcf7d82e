/*
 * Shows outing sign-in records as rows with name, sign time and address, and a checkbox that is
 * visible only in edit mode. Selection lives in two places that must stay in step: checkedStates
 * maps each row position to a flag, and the activity's selectedIds collects the getIid values of
 * the checked rows. initCheckedStates, selectAll and toggleItem each update both. toggleItem also
 * tells the activity whether all rows are selected, so it can update its select-all text.
 */
package com.rallaren.oa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.message.AttehslistActivity;
import com.rallaren.oa.bean.message.ExternalAtendanceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 外出签到数据填充适配器
 */
public class ExternalAttendanceAdapter extends BaseAdapter {

    /**
     * The constructor swaps in the caller's list, so the adapter reads that list directly rather
     * than a copy.
     */
    private List<ExternalAtendanceBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private AttehslistActivity activity;
    private boolean editable = false;
    /**
     * Positions are the keys, so after the list changes order or size the map must be rebuilt with
     * initCheckedStates.
     */
    private HashMap<Integer, Boolean> checkedStates;    //存放用户选中所有条目的位置

    public ExternalAttendanceAdapter(AttehslistActivity activity, List<ExternalAtendanceBean> items,boolean editable) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
        this.editable = editable;
        checkedStates = new HashMap<>();
        initCheckedStates();
    }

    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * 初始化存放用户选中的所有条目的位置
     */
    public void initCheckedStates(){
        for(int i=0;i<items.size();i++){
            checkedStates.put(i,false);
            //刚开始默认所有的checkBox的状态为未选中状态
        }
        // Clearing the activity's ids keeps them matching the map, which now marks every row
        // unchecked.
        activity.selectedIds.clear();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 全选列表条目
     */
    public void selectAll() {
        // Cleared first, so the loop leaves only the ids it adds, one for each row.
        activity.selectedIds.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
            activity.selectedIds.add(items.get(i).getIid());
        }
    }

    /**
     * 选中或取消选中某个条目
     * @param position
     */
    public void toggleItem(int position) {
        // The map needs an entry for this position, or unboxing null throws. Unchecking always
        // reports "not all selected". Checking reports "all selected" only when the id count
        // equals the row count, for example on the second check in a two-row list.
        if (checkedStates.get(position)) {
            checkedStates.put(position, false);
            activity.selectedIds.remove(items.get(position).getIid());
            activity.updateSelectAllText(false);
        } else {
            checkedStates.put(position, true);
            activity.selectedIds.add(items.get(position).getIid());
            if (activity.selectedIds.size() == items.size()) {
                activity.updateSelectAllText(true);
            }
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    class ExternalAttendanceHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView addressView;
        private CheckBox checkBox;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ExternalAttendanceAdapter.ExternalAttendanceHolder holder = new ExternalAttendanceAdapter.ExternalAttendanceHolder();
        ExternalAtendanceBean data = items.get(i);
        if (null == view) {
            view = inflater.inflate(R.layout.attehslist_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_fname);
            holder.timeView = (TextView) view.findViewById(R.id.tv_works_signtimer);
            holder.addressView = (TextView) view.findViewById(R.id.tv_address);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            view.setTag(holder);
        } else {
            holder = (ExternalAttendanceAdapter.ExternalAttendanceHolder) view.getTag();
        }

        if(editable){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The position tag lets the row index be read back from the box. setChecked runs on every
        // bind so a recycled row does not keep another row's state.
        holder.checkBox.setTag(i);
        holder.checkBox.setChecked(checkedStates.get(i));

        holder.nameView.setText(data.getFname());
        // The work label and sign time are joined with a full-width colon; a label "A" and a time
        // "08:30" give "A：08:30".
        holder.timeView.setText(data.getWorks() + "："+data.getSigntimer());
        holder.addressView.setText(activity.getString(R.string.address2) + data.getAddress());
        return view;
    }
}

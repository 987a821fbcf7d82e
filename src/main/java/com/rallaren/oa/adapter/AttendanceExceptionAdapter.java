/*
 * Shows attendance exception applications as rows with applicant, apply type and date, and a
 * checkbox that is visible only in edit mode. Selection is kept in two places that have to move
 * together: checkedStates maps each row position to a checked flag, and the activity's selectedIds
 * holds the ids of the checked entries. initCheckedStates, selectAll and toggleItem each update
 * both. toggleItem also tells the activity whether every row is now selected, so it can switch its
 * select-all label.
 */
package com.rallaren.oa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.attendance.AttendanceExceptionList;
import com.rallaren.oa.bean.message.TryapplyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考勤异常申请Adapter
 */
public class AttendanceExceptionAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list directly and reflects later changes to it once the list view is notified.
     */
    private List<TryapplyBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private AttendanceExceptionList activity;
    private boolean editable = false;
    /**
     * Keys are row positions, not ids, so the map has to be reset through initCheckedStates
     * whenever the list's order or size changes.
     */
    private HashMap<Integer, Boolean> checkedStates;    //存放用户选中所有条目的位置

    public AttendanceExceptionAdapter(AttendanceExceptionList activity, List<TryapplyBean> items,boolean editable) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        checkedStates = new HashMap<>();
        this.editable = editable;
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
        // The activity's ids are cleared as well, so they stay in step with the map once every box
        // has been reset to unchecked.
        activity.selectedIds.clear();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Cleared first, so after the loop the collection holds only the ids added here, one for
        // each row.
        activity.selectedIds.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
            activity.selectedIds.add(items.get(i).getId());
        }
    }

    /**
     * 选中或取消选中某个条目
     * @param position
     */
    public void toggleItem(int position) {
        // The position must already have an entry in checkedStates, because a missing entry
        // unboxes to null and throws. Unchecking always reports "not all selected". Checking
        // reports "all selected" only when the id count reaches the row count; in a three-row
        // list, that happens on the third check.
        if (checkedStates.get(position)) {
            checkedStates.put(position, false);
            activity.selectedIds.remove(items.get(position).getId());
            activity.updateSelectAllText(false);
        } else {
            checkedStates.put(position, true);
            activity.selectedIds.add(items.get(position).getId());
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

    class AttendanceExceptionHolder {
        public TextView fnameView;
        public TextView typeView;
        public TextView timeView;
        private CheckBox checkBox;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AttendanceExceptionHolder holder = new AttendanceExceptionHolder();
        TryapplyBean data = items.get(i);
        if (null == view) {
            view = inflater.inflate(R.layout.item_attendancexception, null);
            holder.fnameView = (TextView) view.findViewById(R.id.fname_show);
            holder.typeView = (TextView) view.findViewById(R.id.type_show);
            holder.timeView = (TextView) view.findViewById(R.id.time_show);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            view.setTag(holder);
        } else {
            holder = (AttendanceExceptionHolder) view.getTag();
        }

        if(editable){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The row position is stored on the box so it can be read back from the view. The checked
        // state is set on every bind because a recycled row would otherwise keep the previous
        // row's state.
        holder.checkBox.setTag(i);
        holder.checkBox.setChecked(checkedStates.get(i));

        holder.fnameView.setText(data.getApplyfname());
        holder.typeView.setText(activity.getString(R.string.att_apply_type2) + data.getApplytype());
        holder.timeView.setText(activity.getString(R.string.changedirectorinfo_tv_sqriqi)+data.getFdate());
        return view;
    }
}

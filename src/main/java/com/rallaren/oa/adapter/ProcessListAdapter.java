/*
 * Shows workflow process entries with name, applicant, urgency, post date, approval state and a
 * read-state icon, and a checkbox that is visible only in edit mode. Checked state is tracked by
 * row position in checkedStates and mirrored as getFid values in the activity's selectedIds.
 * initCheckedStates, selectAll and toggleItem each update both. Unlike similar adapters, this one
 * accepts a replacement map through setCheckedStates and tolerates a null map or missing entries
 * when binding and toggling. A single readStatus picks the same icon for every row.
 */
package com.rallaren.oa.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.CanyuActivity;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 流程列表Adapter
 */
public class ProcessListAdapter extends BaseAdapter {

    private List<ProcessBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private CanyuActivity activity;
    private boolean editable = false;
    /**
     * Keyed by row position, so it has to be rebuilt after the list changes order or size.
     */
    private HashMap<Integer, Boolean> checkedStates;    //存放用户选中所有条目的位置
    /**
     * getView compares this with NO_READ on every bind, so it must be non-null by then.
     */
    public String readStatus = null;  //已读->READED 未读->NOREAD
    public static String NO_READ = "NOREAD";
    /**
     * Only NO_READ is compared in getView; READ, like any other value, selects the read icon.
     */
    public static String READ = "READED";

    public ProcessListAdapter(CanyuActivity activity, List<ProcessBean> items,boolean editabble,String readStatus) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
        editable = editabble;
        this.readStatus = readStatus;
        checkedStates = new HashMap<>();
        // Runs last, after items and activity are set, because it loops over items and clears the
        // activity's selectedIds.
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
        // Clearing the activity's ids keeps them matching a map in which every row is now
        // unchecked.
        activity.selectedIds.clear();
    }

    public void setEditable(boolean editabble) {
        this.editable = editabble;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Cleared first, so the loop leaves just the fids it adds, one for each row.
        activity.selectedIds.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
            activity.selectedIds.add(items.get(i).getFid());
        }
    }

    /**
     * 选中或取消选中某个条目
     * @param position
     */
    public void toggleItem(int position) {
        // A null map, possible after setCheckedStates(null), makes toggling do nothing. A map
        // without this position still unboxes null and throws.
        if (getCheckedStates() == null) {
            return;
        }
        if (getCheckedStates().get(position)) {
            getCheckedStates().put(position, false);
            activity.selectedIds.remove(items.get(position).getFid());
            activity.updateSelectAllText(false);
        } else {
            getCheckedStates().put(position, true);
            activity.selectedIds.add(items.get(position).getFid());
            // Only a check can reach "all selected": with four rows, the fourth checked fid
            // triggers it, while any uncheck reports not all selected.
            if (activity.selectedIds.size() == items.size()) {
                activity.updateSelectAllText(true);
            }
        }
    }

    /**
     * Replaces the map used by toggleItem and getView. With null, toggleItem returns early and
     * getView leaves each box's checked state as it was.
     */
    public void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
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
        ProcessListHolder holder = new ProcessListHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.process_list_item, null);
            holder.processNameView = (TextView) convertView.findViewById(R.id.tv_processname);
            holder.fnameView = (TextView) convertView.findViewById(R.id.tv_fname);
            holder.degreeView = (TextView) convertView.findViewById(R.id.tv_degree);
            holder.postDateView = (TextView) convertView.findViewById(R.id.tv_postriqi);
            holder.flagView = (TextView) convertView.findViewById(R.id.tv_flag);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_sp);
            convertView.setTag(holder);
        } else {
            holder = (ProcessListHolder) convertView.getTag();
        }

        holder.checkBox.setTag(position);
        // Skipping a null map or a missing entry avoids unboxing null, but the box then keeps
        // whatever state the recycled view had.
        if (checkedStates != null) {
            if (checkedStates.get(position) != null) {
                holder.checkBox.setChecked(checkedStates.get(position));
            }
        }

        // An empty or null value is only logged, and the text view is not cleared, so a recycled
        // row keeps the text it showed for its earlier position. The same holds for the three
        // fields below.
        String process = items.get(position).getProcessname();
        if(!TextUtils.isEmpty(process)){
            holder.processNameView.setText(process);
        }else {
            LogUtils.debugWithTag("CanyuActivity","processname==null");
        }

        String applyfname = items.get(position).getFname();
        if(!TextUtils.isEmpty(applyfname)){
            holder.fnameView.setText(applyfname);//申请人
        }else {
            LogUtils.debugWithTag("CanyuActivity","fname==null");
        }

        String degree = items.get(position).getDegree();
        if(!TextUtils.isEmpty(degree)){
            holder.degreeView.setText(degree);
        }else {
            LogUtils.debugWithTag("CanyuActivity","degree==null");
        }

        if(!TextUtils.isEmpty(items.get(position).getPostriqi())){
            holder.postDateView.setText(items.get(position).getPostriqi());
        }else {
            LogUtils.debugWithTag("CanyuActivity","postriqi==null");
        }


        if(editable){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }

        //设置是否已读
        if(readStatus.equals(NO_READ)){
            holder.iconView.setBackground(ContextCompat.getDrawable(activity,R.drawable.notice_me_no));
        }else {
            holder.iconView.setBackground(ContextCompat.getDrawable(activity,R.drawable.noticed_me));
        }
        // The approval flag is set without an empty check, so it is overwritten on every bind.
        holder.flagView.setText(items.get(position).getFlag());//审批状态
        return convertView;
    }

    class ProcessListHolder {
        public ImageView iconView;//已读状态图标
        public TextView processNameView; //流程名称
        public TextView fnameView; //申请人
        public TextView degreeView; //紧急程度
        public TextView postDateView; //发布时间
        public TextView flagView; //审批状态
        private CheckBox checkBox;
    }
}

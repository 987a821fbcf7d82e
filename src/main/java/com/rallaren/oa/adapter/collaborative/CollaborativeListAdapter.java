/*
 * Binds CollaborativeBean items to list rows and keeps a multi-selection in step with the owning
 * CollaborativeProcessList. Checked flags live here in checkedStates, keyed by position, while the
 * selected ids live in the activity's selectedIds; resetSelection, selectAll and toggleSelection
 * update both together. getView draws each checkbox from checkedStates, picks icon and flag from
 * the current type and the bean's status, and stripes rows by position. A toggle also calls the
 * activity's updateSelectAllText.
 */
package com.rallaren.oa.adapter.collaborative;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.bean.app.collaborative.CollaborativeBean;

import java.util.HashMap;
import java.util.List;

public class CollaborativeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<CollaborativeBean> items;

    /**
     * getView and toggleSelection unbox the entry for a position, so each position below
     * items.size() needs one, which resetSelection supplies.
     */
    private HashMap<Integer, Boolean> checkedStates;

    /**
     * Whether rows show their checkbox; a change appears as rows are next bound.
     */
    private boolean selectMode = false;

    private CollaborativeProcessList activity;

    private String type = "todo";

    /**
     * 构造函数
     *
     * @param activity   上下文
     * @param items      数据
     */
    public CollaborativeListAdapter(CollaborativeProcessList activity, List<CollaborativeBean> items, boolean selectMode) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.selectMode = selectMode;
        this.activity = activity;
        this.checkedStates = new HashMap<Integer, Boolean>();
        // resetSelection clears activity.selectedIds, so that collection must already exist when
        // the adapter is built.
        this.resetSelection();
    }

    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * 重置选择
     */
    public void resetSelection() {
        // Marks every current position unchecked before emptying the activity's ids, leaving both
        // sides with nothing selected.
        for (int i = 0; i < this.items.size(); i++) {
            this.checkedStates.put(i, false);
        }
        activity.selectedIds.clear();
    }

    /**
     * 是否可选择
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Cleared first so ids already selected are not added a second time.
        activity.selectedIds.clear();
        for (int i = 0; i < this.items.size(); i++) {
            this.checkedStates.put(i, true);
            activity.selectedIds.add(items.get(i).getId());
        }
    }

    /**
     * 切换选择
     */
    public void toggleSelection(int pos) {
        // Unchecking always reports false to updateSelectAllText. Checking reports true only once
        // the id count reaches items.size(); with 5 rows, the fifth check does it.
        if (this.checkedStates.get(pos)) {
            this.checkedStates.put(pos, false);                      // 从多选的集合中删除此条记录
            activity.selectedIds.remove(items.get(pos).getId());
            activity.updateSelectAllText(false);
        } else {
            this.checkedStates.put(pos, true);                       // 将此条记录添加到多选的集合中
            activity.selectedIds.add(items.get(pos).getId());
            if (activity.selectedIds.size() == items.size()) {       // 判断是否全选
                activity.updateSelectAllText(true);
            }
        }
    }


    /**
     * 协同流程类型
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return this.items.size();

    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Position doubles as id, so ids are not stable across data changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        CollaborativeBean bean = items.get(position);

        CollaborativeViewHolder holder = new CollaborativeViewHolder();

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_collaborative_list, null);

            holder = new CollaborativeViewHolder();
            holder.titleView = (TextView) convertView.findViewById(io.rong.imkit.R.id.tv_title);
            holder.nameView = (TextView) convertView.findViewById(cn.rongcloud.rce.kit.R.id.tv_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.flagView = (ImageView) convertView.findViewById(R.id.todo_flag);
            holder.iconView = (ImageView) convertView.findViewById(io.rong.contactcard.R.id.iv_icon);
            holder.background = (RelativeLayout) convertView.findViewById(R.id.ll_bg);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);

            convertView.setTag(holder);
        } else {
            holder = (CollaborativeViewHolder) convertView.getTag();
        }
        // Set on every bind because a reused row may come from the other mode.
        if (this.selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.checkBox.setTag(position); // 设置tag为当前位置
        // The box is reused across rows, so its state is restored from checkedStates rather than
        // left over from the previous row.
        holder.checkBox.setChecked(this.checkedStates.get(position));

        holder.nameView.setText(bean.getFname());
        holder.dateView.setText(bean.getCreatetime());

        String status = bean.getStatus();

        switch (type) {
            case "todo":
                if (status.equals("1")) {
                    holder.iconView.setImageResource(R.drawable.syn_backlog_icon);
                    holder.flagView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setImageResource(R.drawable.syn_inbox_icon);
                    holder.flagView.setVisibility(View.GONE);
                }
                break;
            case "indox":
                if (status.equals("1")) {
                    holder.iconView.setImageResource(R.drawable.syn_backlog_icon);
                    holder.flagView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setImageResource(R.drawable.syn_inbox_icon);
                    holder.flagView.setVisibility(View.GONE);
                }
                break;
            case "received":
                holder.iconView.setImageResource(R.drawable.syn_collect);
                holder.flagView.setVisibility(View.GONE);
                break;
            case "collect":
                holder.iconView.setImageResource(R.drawable.syn_did_send_icon);
                holder.flagView.setVisibility(View.GONE);
                break;
        }

        holder.titleView.setText(bean.getTitle());

        // Even positions get #f3f7fb and odd ones white, so rows 0, 2 and 4 are tinted and 1 and 3
        // are white; both branches set a colour so a recycled row drops its old stripe.
        if (position % 2 == 0) {
            holder.background.setBackgroundColor(Color.parseColor("#f3f7fb"));
        } else {
            holder.background.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    class CollaborativeViewHolder {
        private TextView titleView;
        private TextView nameView;
        private TextView dateView;
        private ImageView flagView;
        private ImageView iconView;
        private RelativeLayout background;
        private CheckBox checkBox;
    }

}

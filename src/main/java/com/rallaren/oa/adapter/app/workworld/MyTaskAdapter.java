/*
 * Shows the user's own tasks as rows of item_work_world, one per TaskBean. getView inflates a row
 * only when none is recycled, caches its views in a ViewHolder kept as the row tag, and refills
 * them from the bean at each position. The status string sets the progress bar and decides whether
 * the set button appears. A click on that button passes the row position and status to the hosting
 * MyTaskList activity.
 */
package com.rallaren.oa.adapter.app.workworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.workworld.MyTaskList;
import com.rallaren.oa.bean.app.workworld.TaskBean;
import com.rallaren.oa.view.ProgressBarWithPercent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 我的任务适配器
 */
public class MyTaskAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<TaskBean> data;

    public MyTaskAdapter(Context context, List<TaskBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but a recycled row swaps in its cached holder
        // instead; only newly inflated rows store a new one.
        ViewHolder holder = new ViewHolder();
        final TaskBean taskb = data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_work_world, null);
            holder.tvPlanTheme = (TextView) convertView.findViewById(R.id.tv_plan_theme);
            holder.tvPlanEdate = (TextView) convertView.findViewById(R.id.tv_plan_edate);
            holder.pbPlanStatus = (ProgressBarWithPercent) convertView.findViewById(R.id.pb_plan_status);
            holder.btSetPlan = (TextView) convertView.findViewById(R.id.bt_set_plan);
            holder.tvPlanPlanflag = (TextView) convertView.findViewById(R.id.tv_plan_planflag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The theme arrives URL-encoded, so "a%20b+c" is shown as "a b c". The catch only
            // logs, so on failure a recycled row keeps its old theme text.
            holder.tvPlanTheme.setText(URLDecoder.decode(taskb.getPlantheme(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.tvPlanEdate.setText(taskb.getPlandate());
        holder.tvPlanPlanflag.setText(taskb.getPlanflag());
        // planstatus must be a decimal string; a null or non-numeric value makes Integer.valueOf
        // throw NumberFormatException and the row is not bound.
        holder.pbPlanStatus.setProgress(Integer.valueOf(taskb.getPlanstatus()));
        // Both branches set visibility because a recycled row may still carry the other state; 100
        // hides the button, while 99 still shows it.
        if (Integer.valueOf(taskb.getPlanstatus()) == 100) {
            holder.btSetPlan.setVisibility(View.GONE);
        } else {
            holder.btSetPlan.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind so the click reports this row's position and
        // status, not those of an earlier row. mContext must be a MyTaskList, or the cast fails at
        // click time.
        holder.btSetPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyTaskList) mContext).showSettingDialog(position, taskb.getPlanstatus());
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tvPlanTheme;
        private TextView tvPlanEdate;
        private ProgressBarWithPercent pbPlanStatus;
        private TextView btSetPlan;
        private TextView tvPlanPlanflag;
    }
}

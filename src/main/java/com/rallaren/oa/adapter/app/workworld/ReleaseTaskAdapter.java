/*
 * Lists the tasks the user has released, one item_work_world_release row per TaskBean, and reuses
 * rows through a ViewHolder stored in the view tag. Each bind fills three views: the URL-decoded
 * theme, the date and the raw status text. No click handling is attached.
 */
package com.rallaren.oa.adapter.app.workworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.workworld.TaskBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 我发布的任务的适配器
 */
public class ReleaseTaskAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<TaskBean> data;

    public ReleaseTaskAdapter(Context context, List<TaskBean> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // This new holder is kept only when a row is inflated; for a recycled row it is replaced
        // by the holder already stored in the tag.
        ViewHolder holder = new ViewHolder();
        TaskBean taskb = data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_work_world_release, null);
            holder.tvPlanTheme = (TextView) convertView.findViewById(R.id.tv_plan_theme);
            holder.tvPlanEdate = (TextView) convertView.findViewById(R.id.tv_plan_edate);
            holder.tvPlanStatus = (TextView) convertView.findViewById(R.id.tv_plan_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The theme is URL-decoded as UTF-8, so "a%20b" becomes "a b". If decoding fails, the
            // catch only logs and a recycled row keeps its earlier theme.
            holder.tvPlanTheme.setText(URLDecoder.decode(taskb.getPlantheme(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.tvPlanEdate.setText(taskb.getPlandate());
        // The status is shown exactly as stored, without parsing, so "50" shows as "50" with no
        // percent sign.
        holder.tvPlanStatus.setText(taskb.getPlanstatus());
        return convertView;
    }

    class ViewHolder {
        private TextView tvPlanTheme;
        private TextView tvPlanEdate;
        private TextView tvPlanStatus;
    }
}

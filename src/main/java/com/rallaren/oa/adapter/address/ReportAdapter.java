package com.rallaren.oa.adapter.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.workworld.ReportBean;

import java.util.List;

/**
 * Row adapter for reports; zebra-striped rows, plus an unread marker shown for every row when
 * status equals WAIT_REFER.
 */
public class ReportAdapter extends BaseAdapter {

    public static String WAIT_REFER = "WAITREFER";

    private String filter;

    public String status;

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    private LayoutInflater inflater;

    private Context context;
    private List<ReportBean> reports;

    public ReportAdapter(Context context, List<ReportBean> reports, String filter) {
        // Starts as empty rather than null, so getStatus().equals in getView does not throw before
        // setStatus is called.
        this.status = "";
        this.inflater = LayoutInflater.from(context);
        this.reports = reports;
        this.context = context;
        this.filter=filter;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportHolder holder = new ReportHolder();
        ReportBean reportBean = reports.get(position);
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_work_world_report, null);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_report_root);
            holder.title = (TextView) convertView.findViewById(R.id.tv_report_title);
            holder.draft = (TextView) convertView.findViewById(R.id.tv_draft);
            holder.noLook = (TextView) convertView.findViewById(R.id.tv_no_look);
            holder.content = (TextView) convertView.findViewById(R.id.tv_report_content);
            holder.day = (TextView) convertView.findViewById(R.id.tv_report_day);
            holder.month = (TextView) convertView.findViewById(R.id.tv_report_month);
            holder.workDate = (TextView) convertView.findViewById(R.id.tv_work_date);
            convertView.setTag(holder);
        } else {

            holder = (ReportHolder) convertView.getTag();
        }

        // Even positions are white and odd ones use color_text_clear, which gives alternating
        // stripes.
        if(position % 2 == 0) {
            holder.root.setBackgroundColor(ContextCompat.getColor(context, cn.rongcloud.rce.kit.R.color.white));
        } else {
            holder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.color_text_clear));
        }

        // Applies to all rows at once; the adapter must be notified after setStatus for visible
        // rows to update.
        if(getStatus().equals(WAIT_REFER)){
            holder.noLook.setVisibility(View.VISIBLE);
        } else {
            holder.noLook.setVisibility(View.GONE);
        }
        String rt = reportBean.getReporttype();
        String rr = reportBean.getReportrenname();
        String d1 = reportBean.getWorkdate();
        String d2 = reportBean.getReportdate();
        String wd = reportBean.getWebdraft();
        // An empty webdraft leaves the draft marker's visibility unchanged, so a recycled row can
        // keep the previous row's state.
        if(!TextUtils.isEmpty(wd)){
            if(wd.equals("0")){
                holder.draft.setVisibility(View.VISIBLE);
            } else {
                holder.draft.setVisibility(View.GONE);
            }
        }
        String mingtian;
        if(TextUtils.isEmpty(d1)) {
            mingtian = context.getString(R.string.no_record);
        } else {
            mingtian = d1;
        }

        holder.month.setText(reportBean.getWorkmonth());
        holder.day.setText(reportBean.getWorkday());
        // A null name or type shows up as the text "null" here, because string concatenation turns
        // null into that word.
        holder.title.setText(rr + "-" + rt);
        holder.content.setText(reportBean.getReportcontent());
        // Cleared explicitly so a recycled row never shows the previous report's date.
        if(!TextUtils.isEmpty(d2)){
            holder.workDate.setText(d2);
        } else {
            holder.workDate.setText("");
        }
        if(TextUtils.isEmpty(mingtian)){

        }

        return convertView;
    }

    class ReportHolder {
        private RelativeLayout root;
        private TextView title; //标题
        private TextView draft; //是否草稿
        private TextView noLook; //未浏览
        private TextView content; //内容
        private TextView day; //工作周期
        private TextView month; //工作周期
        private TextView workDate; //工作日期
    }

}

/*
 * Renders daily, weekly and monthly work reports as rows of item_work_world_report, reusing rows
 * through a ViewHolder stored in the view tag. Each title is built from the draft flag, the
 * author, the report type and the work date. The author becomes 我 when the report's author number
 * equals the fnumber given to the constructor. The body is URL-decoded, and the report date fills
 * the date field.
 */
package com.rallaren.oa.adapter.app.workworld;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.workworld.ReportBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 工作圈日报，周报，月报的适配器
 */
public class ReportAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ReportBean> data;
    /**
     * Compared with each report's author number to decide whether the title says 我 instead of the
     * author's name.
     */
    private String fnumber;

    public ReportAdapter(Context context, List<ReportBean> data, String fnumber) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.mContext = context;
        this.fnumber = fnumber;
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
        ViewHolder holder = new ViewHolder();
        ReportBean reportb = data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_work_world_report, null);
            holder.tvReportTitle = (TextView) convertView.findViewById(R.id.tv_report_title);
            holder.tvReportContent = (TextView) convertView.findViewById(R.id.tv_report_content);
            holder.tvWorkDate = (TextView) convertView.findViewById(R.id.tv_work_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String mType = reportb.getReporttype();
        String mName = reportb.getReportrenname();
        String mDateType = reportb.getDatetype();
        String mWorkDate = reportb.getWorkdate();
        String mReportDate = reportb.getReportdate();
        //是否是我的工作日报
        if (reportb.getReportren().equals(fnumber)) {
            mName = "我";
        }
        // Any non-empty date type marks the report as a draft. Its actual value is never
        // displayed, only the 【草稿】 prefix.
        if (TextUtils.isEmpty(mDateType)) {
            mDateType = "";
        } else {
            mDateType = "【草稿】";
        }

        // A null work date becomes "" so the title shows "()" instead of "(null)".
        if (TextUtils.isEmpty(mWorkDate)) {
            mWorkDate = "";
        }

        //日报，周报，月报区分
        if (mType.equals("日报")) {
            holder.tvReportTitle.setText(mDateType + mName + "的工作日报(" + mWorkDate + ")");
        } else if (mType.equals("周报")) {
            holder.tvReportTitle.setText(mDateType + mName + "的工作周报(" + mWorkDate + ")");
        } else {
            holder.tvReportTitle.setText(mDateType + mName + "的工作月报(" + mWorkDate + ")");
        }
        try {
            // Report content is stored URL-encoded. If decoding fails, the catch only logs and a
            // recycled row keeps its previous content.
            holder.tvReportContent.setText(URLDecoder.decode(reportb.getReportcontent(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The else branch clears the field so a recycled row does not keep an earlier report's
        // date.
        if (!TextUtils.isEmpty(mReportDate)) {
            holder.tvWorkDate.setText(mReportDate);
        } else {
            holder.tvWorkDate.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvReportTitle;
        private TextView tvReportContent;
        private TextView tvWorkDate;
    }
}

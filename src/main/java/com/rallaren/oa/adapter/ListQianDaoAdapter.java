/*
 * Shows sign-in log entries, each a map of strings, as rows whose fixed text fields are always
 * filled. Optional rows for a number, a reason and a remark are shown or hidden by the entry's
 * "log_nwq" and "log_qdtype" values. The list given to the constructor replaces the field's
 * initial empty list and is read directly by getCount, getItem and getView. Rows are reused
 * through convertView with a ViewHolder tag, so a reused row keeps its old visibility until
 * getView sets it again.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListQianDaoAdapter extends BaseAdapter {
    private List<HashMap<String, String>> sign_log_list = new ArrayList<HashMap<String, String>>();
    private Context context;
    private LayoutInflater inflater;

    public ListQianDaoAdapter(Context context, List<HashMap<String, String>> sign_log_list) {
        super();

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.sign_log_list = sign_log_list;
    }

    @Override
    public int getCount() {
        return sign_log_list.size();
    }

    @Override
    public Object getItem(int position) {
        return sign_log_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only rows inflated here get their views looked up; a recycled row brings its holder from
        // the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_app_sign_log_item, null);
            holder.log_works = (TextView) convertView.findViewById(R.id.tv_commute);
            holder.log_signtime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.log_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.log_sflag = (TextView) convertView.findViewById(R.id.tv_sflag);
            holder.ll_frenumber = (LinearLayout) convertView.findViewById(R.id.ll_frenumber);
            holder.ll_freason = (LinearLayout) convertView.findViewById(R.id.ll_freason);
            holder.ll_wqspeak = (LinearLayout) convertView.findViewById(R.id.ll_wqspeak);
            holder.log_freason = (TextView) convertView.findViewById(R.id.tv_freason);
            holder.log_frenumber = (TextView) convertView.findViewById(R.id.tv_frenumber);
            holder.log_wqspeak = (TextView) convertView.findViewById(R.id.tv_wqspeak);
            holder.log_qdtype = (TextView) convertView.findViewById(R.id.tv_qdtype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must contain "log_works", "log_signtime", "log_address", "log_sflag",
        // "log_qdtype" and "log_nwq", since toString() on a missing key throws
        // NullPointerException.
        holder.log_works.setText(sign_log_list.get(position).get("log_works").toString());
        holder.log_signtime.setText(sign_log_list.get(position).get("log_signtime").toString());
        holder.log_address.setText(sign_log_list.get(position).get("log_address").toString());
        holder.log_sflag.setText(sign_log_list.get(position).get("log_sflag").toString());
        holder.log_qdtype.setText(sign_log_list.get(position).get("log_qdtype").toString());

        // For "内勤" the reason and remark rows are always hidden, and the number row shows only
        // when "log_qdtype" is not "定位签到"; a type of "定位签到" hides all three optional rows.
        if (sign_log_list.get(position).get("log_nwq").toString().equals("内勤")) {

            holder.ll_freason.setVisibility(View.GONE);
            holder.ll_wqspeak.setVisibility(View.GONE);

            if (sign_log_list.get(position).get("log_qdtype").toString().equals("定位签到")) {
                holder.ll_frenumber.setVisibility(View.GONE);
            } else {
                holder.ll_frenumber.setVisibility(View.VISIBLE);
                holder.log_frenumber.setText(sign_log_list.get(position).get("log_frenumber").toString());
            }
        } else if (sign_log_list.get(position).get("log_nwq").toString().equals("外勤")) {
            // For "外勤" the remark row is always shown, and the number and reason rows appear
            // together only when "log_frenumber" is non-empty.
            holder.ll_wqspeak.setVisibility(View.VISIBLE);
            holder.log_wqspeak.setText(sign_log_list.get(position).get("log_wqspeak").toString());
            if (!TextUtils.isEmpty(sign_log_list.get(position).get("log_frenumber").toString())) {
                holder.ll_frenumber.setVisibility(View.VISIBLE);
                holder.ll_freason.setVisibility(View.VISIBLE);
                holder.log_frenumber.setText(sign_log_list.get(position).get("log_frenumber").toString());
                holder.log_freason.setText(sign_log_list.get(position).get("log_freason").toString());
            } else if (TextUtils.isEmpty(sign_log_list.get(position).get("log_frenumber").toString())) {
                holder.ll_frenumber.setVisibility(View.GONE);
                holder.ll_freason.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Child views found once per inflated row and stored as its tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView log_works;
        TextView log_signtime;
        TextView log_address;
        TextView log_sflag;
        TextView log_qdtype;
        TextView log_nwq;
        TextView log_frenumber;
        TextView log_freason;
        TextView log_wqspeak;
        LinearLayout ll_frenumber;
        LinearLayout ll_freason;
        LinearLayout ll_wqspeak;

    }

}

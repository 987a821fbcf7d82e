/*
 * Renders one row per AttendanceSprBean approval step. Each row shows the signer, a state text
 * coloured by which resource string it matches, a level label, and date and opinion lines that are
 * hidden when empty. The applyType given at construction decides whether the first row is labelled
 * as the substitute person rather than an approver. Row views are inflated once and cached in an
 * ApprovalViewHolder kept in the row's tag.
 */
package com.rallaren.oa.activity.app.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.attendance.AttendanceSprBean;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class AttendanceApprovalAdapter extends BaseAdapter {

    /**
     * Kept by reference. getFlag must not return null, because getView calls equals on the state.
     */
    private List<AttendanceSprBean> items;

    private LayoutInflater inflater;

    private Context context;

    private static final String TAG = "MyApplicationDetailAdapter";

    /**
     * Compared with R.string.tab_substitute in getView, so it must be non-null.
     */
    private String applyType;

    @SuppressLint("UseSparseArrays")
    public AttendanceApprovalAdapter(String applyType, Context context, List<AttendanceSprBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.applyType = applyType;
        this.context = context;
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

    private ApprovalViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceSprBean bean = items.get(position);
        if (convertView == null) {
            holder = new ApprovalViewHolder();
            convertView = inflater.inflate(R.layout.myapplication_item, null);
            holder.signerView = (TextView) convertView.findViewById(R.id.tv_signer);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.opinionView = (TextView) convertView.findViewById(R.id.tv_opinion);
            holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.line_date);
            holder.opinionLayout = (LinearLayout) convertView.findViewById(R.id.line_opinion);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
            convertView.setTag(holder);
        } else {
            holder = (ApprovalViewHolder) convertView.getTag();
        }
        holder.signerView.setText(items.get(position).getSpr());
        String state = bean.getFlag();
        // Pass, normal and pass_btn states turn blue (#FF007AFF), fail and invalid states turn
        // red, and att_zflag1, wait and fail_label turn orange (#FFFF8700). A state that matches
        // none of these is not recoloured, so it keeps the colour the recycled view last had.
        if(state.equals(context.getString(R.string.sp_state_pass)) || state.equals(context.getString(R.string.normal_btn)) || state.equals(context.getString(R.string.pass_btn))) {
            holder.stateView.setTextColor(Color.parseColor("#FF007AFF"));
        } else if(state.equals(context.getString(R.string.sp_state_fail)) || state.equals(context.getString(R.string.invalid_btn))){
            holder.stateView.setTextColor(Color.RED);
        } else if(state.equals(context.getString(R.string.att_zflag1)) || state.equals(context.getString(R.string.sp_state_wait)) || state.equals(context.getString(R.string.fail_label))) {
            holder.stateView.setTextColor(Color.parseColor("#FFFF8700"));
        }
        holder.stateView.setText(state);

        // For example, with applyType equal to the tab_substitute string, row 0 reads
        // substitute_person and every later row reads approver. For any other applyType every row
        // reads approver.
        String level = "";
        if(applyType.equals(context.getString(R.string.tab_substitute)) && position == 0)
        {
            level = context.getString(R.string.substitute_person);
        } else {
            level = context.getString(R.string.approver);
        }
        LogUtils.debugWithTag(TAG, "applytype:"+applyType);
        holder.levelView.setText(level);

        // TextUtils.isEmpty treats null and "" alike, so a step with no date hides its whole date
        // line instead of showing a blank value. It is shown again explicitly because the view may
        // be recycled.
        if (!TextUtils.isEmpty(items.get(position).getShenpiriqi())) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateView.setText(items.get(position).getShenpiriqi());
        } else {
            holder.dateLayout.setVisibility(View.GONE);
        }
        // The opinion line follows the same rule: hidden when null or empty, otherwise shown with
        // the text.
        if (!TextUtils.isEmpty(items.get(position).getShenpiyj())) {
            holder.opinionLayout.setVisibility(View.VISIBLE);
            holder.opinionView.setText(items.get(position).getShenpiyj());
        } else {
            holder.opinionLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    protected class ApprovalViewHolder {
        protected TextView signerView;
        protected TextView stateView;
        protected TextView dateView;
        protected TextView opinionView;
        protected LinearLayout dateLayout;
        protected LinearLayout opinionLayout;
        protected TextView levelView;
    }
}

/*
 * Fills a list of attendance applications from AttendanceBean items, one application_item row
 * each. A row shows the type flag, the name, a coloured state, a date and an optional tbr line.
 * The applyType string, set at construction and changeable through setApplyType, picks the label
 * of the date hint. The name string is shared by all rows. Row views are cached in an
 * AttendanceViewHolder stored as each row's tag.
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
import com.rallaren.oa.bean.app.attendance.AttendanceBean;

import java.util.List;

public class AttendanceListAdapter extends BaseAdapter {

    /**
     * The same value is written into every row's signer hint view.
     */
    protected String name;
    protected String applyType;
    protected List<AttendanceBean> beans;
    private LayoutInflater inflater;
    private static final String TAG = "MyApplicationAdapter";

    private Context context;


    @SuppressLint("UseSparseArrays")
    public AttendanceListAdapter(String applyType,String name,Context context, List<AttendanceBean> beans) {
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.name = name;
        this.applyType = applyType;
        this.context = context;
    }

    /**
     * Only replaces the field. Rows already on screen keep their old date hint until getView runs
     * for them again, for example after notifyDataSetChanged.
     */
    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private AttendanceViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceBean bean = beans.get(position);
        if (convertView == null) {
            holder = new AttendanceViewHolder();
            convertView = inflater.inflate(R.layout.application_item, null);
            holder.aflagView = (TextView) convertView.findViewById(R.id.aflag_show);
            holder.signerView = (TextView) convertView.findViewById(R.id.spr_show);
            holder.signerHintView = (TextView) convertView.findViewById(R.id.spr_hint);
            holder.stateView = (TextView) convertView.findViewById(R.id.state_show);
            holder.dateView = (TextView) convertView.findViewById(R.id.date_show);
            holder.dateHintView = (TextView) convertView.findViewById(R.id.date_hint);
            holder.tbrLayout = (LinearLayout)convertView.findViewById(R.id.tbr_ll);
            holder.tbrView = (TextView) convertView.findViewById(R.id.tbr_show);
            convertView.setTag(holder);
        } else {
            holder = (AttendanceViewHolder) convertView.getTag();
        }
        // The external attendance and exception handling types label the date as the apply date.
        // Every other type labels it as the apply scope. applyType must be non-null here.
        if(applyType.equals(context.getString(R.string.external_att)) || applyType.equals(context.getString(R.string.exception_handling)))
        {
            holder.dateHintView.setText(R.string.att_apply_date);

        } else {
            holder.dateHintView.setText(R.string.apply_scope);
        }

        String flag = bean.getFlag();
        holder.stateView.setText(flag);
        // pass_btn and normal_btn turn blue, and invalid_btn and fail_label turn red. The else
        // branch makes every other flag orange, including one that matches no resource, so a
        // recycled row's colour is always reset. getFlag must not return null.
        if(flag.equals(context.getString(R.string.pass_btn)) || flag.equals(context.getString(R.string.normal_btn))) {
            holder.stateView.setTextColor(Color.parseColor("#FF007AFF"));
        } else if(flag.equals(context.getString(R.string.invalid_btn)) || flag.equals(context.getString(R.string.fail_label))){
            holder.stateView.setTextColor(Color.RED);
        } else {
            holder.stateView.setTextColor(Color.parseColor("#FFFF8700"));
        }
        // A null or empty tbname hides the whole tbr line. Both branches set the visibility
        // because the view may be reused from another row.
        String tbrName = bean.getTbname();
        if(TextUtils.isEmpty(tbrName)) {
            holder.tbrLayout.setVisibility(View.GONE);
        }else {
            holder.tbrLayout.setVisibility(View.VISIBLE);
            holder.tbrView.setText(tbrName);
        }
        holder.signerView.setText(bean.getFname());
        holder.aflagView.setText(bean.getAflag());
        holder.signerHintView.setText(bean.getFname());
        holder.signerHintView.setText(name);
        holder.dateView.setText(bean.getAriqi());
        return convertView;
    }

    /**
     * The holder fields are private, but the outer adapter can still read and write them because
     * this is an inner class.
     */
    private class AttendanceViewHolder {
        private TextView signerView;
        private TextView aflagView;
        private TextView signerHintView;
        private TextView stateView;
        private TextView dateView;
        private TextView dateHintView;
        private LinearLayout tbrLayout;
        private TextView tbrView;
    }
}

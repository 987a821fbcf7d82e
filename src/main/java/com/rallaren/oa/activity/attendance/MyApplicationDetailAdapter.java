/*
 * Renders the approval steps of one application as list rows. Each row shows the approver, the
 * state, a Chinese ordinal level label, and optional date and opinion rows. The list is the map
 * list built by MyApplicationDetail, held by reference. applytype decides whether row 0 is
 * labelled as the substitute person for "替班" or as level one. Rows are recycled through the
 * ViewHolder stored in each view's tag.
 */
package com.rallaren.oa.activity.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 我的申请详情适配器
 */
public class MyApplicationDetailAdapter extends BaseAdapter {
    private static final String TAG = "MyApplicationDetailAdapter";
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. Each map must hold non-null spr, flag, shenpiriqi and
     * shenpiyj values, since getView calls toString on each.
     */
    protected List<HashMap<String, String>> fileData;
    /**
     * Holder of the row being bound, reassigned on every getView call.
     */
    private ViewHolder holder;
    /**
     * Compared with equals in getView, so it must not be null.
     */
    private String applytype;

    @SuppressLint("UseSparseArrays")
    public MyApplicationDetailAdapter(String applytype, Context context,
                                      List<HashMap<String, String>> fileData) {
        this.inflater = LayoutInflater.from(context);
        this.fileData = fileData;
        this.applytype = applytype;
    }

    @Override
    public int getCount() {
        return fileData.size();
    }

    @Override
    public Object getItem(int position) {
        return fileData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and stores its views in the tag, while a recycled row
        // reuses them. Every view below is therefore set again on each call, so no values from a
        // previous row remain.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.myapplication_item, null);
            holder.signerTextView = (TextView) convertView
                    .findViewById(R.id.tv_signer);
            holder.stateTextView = (TextView) convertView
                    .findViewById(R.id.tv_state);
            holder.dateTextView = (TextView) convertView
                    .findViewById(R.id.tv_date);
            holder.opinionTextView = (TextView) convertView
                    .findViewById(R.id.tv_opinion);
            holder.dateLayout = (LinearLayout) convertView
                    .findViewById(R.id.line_date);
            holder.opinionLayout = (LinearLayout) convertView
                    .findViewById(R.id.line_opinion);
            holder.levelTextView = (TextView) convertView
                    .findViewById(R.id.tv_level);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.signerTextView.setText(fileData.get(position).get("spr").toString());
        holder.stateTextView.setText(fileData.get(position).get("flag").toString());
        String mlevel = "";
        // The label is built from the digits of the level number. For 替班 the level is the position
        // itself: position 0 gives "0级审批：", which becomes "替  班  人：", and position 1 gives
        // "一级审批：". Otherwise the level is position + 1, so position 2 gives "3级审批：" and then
        // "三级审批：".
        if (applytype.equals("替班")) {
            mlevel = (position + "级审批：").replace("0级审批：", "替  班  人：").replace("1", "一")
                    .replace("2", "二").replace("3", "三").replace("4", "四")
                    .replace("5", "五").replace("6", "六").replace("7", "七")
                    .replace("8", "八").replace("9", "九").replace("10", "十");
            Log.i(TAG, "mlevel:" + mlevel);
        } else {
            mlevel = (position + 1 + "级审批：").replace("1", "一").replace("2", "二").replace("3", "三")
                    .replace("4", "四").replace("5", "五").replace("6", "六").replace("7", "七")
                    .replace("8", "八").replace("9", "九").replace("10", "十");
        }
        Log.i(TAG, "applytype:" + applytype);
        holder.levelTextView.setText(mlevel);
        // An empty shenpiriqi hides the date row; the sign-in view always sends it empty.
        if (!TextUtils.isEmpty(fileData.get(position).get("shenpiriqi").toString())) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateTextView.setText(fileData.get(position).get("shenpiriqi")
                    .toString());
        } else {
            holder.dateLayout.setVisibility(View.GONE);
        }
        // An empty opinion hides its row, so such steps show only approver, state and level.
        if (!TextUtils.isEmpty(fileData.get(position).get("shenpiyj").toString())) {
            holder.opinionLayout.setVisibility(View.VISIBLE);
            holder.opinionTextView.setText(fileData.get(position).get("shenpiyj")
                    .toString());
        } else {
            holder.opinionLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row views so that recycled rows skip findViewById.
     */
    protected class ViewHolder {
        protected TextView signerTextView;
        protected TextView dateTextView;
        protected TextView opinionTextView;
        protected TextView stateTextView;
        protected LinearLayout dateLayout;
        protected LinearLayout opinionLayout;
        protected TextView levelTextView;
    }
}

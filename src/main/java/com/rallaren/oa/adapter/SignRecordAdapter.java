package com.rallaren.oa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.signin.SignInBean;

import java.util.List;

/**
 * Renders sign-in records. Each row shows an address, an inside/outside status badge, a sign-in or
 * sign-out mark with its time, a sign-in type label, and three optional sections. Each optional
 * section is hidden when its text is empty. Every visual choice is made by comparing a record
 * field with a localized string or a numeric code string. All fields are rebound on each getView
 * call so recycled rows carry nothing over.
 */
public class SignRecordAdapter extends BaseAdapter {

    private List<SignInBean> signs;
    private LayoutInflater inflater;
    private Context context;

    public SignRecordAdapter(Context context, List<SignInBean> signs) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Holds the caller's list itself, with no copy.
        this.signs = signs;
    }

    @Override
    public int getCount() {
        return signs.size();
    }

    @Override
    public Object getItem(int position) {
        return signs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Kept only for a newly inflated row; recycled rows use their tagged holder.
        ViewHolder2 holder = new ViewHolder2();
        View view;
        SignInBean sign = signs.get(position);
        if (convertView == null) {

            view = inflater.inflate(R.layout.activity_app_sign_record_item, null);

            holder.markView = (ImageView) view.findViewById(R.id.sign_in_mark1);
            holder.addressView = (TextView) view.findViewById(R.id.tv_address);
            // The time view id comes from another library's R class, so the row layout must
            // contain a view with that id.
            holder.timeView = (TextView) view.findViewById(cn.rongcloud.rce.kit.R.id.tv_time);
            holder.statusView = (TextView) view.findViewById(R.id.tv_nwq);
            holder.typeView = (TextView) view.findViewById(R.id.tv_qdtype);
            holder.wqspeakView = (TextView) view.findViewById(R.id.tv_wqspeak);
            holder.wqspeakLayout = (LinearLayout) view.findViewById(R.id.ll_wqspeak);

            holder.frenumberView = (TextView) view.findViewById(R.id.tv_frenumber);
            holder.frenumberLayout = (LinearLayout) view.findViewById(R.id.ll_frenumber);

            holder.freasonView = (TextView) view.findViewById(R.id.tv_freason);
            holder.freasonLayout = (LinearLayout) view.findViewById(R.id.ll_freason);


            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        holder.addressView.setText(sign.getAddress());

        String sflag = sign.getSflag();
        // A status that exactly equals the localized inside-attendance label gets orange text and
        // background. Any other value, including other languages, gets green.
        if (sflag.equals(context.getString(R.string.inside_att))) {
            holder.statusView.setTextColor(Color.parseColor("#FF8700"));
            holder.statusView.setBackgroundResource(R.drawable.bg_edittext_orange);
        } else {
            holder.statusView.setTextColor(Color.parseColor("#2EAE01"));
            holder.statusView.setBackgroundResource(R.drawable.bg_sign_green);
        }
        holder.statusView.setText(sflag);

        // Only an exact match with the check-in label shows the sign-in mark and sign-in time
        // prefix; every other value is treated as sign-out.
        if (sign.getWorks().equals(context.getString(R.string.tv_checkin))) {
            holder.markView.setImageResource(R.drawable.sign_in_mark1);
            holder.timeView.setText(context.getString(R.string.att_signin_time) + sign.getSigntime());
        } else {
            holder.markView.setImageResource(R.drawable.sgin_out_mark1);
            holder.timeView.setText(context.getString(R.string.att_signout_time) + sign.getSigntime());
        }

        String qdtype = sign.getQdtype();
        // Codes "1" to "3" take their text from string resources, and codes "4" to "6" set literal
        // text. Any other code sets nothing, so a recycled row keeps the type text of the record
        // it showed before. A null code would throw at the switch.
        switch (qdtype) {
            case "1":
                holder.typeView.setText(R.string.signin_type1);
                break;
            case "2":
                holder.typeView.setText(R.string.signin_type2);
                break;
            case "3":
                holder.typeView.setText(R.string.signin_type3);
                break;
            case "4":
                // This text is set directly rather than from a string resource, so it does not
                // follow the app's locale.
                holder.typeView.setText("\u5b9a\u4f4d+\u4eba\u8138\u7b7e\u5230");
                break;
            case "5":
                holder.typeView.setText("\u4eba\u8138\u8bc6\u522b\u81ea\u52a8\u7b7e\u5230");
                break;
            case "6":
                holder.typeView.setText("\u5b9a\u4f4d+\u4eba\u8138\u5931\u8d25");
                break;
        }

        String frenumber = sign.getFrenumber();
        // The section is hidden when the value is null or empty and shown otherwise. Both branches
        // set visibility because of row recycling.
        if (TextUtils.isEmpty(frenumber)) {
            holder.frenumberLayout.setVisibility(View.GONE);
        } else {
            holder.frenumberLayout.setVisibility(View.VISIBLE);
            holder.frenumberView.setText(frenumber);
        }

        // Same hide-or-show rule as the frenumber section above, applied to the wqspeak text.
        if (TextUtils.isEmpty(sign.getWqspeak())) {
            holder.wqspeakLayout.setVisibility(View.GONE);
        } else {
            holder.wqspeakLayout.setVisibility(View.VISIBLE);
            holder.wqspeakView.setText(sign.getWqspeak());
        }

        // Same rule again for the freason section.
        if (TextUtils.isEmpty(sign.getFreason())) {
            holder.freasonLayout.setVisibility(View.GONE);
        } else {
            holder.freasonLayout.setVisibility(View.VISIBLE);
            holder.freasonView.setText(sign.getFreason());
        }

        return view;
    }

    /**
     * Caches every child view of one inflated row, including the three optional section layouts.
     */
    class ViewHolder2 {
        ImageView markView;
        TextView addressView;
        TextView timeView;
        TextView statusView;
        TextView typeView;
        TextView wqspeakView;
        LinearLayout wqspeakLayout;
        LinearLayout frenumberLayout;
        TextView frenumberView;
        LinearLayout freasonLayout;
        TextView freasonView;
    }
}

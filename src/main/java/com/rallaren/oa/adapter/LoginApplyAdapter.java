/*
 * Lists login application records, with each row showing the device model and the login date, and
 * reuses row views through a holder kept in the view's tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.message.LoginApplyListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录申请列表Adapter
 */
public class LoginApplyAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list, which getCount and getView then
     * read directly.
     */
    private List<LoginApplyListBean.LoginApplyBean> records = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public LoginApplyAdapter(Context context, List<LoginApplyListBean.LoginApplyBean> records) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.records = records;
    }


    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    class LoginApplyHolder {
        public TextView modelView;
        public TextView loginDateView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LoginApplyHolder holder = new LoginApplyHolder();
        LoginApplyListBean.LoginApplyBean data = records.get(i);
        if (null == view) {
            // With a null parent, the row root's layout_width and layout_height are not applied as
            // layout parameters.
            view = inflater.inflate(R.layout.activity_appdlinfo_y_item, null);
            holder.modelView = (TextView) view.findViewById(R.id.tv_eqmodel);
            holder.loginDateView = (TextView) view.findViewById(R.id.tv_logindate);
            view.setTag(holder);
        } else {
            // The cast relies on the tag being the holder set when this view was inflated by this
            // method.
            holder = (LoginApplyAdapter.LoginApplyHolder) view.getTag();
        }
        // Both texts are set on every bind, so a reused row shows only its current record.
        holder.modelView.setText(data.getEqmodel());
        holder.loginDateView.setText(data.getLogindate());
        return view;
    }
}

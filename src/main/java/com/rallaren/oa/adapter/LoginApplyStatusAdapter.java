package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.message.LoginApplyListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录申请列表Adapter
 */
public class LoginApplyStatusAdapter extends BaseAdapter {

    private List<LoginApplyListBean.LoginApplyBean> records = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private String status = "todo";

    /**
     * The caller's list is kept by reference, so later changes to it show up after the list view
     * is notified.
     */
    public LoginApplyStatusAdapter(Context context, List<LoginApplyListBean.LoginApplyBean> records) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.records = records;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    class LoginApplyStatusHolder {
        public ImageView iconView;
        public TextView modelView;
        public TextView loginDateView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LoginApplyStatusHolder holder = new LoginApplyStatusHolder();
        LoginApplyListBean.LoginApplyBean data = records.get(i);
        if (null == view) {
            view = inflater.inflate(R.layout.activity_appdlinfo_n_item, null);
            holder.iconView = (ImageView)view.findViewById(R.id.iv_icon);
            holder.modelView = (TextView) view.findViewById(R.id.tv_eqmodel);
            holder.loginDateView = (TextView) view.findViewById(R.id.tv_logindate);
            view.setTag(holder);
        } else {
            holder = (LoginApplyStatusAdapter.LoginApplyStatusHolder) view.getTag();
        }

        // There is a single status for the whole adapter, so every row gets the same icon.
        // getStatus must not return null here, or equals throws.
        if(getStatus().equals("todo")){
            holder.iconView.setBackground(ContextCompat.getDrawable(context,R.drawable.loginapl_n));
        }else {
            holder.iconView.setBackground(ContextCompat.getDrawable(context,R.drawable.loginapl_y));
        }
        // Model and date are rewritten on every bind, so recycled rows carry no stale text.
        holder.modelView.setText(data.getEqmodel());
        holder.loginDateView.setText(data.getLogindate());
        return view;
    }
}

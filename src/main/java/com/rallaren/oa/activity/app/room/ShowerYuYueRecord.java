/*
 * Shows the reservations returned by listMyReservations as a list, requested once when the screen
 * is created. The reply is matched by request code in onSuccess: return code "1001" replaces the
 * list contents and shows the list, "1004" hides the list and shows the empty view with the
 * server's text, and any other code only shows a toast. The activity and its adapter share one
 * records list, so after notifyDataSetChanged the adapter draws whatever onSuccess last put there.
 * The booking screen opens this one both from its title icon and after a successful reservation.
 */
package com.rallaren.oa.activity.app.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.room.ShowerYuYueListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.ApartmentRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShowerYuYueRecord extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "ShowerYuYueRecord";

    @ViewInject(id = R.id.v_title_bar)          DefaultTitleView titleView;
    @ViewInject(id = R.id.lv_messages)          ListView listView;
    @ViewInject(id = R.id.not_record_view)      LinearLayout emptyView;
    @ViewInject(id = R.id.not_record_show)      TextView emptyText;

    /**
     * Shared by reference with the adapter; it is changed in place rather than reassigned, so the
     * adapter keeps seeing the current rows.
     */
    private List<ShowerYuYueListBean.ShowerYuYueBean> records = new ArrayList<>();
    private RecordAdapter adapter;

    private ApartmentRequest presenter;

    /**
     * 发出加载记录请求
     */
    private void loadRecords() {
        // Message 1 starts the loading state; both onSuccess and onFailure send 0 to end it.
        progressHandler.sendEmptyMessage(1);
        presenter.listMyReservations(225181627);
    }

    private void initPresenter() {
        presenter = new ApartmentRequest(this);
    }

    private void initView() {
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle("预约记录");
        // The adapter gets the records list itself, not a copy of its contents.
        adapter = new RecordAdapter(this, records);
        listView.setAdapter(adapter);
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, ShowerYuYueRecord.class));
    }

    @Override
    public void onSuccess(int requestType, String result) {
        progressHandler.sendEmptyMessage(0);
        // Only this screen's request code is handled; other codes are ignored apart from ending
        // the loading state.
        if(requestType == 225181627) {
            ShowerYuYueListBean bean = JSON.parseObject(result, ShowerYuYueListBean.class);
            String ret = bean.getRet();
            // Clearing before adding keeps one copy of each row per load, and notifyDataSetChanged
            // redraws the list from the shared records.
            if(ret.equals("1001")) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                records.clear();
                records.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            } else if(ret.equals("1004")) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyText.setText(bean.getRetyy());
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestType) {
        // Ends the loading state and shows a generic network error.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shower_yuyue_record);

        // The adapter must exist before the request goes out, because onSuccess notifies it.
        initPresenter();
        initView();
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Read-only adapter over the activity's records list; item ids are simply positions.
     */
    private class RecordAdapter extends BaseAdapter {
        private Context context;
        private List<ShowerYuYueListBean.ShowerYuYueBean> records;
        private LayoutInflater inflater;

        public RecordAdapter(Context context, List<ShowerYuYueListBean.ShowerYuYueBean> records) {
            this.context = context;
            this.records = records;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created on each call but kept only when a row is inflated; recycled rows
            // take theirs from the view tag, so each row's text views are looked up once.
            RecordViewHolder holder = new RecordViewHolder();
            ShowerYuYueListBean.ShowerYuYueBean bean = records.get(position);
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_shower_yuyue_record, null);
                holder.applyTime = (TextView) convertView.findViewById(R.id.apply_time_show);
                holder.applyFloor = (TextView) convertView.findViewById(R.id.apply_floorsno_show);
                holder.openLockTime = (TextView) convertView.findViewById(R.id.open_lock_time_show);
                holder.spName = (TextView) convertView.findViewById(R.id.sp_name_show);
                holder.spTime = (TextView) convertView.findViewById(R.id.sp_time_show);
                holder.spState = (TextView) convertView.findViewById(R.id.sp_state_show);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            // Every field is rewritten on each call so a recycled row never shows the previous
            // record's text; the status yyflag is shown as the server sent it.
            holder.applyTime.setText("预约时间：" + bean.getYytime());
            holder.applyFloor.setText("预约楼层：" + bean.getYylouceng());
            holder.openLockTime.setText("开锁时间：" + bean.getKstime());
            holder.spName.setText("审批人：" + bean.getSprname());
            holder.spTime.setText("审批时间：" + bean.getSptime());
            holder.spState.setText(bean.getYyflag());
            return convertView;
        }

        class RecordViewHolder {
            TextView applyTime;
            TextView applyFloor;
            TextView openLockTime;
            TextView spName;
            TextView spTime;
            TextView spState;
        }
    }
}

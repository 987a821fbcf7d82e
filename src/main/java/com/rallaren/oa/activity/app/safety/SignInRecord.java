/*
 * Shows clock-in records for one calendar date, starting with today and reloading whenever another
 * day is tapped. initViews sets the calendar to today and asks for that day's history.
 * DateSelectListener pads the tapped month and day into the same yyyy-MM-dd form before asking
 * again. loadRecords empties the list before each request, and onSuccess appends the reply rows to
 * it. Rows use the same item layout and display rules as the safety sign-in screen.
 */
package com.rallaren.oa.activity.app.safety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.safety.SignInDataListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.calendar.CalendarView;
import com.rallaren.oa.view.calendar.OnDateClickListener;

import app.office.request.AttendanceRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SignInRecord extends MyBaseActivity implements ResultCallback {

    private static final String TAG = "SignInRecord";
    // 基础数据
    private AttendanceRequest presenter;
    private OaApplication app;
    private SharedPreferences prefs;

    /**
     * This list is shared by reference with the adapter: loadRecords clears it and onSuccess
     * appends to it.
     */
    private List<SignInDataListBean.SignInDataBean> datas = new ArrayList<>();
    private SignInAdapter adapter;

    // 视图
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.tv_null)
    TextView emptyText;
    @ViewInject(id = R.id.calendarView)
    CalendarView calendarView;
    @ViewInject(id = R.id.lv_signlist)
    ListView signRecordList;

    /**
     * 初始化数据
     */
    private void initData() {
        // Opens the private "config" preferences; the presenter delivers every reply to this
        // activity's onSuccess or onFailure.
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        presenter = new AttendanceRequest(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        adapter = new SignInAdapter(this, datas);
        signRecordList.setAdapter(adapter);
        // The empty-state text starts hidden.
        emptyText.setVisibility(View.GONE);

        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle("打卡记录");

        // 获取当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date is formatted as yyyy-MM-dd, and splitting on "-" with a limit of 3 gives
        // zero-padded year, month and day strings for the calendar.
        String todayTime = sdf.format(new Date());
        String[] split = todayTime.split("-", 3);

        // 设置日期选择
        calendarView.setSelectedDate(split[0], split[1], split[2]);
        calendarView.setClickDataListener(new DateSelectListener());

        // 查询选择的日历 默认是当天
        loadRecords(todayTime);
    }

    /**
     * 查询相关日期
     * @param date 查询的日期
     */
    private void loadRecords(String date) {
        // Clearing and notifying before the request removes the previous date's rows while the new
        // ones load; a failed or rejected reply therefore leaves the list empty.
        datas.clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        // The reply comes back through onSuccess under request code 202132141.
        presenter.listClockInHistory(202132141, date);
    }

    /**
     * 日期选择器监听器
     */
    private class DateSelectListener implements OnDateClickListener {

        @Override
        public void onDateClick(String year, String month, String day) {
            // Pads one-digit values so the query date matches the yyyy-MM-dd form used for today;
            // month 3 and day 7 become 03 and 07.
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
            loadRecords(year + "-" + month + "-" + day);
        }
    }

    /**
     * 启动本Activity
     * @param activity 上下文对象
     */
    public static void start(Activity activity) {
        // Launches the record screen; SafetySignIn calls this from its record button.
        activity.startActivity(new Intent(activity, SignInRecord.class));
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        // Only the history request code 202132141 is handled; replies under any other code are
        // ignored after the indicator is hidden.
        if (requestCode == 202132141) {
            // 转换数据
            SignInDataListBean signInDatas = JSON.parseObject(result, SignInDataListBean.class);

            // 1001 appends the rows to the list that loadRecords cleared; any other ret shows the
            // server message and keeps the list empty.
            if (signInDatas.getRet().equals("1001")) {
                datas.addAll(signInDatas.getData());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this, signInDatas.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int code) {
        // A failed request hides the indicator and shows the general network error; the list stays
        // cleared.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_record);

        // initData must run first because initViews calls loadRecords, which uses the presenter.
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 记录列表Adapter
     */
    public class SignInAdapter extends BaseAdapter {

        /**
         * The constructor replaces this value with the activity's datas list, so updates to that
         * list reach the adapter.
         */
        private List<SignInDataListBean.SignInDataBean> data = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

        public SignInAdapter(Context context, List<SignInDataListBean.SignInDataBean> data){
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SignInDataListBean.SignInDataBean item = data.get(i);
            // A holder is created only for a new row, and a recycled row reuses the holder stored
            // in its tag.
            ViewHolder2 viewHolder;

            if (view == null) {
                viewHolder = new ViewHolder2();
                view = inflater.inflate(R.layout.item_safety_signin, null);
                //打卡时间 班中打卡/安全到家 内勤/外勤 打卡地点
                viewHolder.timeText = (TextView) view.findViewById(R.id.signin_time);
                viewHolder.homeOrOfficeText = (TextView) view.findViewById(R.id.home_or_office);
                viewHolder.addressText = (TextView) view.findViewById(R.id.siginin_address);
                viewHolder.statusText = (TextView) view.findViewById(R.id.nq_or_wq);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) view.getTag();
            }

            viewHolder.timeText.setText("已打卡" + "\t\t" + item.getDakatime());

            //签到地点的类型
            viewHolder.homeOrOfficeText.setText(item.getIsdj().equals("0") ? "班中" : "到家");
            viewHolder.homeOrOfficeText.setTextColor(Color.parseColor(item.getIsdj().equals("0") ? "#2F94FE" : "#F39800"));
            viewHolder.homeOrOfficeText.setBackgroundResource(item.getIsdj().equals("0") ? R.drawable.bg_edittext_blue_siginin : R.drawable.bg_edittext_orange_siginin);

            //内勤或外勤
            if (item.getIsdj().equals("1")) {
                viewHolder.statusText.setVisibility(View.GONE);
            } else {
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(item.getNwq());
                viewHolder.statusText.setTextColor(Color.parseColor(item.getNwq().equals("内勤") ? "#06B77C" : "#FA4441"));
                viewHolder.statusText.setBackgroundResource(item.getNwq().equals("内勤") ? R.drawable.bg_edittext_green_siginin : R.drawable.bg_edittext_red_siginin);
            }

            //地点名称
            viewHolder.addressText.setText(item.getAddress());
            return view;
        }

        /**
         * 安全打卡数据 适配器缓存 ViewHolder
         */
        public class ViewHolder2{
            public TextView timeText;
            public TextView homeOrOfficeText;
            public TextView addressText;
            public TextView statusText;
        }
    }
}

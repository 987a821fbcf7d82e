/*
 * Lists the staff returned for the logged-in user and opens a contact detail screen for the one
 * tapped. onCreate reads the username, binds an empty list to MyStaffAdapter, and then requests
 * the staff from AttendanceApi. onSuccess fills that same list in place or shows a no-data panel,
 * depending on the ret code. A tap maps the row position back to the shared list to find the
 * person's fnumber.
 */
package com.rallaren.oa.activity.app.attendance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.UserDetailActivity;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.MyStaffAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.MyStaffBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;

import app.office.request.AttendanceApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @描述: 我的下属界面
 */

public class MyStaffActivity extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String LOG_TAG = "MyStaffActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_myStaff)
    ListView staffListView;
    @ViewInject(id = R.id.view_1004)
    LinearLayout noDataLayout;
    @ViewInject(id = R.id.tv_null)
    TextView noDataText;
    /**
     * Backing list shared with the adapter. onSuccess appends to it in place and the click
     * listener indexes it by row position, so the object must never be replaced.
     */
    private List<MyStaffBean.StaffBean> staffs = new ArrayList<>();
    private MyStaffAdapter adapter;
    private String userName;
    private SharedPreferences preferences;
    private AttendanceApi presenter;
    private OaApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_mystaff);
        LogUtils.debugWithTag(LOG_TAG, "onCreate");
        initData();
        initViews();
        loadStaff();
    }

    private void initData() {

        app = (OaApplication) getApplication();
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        // Defaults to "" when no username is stored, and is sent as is.
        userName = preferences.getString("username", "");
        presenter = new AttendanceApi(this);
    }

    private void initViews() {

        noDataLayout.setVisibility(View.GONE);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.mys_taff);
        adapter = new MyStaffAdapter(this, staffs);
        staffListView.setAdapter(adapter);
        staffListView.setOnItemClickListener(new StaffItemClickListener());
    }

    private void loadStaff() {

        progressHandler.sendEmptyMessage(1);
        // 205301603 is the request code that onSuccess checks before parsing.
        presenter.listAttendanceByPerson(205301603, app.getBASE_URL3(), userName);
    }

    @Override
    public void onSuccess(int code, final String message) {

        progressHandler.sendEmptyMessage(0);
        if (code == 205301603) {
            final MyStaffBean bean = JSON.parseObject(message, MyStaffBean.class);
            final String ret = bean.getRet();
            // ret "1001" appends the returned entries and refreshes the list; "1004" shows the
            // no-data panel with retyy. The list is appended to, not cleared, which works because
            // loadStaff runs only once, from onCreate.
            if (ret.equals("1001")) {
                staffs.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1004")) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(bean.getRetyy());
            } else {
                ToastUtils.showShortToast(MyStaffActivity.this, bean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int step) {

        // A failure ends the progress state and shows a generic network-error toast; nothing is
        // retried.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(MyStaffActivity.this, R.string.net_err);
    }

    private class StaffItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes staffs directly because no header rows are added to this ListView.
            // The fnumber is passed to UserDetailActivity under Const.USER_ID.
            Intent intent = new Intent(MyStaffActivity.this, UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, staffs.get(position).getFnumber());
            startActivity(intent);
        }
    }
}

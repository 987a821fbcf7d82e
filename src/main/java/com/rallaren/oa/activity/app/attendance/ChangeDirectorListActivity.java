/*
 * Shows the current user's list of requests, fetched through ApprovalApi with the username stored
 * in the "config" preferences, and opens ChangeDirectorDetailActivity for a tapped row. The items
 * list is shared with ChangeDirectorAdapter: reloadList empties it, onSuccess refills it, and each
 * change is followed by notifyDataSetChanged. The list loads in onCreate and again in onRestart,
 * so returning from a detail screen that finished after a submission shows fresh data.
 */
package com.rallaren.oa.activity.app.attendance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ChangeDirectorAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.ChangeDirectorListBean;
import com.rallaren.oa.bean.app.attendance.ChangeDirectorListBean.ChangeDirectorData;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ChangeDirectorListActivity extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "ChangeDirectorListActivity";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.lv_messages)
    ListView listView;

    @ViewInject(id = R.id.tv_null)
    private TextView emptyView;

    private OaApplication app;
    private ApprovalApi requestApi;
    private SharedPreferences prefs;
    private List<ChangeDirectorData> items = new ArrayList<ChangeDirectorData>();
    private ChangeDirectorAdapter adapter;

    /**
     * reloadList:刷新数据
     */
    private void reloadList() {
        // Clearing first keeps a reload from appending duplicates of the rows already shown.
        // Notifying right away removes the stale rows while the request runs.
        items.clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        // Request id 205221111 must match the check in onSuccess.
        requestApi.loadUserApp(205221111, app.getBASE_URL3(), prefs.getString("username", ""));
    }

    private void initServices() {
        app = (OaApplication) this.getApplication();
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        requestApi = new ApprovalApi(this);
    }

    /**
     * Runs before reloadList, which calls notifyDataSetChanged on the adapter created here.
     */
    private void initViews() {
        adapter = new ChangeDirectorAdapter(this, items);
        listView.setAdapter(adapter);
        titleBar.initViewsVisible(true, true, false, false);
        // The title comes from the "message_title" extra passed by the calling screen.
        titleBar.setAppTitle(getIntent().getStringExtra("message_title"));
        emptyView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    private class ItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
            Intent intent = new Intent(ChangeDirectorListActivity.this, ChangeDirectorDetailActivity.class);
            // index matches items because the adapter is built on that same list. The hid goes
            // under "onclick_hid", the key ChangeDirectorDetailActivity reads.
            intent.putExtra("onclick_hid", items.get(index).getHid());
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(int requestId, String msg) {
        progressHandler.sendEmptyMessage(0);
        if (requestId == 205221111) {
            ChangeDirectorListBean bean = JSON.parseObject(msg, ChangeDirectorListBean.class);
            String ret = bean.getRet();
            // On "1001" the rows are appended. On "1004" retyy is shown in the empty-state view,
            // and any other code shows retyy as a toast.
            if (ret.equals("1001")) {
                items.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1004")) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(bean.getRetyy());
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_changedirectorlist);
        LogUtils.debugWithTag(TAG, "onCreate");
        initServices();
        initViews();
        reloadList();
    }

    /**
     * Refreshes the list after returning from another activity, such as when the detail screen
     * closes after a successful submission.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reloadList();
    }

}

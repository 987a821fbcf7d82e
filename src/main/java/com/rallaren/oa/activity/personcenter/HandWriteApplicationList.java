/*
 * Requests the stored user's records with getAppHs once on creation and lists them. onCreate runs
 * initData, which reads the username and builds the AttendanceApi, then initView, which creates
 * the adapter over the records list. It then runs loadRecords, whose reply for code 20681438 lands
 * in onSuccess. A "1001" reply appends the data, "1004" reveals linearAll, and any other ret shows
 * the server message.
 */
package com.rallaren.oa.activity.personcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.personcenter.HandWriteRecordListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class HandWriteApplicationList extends MyBaseActivity implements CodeTable, ResultCallback {


    private static final String TAG = "HandWriteApplicationList";
    private SharedPreferences prefs;

    private AttendanceApi httpRequest;
    private OaApplication app;
    private String username = "";
    private String userRealName = "";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.lv_handwrite_list)
    ListView listView;

    private HandWriteRecordAdapter adapter;
    /**
     * The adapter shares this list and it is only appended to; loadRecords runs only from
     * onCreate, so the list starts empty.
     */
    private List<HandWriteRecordListBean.HandWriteRecordBean> records = new ArrayList<>();

    @ViewInject(id=R.id.linear_all)
    RelativeLayout linearAll;

    private void loadRecords() {
        // Message 1 shows the progress indicator; onSuccess and onFailure hide it again with 0.
        progressHandler.sendEmptyMessage(1);

        // Sends the username read in initData, which is "" when the config preferences have no
        // "username".
        httpRequest.getAppHs(20681438, app.getBASE_URL3(), username);

    }

    private void initData() {
        app = (OaApplication) getApplication();

        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        userRealName = prefs.getString("userxm", "");

        httpRequest = new AttendanceApi(this);
    }

    private void initView() {
        // linearAll starts hidden; only a "1004" reply in onSuccess shows it.
        linearAll.setVisibility(View.GONE);


        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.my_device);

        // The adapter shares the records list, so the records added in onSuccess reach the screen
        // after notifyDataSetChanged.
        adapter = new HandWriteRecordAdapter(this, records);
        listView.setAdapter(adapter);
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        switch (requestCode) {
            case 20681438:
                HandWriteRecordListBean handWriteRecordListBean = JSON.parseObject(result, HandWriteRecordListBean.class);
                String ret = handWriteRecordListBean.getRet();
                if (ret.equals("1001")) {
                    records.addAll(handWriteRecordListBean.getData());
                    adapter.notifyDataSetChanged();
                } else if(ret.equals("1004")) {
                    linearAll.setVisibility(View.VISIBLE);
                }else {
                    ToastUtils.showShortToast(this, handWriteRecordListBean.getRetyy());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // On failure the list stays as it was; only the indicator is hidden and net_err is shown.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handwrite_application_list);
        // initData must come before loadRecords, which uses app, httpRequest and username, and
        // initView before any reply, since onSuccess calls the adapter.
        initData();
        initView();
        loadRecords();
    }
}

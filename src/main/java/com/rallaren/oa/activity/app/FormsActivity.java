/*
 * Shows a list of service entries returned by ReportSender.getReport and opens the URL of a tapped
 * entry in MyWebView. The mflag extra set by open() picks the title and is passed to both the
 * request and ServiceAdapter. initData must run first, because initViews and loadServices read the
 * fields it sets. The reply is handled in onSuccess, which appends the entries to the list the
 * adapter shows.
 */
package com.rallaren.oa.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ServiceAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.MyServiceListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.report.ReportSender;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class FormsActivity extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "FormsActivity";
    /**
     * Shared with ServiceAdapter, which draws from this list, so rows added in onSuccess appear
     * after notifyDataSetChanged.
     */
    private List<MyServiceListBean.MyServiceBean> serviceList = new ArrayList<MyServiceListBean.MyServiceBean>();

    private FinalBitmap imageLoader;
    private ServiceAdapter adapter;

    @ViewInject(id = R.id.lv_jtbb_list)
    ListView listView;

    @ViewInject(id = R.id.v_title_bar)
    private DefaultTitleView titleBar;

    private SharedPreferences prefs;
    private String username;
    private ReportSender request;
    private OaApplication app;
    private String mflag;
    private String userId;
    private String reservedFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_forms);
        LogUtils.debugWithTag(TAG, "onCreate");

        initData();
        initViews();
        loadServices(mflag);
    }


    private void loadServices(String mflag) {
        progressHandler.sendEmptyMessage(1);
        // userId here holds the app version name that initData stored, and the reply is matched by
        // request code 20681553.
        request.getReport(20681553, username, mflag, userId);
    }


    private void initData() {
        imageLoader = FinalBitmap.create(this);
        imageLoader.configLoadingImage(R.drawable.image_loading);
        imageLoader.configLoadfailImage(R.drawable.image_no);
        // Loaded images are cached on disk under the app cache directory with "afinal" appended,
        // with a placeholder while loading and another on failure.
        imageLoader.configDiskCachePath(FileUtils2.getCacheDir(this) + "afinal");
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        mflag = getIntent().getStringExtra("mflag");
        userId =AppUtils.getVersionName(this);
        request = new ReportSender(this,app.getBASE_URL3());
    }


    private void initViews() {
        titleBar.setAppTitle(R.string.jtbb);
        titleBar.initViewsVisible(true, true, false, false);
        // mflag "0" gives the jtbb title and any other value ygfw_wdfw. mflag must be non-null,
        // which open() ensures by always putting the extra.
        if (mflag.equals("0")) {
            titleBar.setAppTitle(R.string.jtbb);
        } else {
            titleBar.setAppTitle(R.string.ygfw_wdfw);
        }
        adapter = new ServiceAdapter(this, serviceList, imageLoader, mflag);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ServiceItemClickListener());
    }



    /**
     * Starts this screen with the given mflag, which selects the title and is passed to the report
     * request and the adapter.
     */
    public static void open(Activity activity, String mflag) {
        Intent intent = new Intent(activity, FormsActivity.class);
        intent.putExtra("mflag", mflag);
        activity.startActivity(intent);
    }


    @Override
    public void onSuccess(int requestCode, String resultJson) {
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 20681553) {

            MyServiceListBean serviceBean = JSON.parseObject(resultJson, MyServiceListBean.class);
            // Entries are appended, not replaced; loadServices runs only from onCreate, so the
            // list starts empty and each entry appears once.
            if (serviceBean.getRet().equals("1001")) {

                //服务菜单
                serviceList.addAll(serviceBean.getData());
                adapter.notifyDataSetChanged();
            } else {
                // A refused reply shows the server's reason, and the list stays as it was.
                ToastUtils.showShortToast(this, serviceBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    private class ServiceItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row index matches serviceList because the adapter draws from the same list.
            MyServiceListBean.MyServiceBean serviceBean = serviceList.get(position);
            Intent webIntent = new Intent(FormsActivity.this, MyWebView.class);
            webIntent.putExtra("webview_title", serviceBean.getPname());
            webIntent.putExtra("webview_url", serviceBean.getUrlstr());
            startActivity(webIntent);
        }
    }

}

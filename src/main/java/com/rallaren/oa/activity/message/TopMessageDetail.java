/*
 * Shows one message. Its title, date and page title come straight from Intent extras, and its HTML
 * body is fetched from the server by the "mid" extra and rendered in a WebView. onCreate fills the
 * views first, then creates app and httpHelper, and only after that calls requestDetail, which
 * needs both of them.
 */
package com.rallaren.oa.activity.message;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.message.TopMessageBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import net.tsz.afinal.annotation.view.ViewInject;

//顶头消息详情页
public class TopMessageDetail extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "TopMessageDetail";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.tv_msgtitle)
    TextView titleTextView;
    @ViewInject(id = R.id.tv_date)
    TextView dateView;
    @ViewInject(id = R.id.wv_msginfo)
    WebView webView;

    private ApprovalApi httpHelper;
    private OaApplication app;


    /**
     * Requests the message body for the "mid" extra. The reply arrives in onSuccess under the same
     * request id.
     */
    private void requestDetail() {
        // A missing "mid" extra still sends the request, passing null as the id.
        String mId = getIntent().getStringExtra("mid");
        String baseUrl = app.getBASE_URL3();
        progressHandler.sendEmptyMessage(1);
        httpHelper.loadTopMessageDetail(172222113, baseUrl, mId);
    }

    private void initApp() {
        app = (OaApplication) getApplication();
        httpHelper = new ApprovalApi(this);
    }

    /**
     * Reads only Intent extras, so it can run before initApp.
     */
    private void initViews() {
        titleTextView.setText(getIntent().getStringExtra("msgtitle"));
        dateView.setText(getIntent().getStringExtra("mriqi"));
        titleBar.setAppTitle(getIntent().getStringExtra("mTitle"));
        titleBar.initViewsVisible(true, true, false, false);
    }

    /**
     * Replies with any other request id only hide the loader. Code 1001 loads msginfo as UTF-8
     * HTML with a null base URL, so the page gets the default about:blank base and relative paths
     * inside it are not resolved against the server. Code 1004 shows the server's text instead.
     */
    @Override
    public void onSuccess(int what, String response) {
        progressHandler.sendEmptyMessage(0);
        switch (what) {
            case 172222113:
                TopMessageBean bean = JSON.parseObject(response, TopMessageBean.class);
                String ret = bean.getRet();
                if (ret.equals("1001")) {
                    webView.loadDataWithBaseURL(null, bean.getMsginfo(), "text/html", "utf-8", null);
                } else if (ret.equals("1004")) {
                    ToastUtils.showShortToast(this, bean.getRetyy());
                }
                break;
        }
    }

    /**
     * Hides the loader and shows a network error toast; the WebView stays empty and no retry is
     * made.
     */
    @Override
    public void onFailure(int msgId) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_messagedetail);
        Log.d(TAG, "onCreate");
        initViews();
        initApp();
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}

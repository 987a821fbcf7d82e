/*
 * Shows one push message passed in through the launching Intent and lets the user delete it on the
 * server. onCreate runs initServices before initViews, because prefs, app and httpHelper are only
 * created there. initViews then fills the title bar and the three text views. The title bar's
 * right button opens a confirmation dialog, and its confirm button sends the delete request. The
 * reply returns through onSuccess or onFailure, which hide the loading indicator and, on code
 * 1001, hand a result back to the caller and close the page.
 */
package com.rallaren.oa.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import net.tsz.afinal.annotation.view.ViewInject;

//推送弹窗详情页
public class PushMessageDetail extends MyBaseActivity implements CodeTable, ResultCallback, DefaultTitleView.OnRightButtonClickListener {

    private static final String TAG = "PushMessageDetail";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.tv_mtext)
    TextView titleView;
    @ViewInject(id = R.id.tv_content)
    TextView contentView;
    @ViewInject(id = R.id.tv_pdatetime)
    TextView dateView;

    private OaApplication app;
    private SharedPreferences prefs;
    private ApprovalApi httpHelper;


    /**
     * Creates the objects that the dialog and the callbacks use. httpHelper gets this activity as
     * its callback, so replies come back to onSuccess and onFailure.
     */
    private void initServices() {
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        httpHelper = new ApprovalApi(this);
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle(R.string.push_message_detail);
        titleBar.setRightTitle(R.string.delete_btn);
        titleBar.setRightTitleColor(this, R.color.blue_text);
        titleBar.setOnRightButtonClickListener(this);

        String content = getIntent().getStringExtra("palert");
        String title = getIntent().getStringExtra("title");
        String date = getIntent().getStringExtra("pdatetime");
        // Each extra is applied only when it is non-empty, so a missing or empty value keeps
        // whatever text the layout defines.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);
        if (!TextUtils.isEmpty(date))
            dateView.setText(date);
    }

    /**
     * Builds a two-button confirmation dialog for deleting the message with the given pid. The
     * texts are set after show, which still updates the visible views. Cancel only closes the
     * dialog; confirm closes it and starts the delete request.
     */
    private void showDeleteDialog(final String pid) {
        final Dialog dialog = new Dialog(this, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_base_with_button, null);
        dialog.setContentView(view);

        TextView dialogTitle = (TextView) view.findViewById(R.id.jmui_title);
        Button cancelButton = (Button) view.findViewById(R.id.jmui_cancel_btn);
        Button confirmButton = (Button) view.findViewById(R.id.jmui_commit_btn);
        // Width is 80% of screenWidth, truncated to int, so 1080 gives 864 pixels; the height
        // follows the content.
        dialog.getWindow().setLayout((int) (screenWidth*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialogTitle.setText(R.string.delete_record_alert);
        confirmButton.setText(R.string.confirm_btn);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        // Message 1 shows the loading indicator. onSuccess and onFailure hide it again
                        // with message 0.
                        progressHandler.sendEmptyMessage(1);
                        dialog.cancel();
                        // The stored login name goes with the request; if there is no stored
                        // entry, an empty string is sent.
                        String userId = prefs.getString("username", "");
                        // The first argument is the request id. The result reaches onSuccess or
                        // onFailure.
                        httpHelper.deletePushItem(172181641, app.getBASE_URL3(), pid, userId, "1");
                        break;
                }
            }
        };
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
    }

    @Override
    public void OnRightButtonClick(View view) {
        // Nothing happens when the launching Intent carries no pid, so a message without an id
        // can't be deleted from this page.
        String id = getIntent().getStringExtra("pid");
        if (!TextUtils.isEmpty(id))
            showDeleteDialog(id);
    }

    /**
     * Only the delete request is sent from this page, so what is not checked. Code 1001 shows the
     * server's text, returns result 1124 with an empty Intent to the caller and closes the page.
     * Code 1002 only shows the text and stays open. Any other code just hides the loader.
     */
    @Override
    public void onSuccess(int what, String response) {
        progressHandler.sendEmptyMessage(0);
        HttpResultBean bean = JSON.parseObject(response, HttpResultBean.class);
        String ret = bean.getRet();
        if (ret.equals("1001")) {
            ToastUtils.showShortToast(this, bean.getRetyy());
            setResult(1124, new Intent());
            finish();
        } else if (ret.equals("1002")) {
            ToastUtils.showShortToast(this, bean.getRetyy());
        }
    }

    @Override
    public void onFailure(int msgId) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushm_detail);
        LogUtils.debugWithTag(TAG, "onCreate");
        initServices();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}

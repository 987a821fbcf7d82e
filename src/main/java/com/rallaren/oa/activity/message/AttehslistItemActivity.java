/*
 * Shows one attendance entry handed over through Intent extras and lets the user approve or reject
 * it with a written opinion. onCreate reads the extras into fields in initData, then populateViews
 * copies them into the injected views. Either button opens a confirmation dialog tied to a flag,
 * and confirming calls submitOpinion, which sends message 1 to the inherited progressHandler and
 * posts the request through ApprovalApi with this activity as the ResultCallback. The reply comes
 * back through onSuccess or onFailure, which both send message 0. A success code returns RESULT_OK
 * and closes the screen.
 */
package com.rallaren.oa.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Implementing ResultCallback is what lets ApprovalApi report back here; onSuccess only acts on
 * the request code that submitOpinion passes out.
 */
public class AttehslistItemActivity extends MyBaseActivity implements
        CodeTable, ResultCallback {


    private static final String TAG = "AttehslistItemActivity";
    private SharedPreferences prefs;
    private OaApplication app;
    private ApprovalApi requester;
    private String itemId;//接收的id,请求需要的参数
    private String fname;
    private String address;
    private String signTimer;
    private String nwqValue;
    private String works;
    private String wqspeak;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.apply_type_info)
    TextView applyTypeText;
    @ViewInject(id = R.id.opinion_edit)
    EditText opinionEdit;

    @ViewInject(id = R.id.tv_fname)
    TextView fnameText;
    @ViewInject(id = R.id.tv_address)
    TextView addressText;
    @ViewInject(id = R.id.work_show)
    TextView workText;
    @ViewInject(id = R.id.signtimer_show)
    TextView signTimerText;
    @ViewInject(id = R.id.tv_wqspeak)
    TextView wqspeakText;
    @ViewInject(id = R.id.state_show)
    TextView stateText;

    @ViewInject(click = "onClick", id = R.id.btn_yes)
    Button yesButton;

    @ViewInject(click = "onClick", id = R.id.btn_no)
    Button noButton;

    private String opinion;//审批意见
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attehslist_item);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        populateViews();
    }


    private void initData() {
        // ADJUST_PAN pans the window rather than resizing the layout, so the focused opinion
        // editor stays visible when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The "config" preferences supply the username and userxm that submitOpinion sends; a
        // missing key is sent as an empty string.
        prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        app = (OaApplication) this.getApplication();
        requester = new ApprovalApi(this);

        //取得从上个页面传递过来的参数
        Intent intent = getIntent();
        // Each getStringExtra returns null when the caller did not put that key, and that null is
        // what populateViews later displays.
        itemId = intent.getStringExtra("cele_iid");
        signTimer = intent.getStringExtra("cele_signtimer");
        fname = intent.getStringExtra("cele_fname");
        address = intent.getStringExtra("cele_address");
        nwqValue = intent.getStringExtra("cele_nwq");
        works = intent.getStringExtra("cele_works");
        wqspeak = intent.getStringExtra("cele_wqspeak");

        LogUtils.debugWithTag(TAG, "AttehslistItemActivity接收到的cele_iid==" + itemId + "|cele_signtimer==" + signTimer + "|cele_fname==" + fname + "|cele_address==" + address + "|cele_nwq==" + nwqValue + "|cele_works==" + works + "|cele_wqspeak==" + wqspeak);

    }

    private void populateViews() {
        //显示合适的标题标签
        fnameText.setText(fname);
        workText.setText(works);
        signTimerText.setText(signTimer);
        addressText.setText(address);
        wqspeakText.setText(wqspeak);
        // State and apply-type text are read from the Intent again here rather than kept in
        // fields, so they are not part of the logged extras.
        stateText.setText(getIntent().getStringExtra("flag"));
        applyTypeText.setText(getIntent().getStringExtra("nwq400"));
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.apply_detail);
    }

    //提交审批意见
    private void submitOpinion(String opflag) {
        // The opinion is read only when the dialog is confirmed, so it captures whatever the
        // editor holds at that moment; an empty opinion is sent as is.
        opinion = opinionEdit.getText().toString();

        // The request is sent only after this message, and each callback sends 0 to balance it.
        progressHandler.sendEmptyMessage(1);
        // 182271421 is the request code that onSuccess compares against; the two must stay
        // identical, or the reply is ignored apart from the progress message.
        requester.approveAttendance(
                182271421,
                app.getBASE_URL3(),
                prefs.getString("username", ""),
                prefs.getString("userxm", ""),
                itemId,
                opflag,
                opinion);
    }


    //显示确认提交的对话框
    private void showConfirmDialog(final String opflag) {
        // One listener serves both dialog buttons and captures the final opflag, so confirming
        // submits the flag of whichever button opened the dialog.
        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        // The request goes out before the dialog is cancelled; cancel closes the
                        // dialog in both branches.
                        submitOpinion(opflag);
                        confirmDialog.cancel();
                        break;
                    case R.id.jmui_cancel_btn:
                        confirmDialog.cancel();
                        break;
                }
            }
        };
        //提交的提示语
        String submitInfo = getString(R.string.sp_normal_alert);
        // Only "0", which comes from btn_no, switches the prompt to sp_invalid_alert; "9" keeps
        // the normal prompt.
        if (opflag.equals("0")) {
            submitInfo = getString(R.string.sp_invalid_alert);
        }
        // confirmDialog is replaced on every button press, and the listener reads the field when
        // clicked, so it always cancels the most recent dialog.
        confirmDialog = DialogHelper.createTitleDialog(
                AttehslistItemActivity.this,
                dialogListener,
                submitInfo);
        // The width is set after creation and before show, at 80% of the inherited screenWidth,
        // e.g. 1080 px gives 864 px, with the height fitting the content.
        confirmDialog.getWindow().setLayout((int) (0.8 * screenWidth), RelativeLayout.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        progressHandler.sendEmptyMessage(0);

        if (requestCode == 182271421) {
            // The reply is parsed into HttpResultBean: "1001" takes the success path, and any
            // other ret shows the server's retyy text as a toast.
            HttpResultBean result = JSON.parseObject(response, HttpResultBean.class);
            if (result.getRet().equals("1001")) {
                Intent intent = new Intent();
                // RESULT_OK with an empty Intent is passed to whichever activity started this one
                // for a result.
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                ToastUtils.showShortToast(this, R.string.process_sp_success);
            } else {
                ToastUtils.showShortToast(this, result.getRetyy());
            }
        }
    }


    @Override
    public void onFailure(int requestCode) {
        // onFailure does not check requestCode, so any failed request reports a network error.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    /**
     * The ViewInject click attribute names this method by the string "onClick", so renaming it
     * would detach both buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                showConfirmDialog("0");
                break;
            case R.id.btn_yes:
                // These flag strings are sent unchanged to the server as opflag: "9" for btn_yes
                // and "0" for btn_no.
                showConfirmDialog("9");
                break;
        }
    }

}

/*
 * Shows one inspection point of one piece of equipment, picked by the sbbm and xh extras. The user
 * can enter a check value and an abnormal record, then send them either as an inspection result or
 * as a hidden-trouble report. onCreate reads the extras, builds the InspectionApi, wires the three
 * buttons, and requests the record. Every reply comes back through onSuccess, which uses the
 * request code to fill the views, show a toast, or finish with RESULT_OK. progressHandler gets
 * message 1 before each request and message 0 on each reply or failure.
 */
package com.rallaren.oa.activity.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.CreatProcess;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.dianjian.DianJianBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.InspectionApi;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Implements ResultCallback so that the InspectionApi built with this activity can report back
 * through onSuccess and onFailure, and implements OnClickListener for the three buttons wired in
 * initViews.
 */
public class CheckEquipmentActivity extends MyBaseActivity implements CodeTable, ResultCallback, View.OnClickListener {
    private static final String TAG = "CheckEquipmentActivity";
    @ViewInject(id = R.id.tv_djnr)
    TextView tvDjnr;
    @ViewInject(id = R.id.tv_djzq)
    TextView tvDjzq;
    @ViewInject(id = R.id.tv_djbz)
    TextView tvDjbz;
    @ViewInject(id = R.id.tv_ycjl)
    TextView tvYcjl;
    /**
     * Holds the parsed load reply. It stays null until that reply arrives, which is why the
     * hidden-trouble confirm path checks it before reading its fields.
     */
    private DianJianBean dianJianBean;
    /**
     * xh and sbbm come from the launching intent and are sent with both the load request and the
     * inspection submit.
     */
    private String xh;
    private String sbbm;

    @ViewInject(id = R.id.tv_zdz)
    TextView tvZdz;

    @ViewInject(id = R.id.et_djz)
    EditText etDjz;

    @ViewInject(id = R.id.et_ycjl)
    EditText etYcjl;

    @ViewInject(id = R.id.tv_djr)
    TextView tvDjr;

    /**
     * Kept as a field so the anonymous click listener inside the dialog can dismiss the dialog it
     * belongs to.
     */
    private Dialog dialog;

    private OaApplication app;
    private SharedPreferences prefs;

    private InspectionApi request;

    @ViewInject(id = R.id.btn_submit)
    Button btnSubmit;

    @ViewInject(id = R.id.hidden_trouble_submit_btn)
    Button btnHiddenTroubleSubmit;

    @ViewInject(id = R.id.tv_cbmc)
    TextView tvCbmc;

    @ViewInject(id = R.id.create_process_btn)
    Button btnCreateProcess;

    @ViewInject(id = R.id.tv_zxz)
    TextView tvZxz;

    @ViewInject(id = R.id.tv_djdw)
    TextView tvDjdw;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.tv_sbbm)
    TextView tvSbbm;

    @ViewInject(id = R.id.tv_bjbh)
    TextView tvBjbh;

    @ViewInject(id = R.id.tv_bjmc)
    TextView tvBjmc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_equipment);
        LogUtils.debugWithTag(TAG, "onCreate");
        // initData must run before loadDianJian, because the request reads request, app, sbbm and
        // xh, which initData sets.
        initData();
        initViews();
        loadDianJian();
    }

    private void loadDianJian() {
        progressHandler.sendEmptyMessage(1);
        // The request code 1710281015 is matched in onSuccess to route this reply. Changing it here
        // means changing it there too.
        request.getInspectionRemark(1710281015, app.getBASE_URL3(), sbbm, xh);
    }

    private void initData() {
        Intent intent = getIntent();
        xh = intent.getStringExtra("xh");
        sbbm = intent.getStringExtra("sbbm");

        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        request = new InspectionApi(this);
        app = (OaApplication) getApplication();
    }

    private void initViews() {
        // The flags allow a signed decimal value such as -3.5 to be typed, while letters are kept
        // out of the check value.
        etDjz.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.sbdj);
        btnSubmit.setOnClickListener(this);
        btnHiddenTroubleSubmit.setOnClickListener(this);
        btnCreateProcess.setOnClickListener(this);
    }

    /**
     * Builds and shows a confirm dialog for action "submit" or "hidden_trouble_submit". The two
     * texts are read when the dialog is built, not when confirm is pressed, and nothing is sent
     * unless the confirm button is pressed.
     */
    private void showConfirmDialog(final String action) {
        final String checkValue = etDjz.getText().toString();
        final String abnormalRecord = etYcjl.getText().toString();
        dialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        // A hidden-trouble report is built from the loaded record's fields, so
                        // with no record it shows the network error and sends nothing.
                        if (action.equals("hidden_trouble_submit") && dianJianBean == null) {
                            Toast.makeText(CheckEquipmentActivity.this, R.string.net_err, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            break;
                        }
                        progressHandler.sendEmptyMessage(1);
                        if (action.equals("submit")) {
                            // The inspector name comes from the "userxm" preference and is an
                            // empty string when that preference is missing.
                            request.setInspectionValue(1710281049, app.getBASE_URL3(), sbbm, xh, checkValue, abnormalRecord, prefs.getString("userxm", ""));
                        } else if (action.equals("hidden_trouble_submit")) {
                            // The report is a multi-line text that combines the loaded record's
                            // code, part and plant name with the values entered in the dialog.
                            request.pushInspectionData(22541525,
                                    "设备编码：" + dianJianBean.getSbbm()
                                            + "\n点检部位：" + dianJianBean.getDjwz()
                                            + "\n厂部名称：" + dianJianBean.getCbmc()
                                            + "\n点检数值：" + checkValue
                                            + "\n异常记录：" + abnormalRecord);
                        }
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, action.equals("submit") ? "确定提交?" : (action.equals("hidden_trouble_submit") ? "确定上报该隐患给相关领导?" : ""));
        // Sets the dialog to 80% of the screen width, so 1080 px gives (int) 864.0 = 864, with
        // height fitted to content.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Requires dianJianBean to be set and is called only after a load reply with ret "1001".
     */
    private void fillViews() {
        tvSbbm.setText(dianJianBean.getSbbm());

        tvBjbh.setText(dianJianBean.getXh());
        tvBjmc.setText(dianJianBean.getBwmc());

        tvDjnr.setText(dianJianBean.getDjnr());
        tvDjzq.setText(dianJianBean.getDjzq());
        tvDjbz.setText(dianJianBean.getDjbz());

        tvZdz.setText(dianJianBean.getZdz());
        tvZxz.setText(dianJianBean.getZxz());
        tvDjdw.setText(dianJianBean.getDw());

        tvCbmc.setText(dianJianBean.getCbmc());

        //设置点检值和异常记录
        String lasttimedjz = dianJianBean.getLasttimedjz();
        String ycjl = dianJianBean.getYcjl();

        // The last recorded value is prefilled with the cursor moved to its end, so typing appends
        // and does not insert at position 0.
        if (!TextUtils.isEmpty(lasttimedjz)) {
            etDjz.setText(lasttimedjz);
            etDjz.setSelection(lasttimedjz.length());
        }

        // The earlier abnormal record goes into the read-only tvYcjl, and the etYcjl input stays
        // empty for a new entry.
        if (!TextUtils.isEmpty(ycjl)) {
            tvYcjl.setText(ycjl);
        }
        tvDjr.setText(getString(R.string.ce_person) + prefs.getString("userxm", ""));
    }

    @Override
    public void onSuccess(int requestCode, String resultJson) {
        LogUtils.debugWithTag(TAG, resultJson);
        progressHandler.sendEmptyMessage(0);
        // 1710281015 is the load, 1710281049 the inspection submit and 22541525 the hidden-trouble
        // report, and any other code is ignored.
        if (requestCode == 1710281015) {
            dianJianBean = JSON.parseObject(resultJson, DianJianBean.class);
            if (dianJianBean.getRet().equals("1001")) {
                //填充视图
                fillViews();
            } else {
                Toast.makeText(this, dianJianBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1710281049 || requestCode == 22541525) {
            HttpResultBean resultBean = JSON.parseObject(resultJson, HttpResultBean.class);
            if (resultBean.getRet().equals("1001")) {
                Toast.makeText(this, R.string.submit_succeed, Toast.LENGTH_SHORT).show();
                // Only the inspection submit closes the screen and tells the list it succeeded;
                // after a hidden-trouble report the screen stays open so the value can still be
                // submitted.
                if (requestCode == 1710281049) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } else {
                Toast.makeText(this, resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String checkValue = etDjz.getText().toString();
                String abnormalRecord = etYcjl.getText().toString();
                if (TextUtils.isEmpty(checkValue)) {
                    Toast.makeText(this, R.string.check_equipment_commit_alert, Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog("submit");
                }
                break;
            // A hidden-trouble report needs a check value and an abnormal record of 5 to 50
            // characters, so a 4-character record is refused and a 50-character one passes.
            case R.id.hidden_trouble_submit_btn:
                checkValue = etDjz.getText().toString();
                abnormalRecord = etYcjl.getText().toString();
                if (TextUtils.isEmpty(checkValue)) {
                    Toast.makeText(this, R.string.check_equipment_commit_alert, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(abnormalRecord)) {
                    Toast.makeText(this, "请输入异常记录！", Toast.LENGTH_SHORT).show();
                } else if (abnormalRecord.length() < 5) {
                    Toast.makeText(this, "异常记录不得少于5个字", Toast.LENGTH_SHORT).show();
                } else if (abnormalRecord.length() > 50) {
                    Toast.makeText(this, "异常记录不得大于50个字", Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog("hidden_trouble_submit");
                }
                break;
            case R.id.create_process_btn:
                // Leaves this screen open and hands the context to CreatProcess.startProcess.
                CreatProcess.startProcess(this);
                break;
        }
    }
}

/*
 * Shows the details of one of the user's applications and lets the user revoke or change it.
 * onCreate reads the application id from the launching Intent, shows the loading dialog and posts
 * to the server through getjson. The same getjson also sends the revoke request, and its success
 * callback tells the two replies apart by whether the decrypted JSON text contains "data". The
 * mflag field is set while the details are rendered. It decides whether the delete button asks to
 * revoke or opens ApplicationActivity2, and whether a reply without "data" is shown as a
 * successful revoke. Results from ApplicationActivity2 with codes 10 or 12 are passed back to this
 * screen's caller before it finishes.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请详情
 */
public class MyApplicationDetail extends MyBaseActivity {
    private static final String TAG = "MyApplicationDetail";
    private TextView tv_label;

    /**
     * Header views filled from the response. workTextView, instructionTextView and placeTextView
     * are labels whose text switches between application wording and sign-in wording; the others
     * hold the values.
     */
    private TextView timeTextView, stateTextView, apptypeTextView,
            applicantsTextView, dateTextView, matterTextView, workTextView,
            instructionTextView, placeTextView, typeTextView;
    private ListView detaiListView;
    /**
     * Approval rows for the list, one map per step with keys spr, flag, shenpiriqi and shenpiyj.
     * The field is recreated on every successful reply, so an adapter built earlier keeps the
     * previous list.
     */
    private List<HashMap<String, String>> listmap;
    private MyApplicationDetailAdapter adapter;
    private OAApi oaapi;
    private LoadDialog dialog;
    private EditText et_text;
    private LinearLayout ll;
    private LinearLayout linear_del_update;
    private Button btn_del;
    private Button btn_update;
    private SharedPreferences sp;
    private DefaultTitleView vTitleBar;
    private String postren = "";
    private String myname = "";
    /**
     * applytype from the last detail reply that contains aflag, and empty until then. It is passed
     * to ApplicationActivity2 as matter and to the adapter, where "替班" changes the row labels.
     */
    private String applytype = "";
    /**
     * True until a detail reply reports zflag "通过". While it is false, the delete button opens
     * ApplicationActivity2 instead of the revoke confirmation, and a reply without "data" shows no
     * revoke message. The sign-in branch sets it back to true when any step is "审批通过" or "审批未通过".
     */
    private boolean mflag = true;

    private RelativeLayout rlJiabanFlag;
    private TextView tvJiabanFlagInfo;
    /**
     * Overtime marker from the reply, read only when applytype is "加班".
     */
    private String jbflag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_application_detail);
        LogUtil.d(TAG, "onCreate");
        oaapi = (OAApi) getApplication();
        // findView must run before dialog.show() below, because it creates the LoadDialog and the
        // buttons that the response handler touches.
        findView();
        AjaxParams ap = new AjaxParams();
        String url = "";
        // Both branches post to the same myainfo endpoint with the aid extra; only a type extra
        // equal to "外勤" also sends it as atype. A missing or empty type falls into the else
        // branch.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("外勤")) {
            url = oaapi.getBASE_URL3() + "?Requestflag=myainfo";
            ap.put("aid", getIntent().getStringExtra("aid"));
            ap.put("atype", getIntent().getStringExtra("type"));
        } else {
            url = oaapi.getBASE_URL3() + "?Requestflag=myainfo";
            ap.put("aid", getIntent().getStringExtra("aid"));
        }
        // The loading dialog stays up until the callback dismisses it on a 1001 detail reply, a
        // 1002 error or a network failure.
        dialog.show();
        getjson(url, ap);
    }

    /**
     * 找到所有View对象并初始化
     */
    public void findView() {
        timeTextView = (TextView) findViewById(R.id.tv_time_info);
        stateTextView = (TextView) findViewById(R.id.tv_state_info);
        apptypeTextView = (TextView) findViewById(R.id.tv_app_type);
        applicantsTextView = (TextView) findViewById(R.id.tv_applicants_info);
        dateTextView = (TextView) findViewById(R.id.tv_date_info);
        matterTextView = (TextView) findViewById(R.id.tv_matter_info);
        workTextView = (TextView) findViewById(R.id.tv_date);
        instructionTextView = (TextView) findViewById(R.id.tv_matter);
        placeTextView = (TextView) findViewById(R.id.tv_type);
        typeTextView = (TextView) findViewById(R.id.tv_type_info);
        detaiListView = (ListView) findViewById(R.id.lv_application_detail);
        et_text = (EditText) findViewById(R.id.et_text);
        ll = (LinearLayout) findViewById(R.id.ll);
        linear_del_update = (LinearLayout) findViewById(R.id.linear_del_update);
        tv_label = (TextView) findViewById(R.id.tv_label);

        rlJiabanFlag = (RelativeLayout) findViewById(R.id.rl_jiaban_flag);
        tvJiabanFlagInfo = (TextView) findViewById(R.id.tv_jiaban_flag_info);

        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("申请详情");
        // The comment box and its label are hidden, so this screen only displays the record and
        // offers revoke or change.
        tv_label.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        et_text.setVisibility(View.GONE);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_update = (Button) findViewById(R.id.btn_update);
        // Login values cached in the "config" preferences; missing keys default to empty strings.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        postren = sp.getString("username", "");
        myname = sp.getString("userxm", "");
        dialog = new LoadDialog(MyApplicationDetail.this, R.style.ddd);
        dialog.setCanceledOnTouchOutside(false);//禁止点击Dialog之外的屏幕取消...
        btn_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After an approved detail (mflag false), the delete button opens
                // ApplicationActivity2 with pageFlag "0" under request code 1. Otherwise it asks
                // for confirmation and then posts the revoke request.
                if (!mflag) {
                    Intent intent = new Intent(MyApplicationDetail.this, ApplicationActivity2.class);
                    intent.putExtra("aid", getIntent().getStringExtra("aid"));
                    intent.putExtra("matter", applytype);
                    intent.putExtra("pageFlag", "0");
                    startActivityForResult(intent, 1);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MyApplicationDetail.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("需要撤销吗？");
                    // The confirm action sits on the negative button and the cancel action on the
                    // neutral button.
                    dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The revoke reply comes back through the same callback. A reply
                            // without "data" reaches the revoke-success branch, which shows its
                            // message only while mflag is true.
                            String uploadUrl = oaapi.getBASE_URL3() + "?Requestflag=kqbkapply0";
                            AjaxParams ap = new AjaxParams();
                            ap.put("aid", getIntent().getStringExtra("aid"));
                            getjson(uploadUrl, ap);
                        }
                    });
                    dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Change request with pageFlag "2" and request code 2, both handled in
                // onActivityResult.
                Intent intent = new Intent(MyApplicationDetail.this, ApplicationActivity2.class);
                intent.putExtra("aid", getIntent().getStringExtra("aid"));
                intent.putExtra("matter", applytype);
                intent.putExtra("pageFlag", "2");
                startActivityForResult(intent, 2);
            }
        });

    }

    /**
     * 获得数据
     */
    public void getjson(String urlString, AjaxParams ap) {
        // Posts ap to urlString and renders the decrypted JSON reply. It serves both loading the
        // details and revoking, so onSuccess must handle both reply shapes.
        LogUtil.d(TAG, ":post-httpUrl:" + urlString);
        LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
        try {
            FinalHttp fh = new FinalHttp();
            // Every request carries an fdata header with the app version name encrypted through
            // DESUtils. The response body is decrypted with the matching DESUtils call before
            // parsing.
            fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this), 1));
            fh.post(urlString, ap, new AjaxCallBack() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object result) {
                    try {
                        // The raw result is cast to String. Any exception from decryption, parsing
                        // or a missing JSON key lands in the catch below, which only prints the
                        // stack trace.
                        String responseJson = DESUtils.decryptDoNet((String) result, 1);
                        LogUtil.d(TAG, responseJson);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        String ret = jsonObject.getString("ret");
                        // A fresh list replaces the field on every reply, error replies included.
                        listmap = new ArrayList<HashMap<String, String>>();
                        // ret "1002" carries a message in retyy, which is shown in the
                        // non-cancelable error dialog. ret "1001" is success. No other value is
                        // handled here.
                        if (ret != null && ret.equals("1002")) {
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            dialog.dismiss();
                            errInfoDialog(retyy);
                        } else if (ret != null && ret.equals("1001")) {
                            // This is a substring test on the whole decrypted text, so "data"
                            // anywhere in the reply counts. A reply without it is treated as the
                            // outcome of the revoke request.
                            if (responseJson.contains("data")) {
                                /* 我的申请详情 */
                                if (responseJson.contains("aflag")) {
                                    // Replies containing "aflag" are rendered as an application
                                    // with period, type and reason labels. The else branch renders
                                    // a sign-in record with place and note labels instead.
                                    applicantsTextView.setText(jsonObject.getString("sqr"));
                                    timeTextView.setText(jsonObject.getString("adate"));
                                    stateTextView.setText(jsonObject.getString("zflag"));
                                    // zflag "通过" shows both buttons and clears mflag, and "未通过"
                                    // hides them. Any other state leaves the buttons as the layout
                                    // set them.
                                    if (jsonObject.getString("zflag").equals("通过")) {
                                        mflag = false;
                                        btn_del.setVisibility(View.VISIBLE);
                                        btn_update.setVisibility(View.VISIBLE);
                                    } else if (jsonObject.getString("zflag").equals("未通过")) {
                                        btn_del.setVisibility(View.GONE);
                                        btn_update.setVisibility(View.GONE);
                                    }
                                    // aflag is shown in full-width brackets; for example, "撤销"
                                    // becomes "（撤销）". The contains test below then reads this text
                                    // back.
                                    apptypeTextView.setText("（"
                                            + jsonObject.getString("aflag") + "）");
                                    if ((apptypeTextView.getText().toString())
                                            .contains("撤销") || (apptypeTextView.getText().toString())
                                            .contains("修改")) {
                                        // An aflag mentioning "撤销" or "修改" hides the whole
                                        // revoke/change bar, even if zflag made the buttons
                                        // visible above.
                                        linear_del_update.setVisibility(View.GONE);
                                    }
                                    dateTextView.setText("" + jsonObject.getString("sqdate"));
                                    matterTextView.setText(jsonObject.getString("reason"));

                                    applytype = jsonObject.getString("applytype");

                                    workTextView.setText("申请时段：");
                                    placeTextView.setText("申请类型：");
                                    instructionTextView.setText("事        由：");

                                    // The overtime row is shown only for applytype "加班" with a
                                    // non-empty jbflag; otherwise it keeps its layout visibility.
                                    if (applytype.equals("加班")) {
                                        jbflag = jsonObject.getString("jbflag");
                                        if (!TextUtils.isEmpty(jbflag)) {
                                            rlJiabanFlag.setVisibility(View.VISIBLE);
                                            tvJiabanFlagInfo.setText(jbflag);
                                        }
                                    }

                                    // qjtype takes precedence. For example, qjtype "" with
                                    // applytype "加班" shows "加班".
                                    if (!TextUtils.isEmpty(jsonObject.getString("qjtype"))) {
                                        typeTextView.setText(jsonObject.getString("qjtype"));
                                    } else {
                                        typeTextView.setText(jsonObject.getString("applytype"));
                                    }

                                    // data is a JSON array string of approval steps. Each step is
                                    // copied into a map in server order, and its list position
                                    // later becomes the approval level in the adapter.
                                    String data = jsonObject.getString("data");
                                    JSONArray jsonArray = new JSONArray(data);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        map.put("spr", jo.getString("spr"));
                                        map.put("flag", jo.getString("flag"));
                                        map.put("shenpiriqi",
                                                jo.getString("shenpiriqi"));
                                        map.put("shenpiyj",
                                                jo.getString("shenpiyj"));
                                        listmap.add(map);
                                    }

                                } else {
                                    applicantsTextView.setText(jsonObject.getString("sqr"));
                                    timeTextView.setText(jsonObject.getString("adate"));
                                    stateTextView.setText(jsonObject.getString("zflag"));
                                    // Sign-in records never show an aflag and always hide the
                                    // revoke/change bar.
                                    apptypeTextView.setText("");
                                    linear_del_update.setVisibility(View.GONE);
                                    dateTextView.setText(jsonObject.getString("sqdate"));
                                    matterTextView.setText(jsonObject.getString("reason"));
                                    workTextView.setText("上  下  班：");
                                    placeTextView.setText("签到地点：");
                                    instructionTextView.setText("签到说明：");

                                    if (!TextUtils.isEmpty(jsonObject.getString("qjtype"))) {
                                        typeTextView.setText(jsonObject.getString("qjtype"));
                                    } else {
                                        typeTextView.setText(jsonObject.getString("applytype"));
                                    }


                                    String data = jsonObject.getString("data");
                                    JSONArray jsonArray = new JSONArray(data);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        map.put("spr", jo.getString("spr"));
                                        map.put("flag", jo.getString("flag"));
                                        // Any step with a final decision sets mflag to true, so a
                                        // later reply without "data" is shown as a revoke success.
                                        if (jo.getString("flag").equals("审批通过") || jo.getString("flag").equals("审批未通过")) {
                                            mflag = true;
                                        }
                                        // The approval date is blanked, so the adapter hides the
                                        // date row for sign-in records.
                                        map.put("shenpiriqi", "");
                                        map.put("shenpiyj",
                                                jo.getString("shenpiyj"));
                                        listmap.add(map);
                                    }


                                }
                                // A new adapter is built over the new list on each detail reply.
                                // applytype is passed in so that 替班 rows get the substitute label;
                                // in the sign-in branch it keeps its earlier value.
                                adapter = new MyApplicationDetailAdapter(applytype,
                                        MyApplicationDetail.this, listmap);
                                detaiListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            } else {
                                // Shown only while mflag is true. Confirming returns RESULT_OK to
                                // the caller and closes this screen.
                                if (mflag) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            MyApplicationDetail.this);
                                    builder.setMessage("撤销成功！");
                                    builder.setTitle("提示");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A network failure closes the loading dialog and shows a fixed message in the
                    // error dialog.
                    dialog.dismiss();
                    errInfoDialog("网络请求失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error 提示信息
     */
    public void errInfoDialog(String s) {
        // Builds a modal message dialog. Because of setCancelable(false) and the key listener that
        // consumes BACK, only the "返回" button closes it, and the activity itself stays open.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
                MyApplicationDetail.this);
        dialog.setTitle("提示");
        dialog.setMessage(s);
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, this.getClass().getSimpleName() + ":>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>requestCode:" + requestCode);
        LogUtil.d(TAG, this.getClass().getSimpleName() + ":>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>resultCode:" + resultCode);
        // Only request codes 1 and 2 from the two buttons are handled. Result codes 10 and 12 are
        // forwarded unchanged with an empty Intent and close the screen; any other result keeps it
        // open.
        switch (requestCode) {
            case 1:
            case 2:
                switch (resultCode) {
                    case 10:
                    case 12:
                        Intent intent = new Intent();
                        setResult(resultCode, intent);
                        finish();
                        break;
                }
                break;
        }
    }

}

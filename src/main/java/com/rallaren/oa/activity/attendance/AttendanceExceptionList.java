/*
 * Lists the current user's attendance-exception applications. On create and on every restart, it
 * posts the saved username to the server, decrypts the reply and branches on its ret code. The
 * reply either shows a message in place of the list, opens a blocking dialog that closes the
 * screen, or fills listMap with one map per application and binds a new adapter. Tapping a row
 * opens AttendanceExceptionDetail with that row's id. initView must run before getData, because
 * the request and its callback use the client, preferences, application object, dialog and views
 * that initView sets up.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.AttendanceExceptionAdapter;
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

public class AttendanceExceptionList extends MyBaseActivity {
    private static final String TAG = "AttendanceExceptionList";
    private OAApi oaapi;
    private SharedPreferences sp;
    private DefaultTitleView vTitleBar;
    private ListView lv_messages;
    private FinalHttp fh;
    private LoadDialog dialog;
    private TextView tv_null;
    /**
     * Holds only the most recently built row; a fresh map is created for every array entry, so
     * rows already added to listMap are not overwritten.
     */
    private HashMap<String, String> map = null;
    /**
     * Shared by the response callback and the click listener; row positions index straight into
     * this list.
     */
    private List<HashMap<String, String>> listMap = new ArrayList<>();
    private int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_app_attendancexception);
        LogUtil.d(TAG, "onCreate");
        initView();
        // First load; the same request repeats in onRestart.
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the screen comes back to the front, so the list is fetched again after
        // returning from the detail screen.
        getData();
    }

    private void initView() {
        fh = new FinalHttp();
        try {
            // Every request from this client carries an fdata header with the encrypted version
            // name; if encryption throws, the error is only printed and requests go out without
            // the header.
            fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The application object is cast to OAApi to supply the base URL used in getData.
        oaapi = (OAApi) this.getApplication();
        sp = this.getSharedPreferences("config", MODE_PRIVATE);
        dialog = new LoadDialog(this, R.style.ddd);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCanceledOnTouchOutside(false);

        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle(getIntent().getStringExtra("message_title"));
        lv_messages = (ListView) findViewById(R.id.lv_messages);
        tv_null = (TextView) findViewById(R.id.tv_null);
        tv_null.setVisibility(View.GONE);
        lv_messages.setOnItemClickListener(new MessageOnItemClickListener());
    }

    private void getData() {
        try {
            String fnumber = sp.getString("username", "");
            String url = oaapi.getBASE_URL3() + "?Requestflag=tryapply";
            AjaxParams ap = new AjaxParams();
            ap.put("fnumber", fnumber);
            LogUtil.d(TAG, ":post-httpUrl:" + url);
            LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
            fh.post(url, ap, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    dialog.show();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);

                }

                @Override
                public void onSuccess(Object o) {
                    String ret;
                    JSONObject jsonObject;
                    // Cleared before parsing so a reload replaces rows instead of appending
                    // duplicates; on the 1004, 1002 or failed-parse paths the list is left empty
                    // or partly filled.
                    listMap.clear();

                    try {
                        // The raw response is cast to String and decrypted with the same mode, 1,
                        // that the request header uses.
                        String responseJson = DESUtils.decryptDoNet((String) o, 1);
                        LogUtil.d(TAG, responseJson);
                        jsonObject = new JSONObject(responseJson);
                        ret = jsonObject.getString("ret");

                        // Code 1004 shows the server's retyy text in tv_null; the adapter below is
                        // still set, with an empty list.
                        if (ret != null && ret.equals("1004")) {
                            tv_null.setVisibility(View.VISIBLE);
                            String retyy = jsonObject.getString("retyy");
                            U.i("获取考勤异常处理申请列表失败(retyy错误提示信息)：" + retyy);
                            tv_null.setText(retyy);
                        } else if (ret != null && ret.equals("1002")) {
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
                        } else if (ret != null && ret.equals("1001")) {
                            // Code 1001 carries the rows as a JSON array held in a string. Each
                            // element must have id, applyfname and applytype; a missing key throws
                            // and jumps to the catch. For example, a three-element array whose
                            // second element lacks applytype leaves one row in listMap.
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length() > 0) {
                                for (i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    map = new HashMap<>();
                                    String hid = jo.getString("id");
                                    String message_bt = jo.getString("applyfname");
                                    String message_nr = jo.getString("applytype");
                                    map.put("id", hid);
                                    map.put("message_bt", message_bt);
                                    map.put("message_nr", message_nr);
                                    listMap.add(map);
                                }
                            } else {
                                U.i("data无值,为=" + data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every outcome, including a parse exception, so the list always
                    // reflects listMap and the loading dialog is always dismissed.
                    AttendanceExceptionAdapter attendanceExceptionAdapter = new AttendanceExceptionAdapter(AttendanceExceptionList.this, listMap);
                    lv_messages.setAdapter(attendanceExceptionAdapter);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On a network failure the loading dialog is closed first, then a dialog is
                    // shown whose button finishes the activity.
                    dialog.dismiss();
                    myDiaolog("提示", getString(R.string.net_err), "返回", "", 1, "errInfo");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable alert whose positive button always finishes the activity. A negative
     * button is added only when num is 2, and its handler does nothing for any flag. Every call in
     * this class passes 1.
     */
    private void myDiaolog(String mTitle, String mMessage, String mPositiveButton, String mNegativeButton, int num, final String mFlag) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle(mTitle);
        dialog.setMessage(mMessage);
        dialog.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        if (num == 2) {
            dialog.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (mFlag) {
                        case "errOperation":
                            break;
                        case "errBillReject":
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Consuming the back key, together with setCancelable(false), means the dialog can only be
        // left through its buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {      //监听返回
                    return true;
                }
                return false;                                       //默认返回 false
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    private class MessageOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(AttendanceExceptionList.this, AttendanceExceptionDetail.class);
            // The detail screen receives the server's id for the tapped application under the
            // onclick_id extra.
            intent.putExtra("onclick_id", listMap.get(position).get("id"));
            startActivity(intent);
        }
    }
}

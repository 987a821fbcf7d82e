/*
 * Lists the rooms of the logged-in user and opens a detail screen for the tapped one. On creation,
 * and again on every restart, getData posts the "username" saved in the "config" preferences as
 * fnumber to the apartment endpoint. The success callback decrypts the reply, rebuilds listMap
 * from its data array and installs a fresh MyRoomAdapter over it. listMap is shared with
 * RoomOnItemClickListener, which reads the hid at the clicked position and hands it to
 * MyRoomDetailActivity as "onclick_hid". Server errors and network failures go through
 * errInfoDialog, whose only button closes this activity.
 */
package com.rallaren.oa.activity.app;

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
import com.rallaren.oa.adapter.MyRoomAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.DataCallBack;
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

public class MyRoomListActivity extends MyBaseActivity implements View.OnClickListener, HttpConstants, DataCallBack {
    private static final String TAG = "MyRoomListActivity";
    private int i;

    private OAApi oaapi;
    private SharedPreferences sp;
    private FinalHttp fh;
    private LoadDialog dialog;
    private ListView lv_myroom;
    private TextView tv_null;

    private String responseJson, ret;
    private String hid, fanghao, hflag;
    /**
     * One map per room with keys hid, fanghao and hflag, in the server's order; the click listener
     * indexes it by list position, so it must stay the same list the adapter was built over.
     */
    private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> map = null;
    private MyRoomAdapter myRoomAdapter;

    /* 标题栏 */
    private DefaultTitleView vTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_myroomlist);
        LogUtil.d(TAG, "onCreate");

        // initView must run before getData, because getData uses the fh, oaapi, sp and dialog
        // objects that initView creates.
        initView();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the list again when the user comes back to this screen, so it shows the server's
        // current rooms rather than the ones loaded in onCreate.
        getData();
    }

    private void initView() {
        fh = new FinalHttp();
        try {
            // Every request sent through fh carries the app version name, encrypted by
            // DESUtils.encryptAsDoNet, in the fdata header; if encryption throws, the header is
            // never added and requests go out without it.
            fh.addHeader("fdata", DESUtils.encryptAsDoNet((getVersionName(this)), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        oaapi = (OAApi) this.getApplication();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // Touching outside does not close the loading dialog, so it stays up until onSuccess or
        // onFailure dismisses it.
        dialog = new LoadDialog(this,R.style.ddd);
        dialog.setCanceledOnTouchOutside(false);

        lv_myroom = (ListView) findViewById(R.id.lv_myroom);
        tv_null = (TextView) findViewById(R.id.tv_null);

        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("我的房间");

        // Hidden until a 1004 reply puts the server's message into it.
        tv_null.setVisibility(View.GONE);

        lv_myroom.setOnItemClickListener(new RoomOnItemClickListener());
    }

    /** 访问网络获取我的房间号 */
    private void getData() {
        try {
            // An empty string is sent as fnumber when no username has been saved.
            String fnumber = sp.getString("username", "");
            String.format("fnumber=%s", fnumber);
            AjaxParams ap = new AjaxParams();
            ap.put("fnumber", fnumber);
            // The query string already ends with "&" after Requestflag=myroom, and fnumber travels
            // as a POST form field rather than in the URL.
            fh.post(oaapi.getBASE_URL3() + "gy/apartment.ashx?Requestflag=myroom&", ap, new AjaxCallBack() {

                @Override
                public void onStart() {
                    super.onStart();
                    dialog.show();
                    U.i("开始请求");
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object result) {
                    // Clearing first makes each reply replace the rows instead of adding to them,
                    // which matters because onRestart repeats the request.
                    listMap.clear();
                    try {
                        // A non-String result, a decryption error or malformed JSON all land in
                        // the catch below, leaving listMap empty.
                        responseJson = DESUtils.decryptDoNet((String)result,1);

                        LogUtil.d(TAG, responseJson);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        ret = jsonObject.getString("ret");
                        // 1004 shows retyy inline and leaves the list empty, 1002 shows retyy in a
                        // dialog that ends the activity, 1001 carries the rooms, and any other
                        // code simply yields an empty list.
                        if (ret != null && ret.equals("1004")) {
                            tv_null.setVisibility(View.VISIBLE);
                            String retyy = jsonObject.getString("retyy");
                            U.i("获取我的房间失败(retyy错误提示信息)：" + retyy);
                            tv_null.setText(retyy);
                        } else if (ret != null && ret.equals("1002")) {
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            errInfoDialog(retyy);
                        } else if (ret != null && ret.equals("1001")) {
                            String data = jsonObject.getString("data");

                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length() > 0) {
                                // For a data array of two objects this adds two maps, rows 0 and
                                // 1; a missing key makes getString throw, ending the loop, but
                                // maps already added stay in listMap and are shown.
                                for (i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    map = new HashMap<String, String>();
                                    hid = jo.getString("hid");
                                    fanghao = jo.getString("fanghao");
                                    hflag = jo.getString("hflag");

                                    map.put("hid", hid);
                                    map.put("fanghao", fanghao);
                                    map.put("hflag", hflag);
                                    listMap.add(map);
                                }
                            } else {
                                U.i("data无值,为=" + data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so the adapter is rebuilt and the loading dialog
                    // dismissed even when parsing failed.
                    myRoomAdapter = new MyRoomAdapter(MyRoomListActivity.this, listMap);
                    lv_myroom.setAdapter(myRoomAdapter);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dialog.dismiss();
                    errInfoDialog(getString(R.string.net_err));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 设置ListView的点击事件 */
    private class RoomOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String onclick_hid = listMap.get(position).get("hid");
            U.i("点击事件的hid==" + onclick_hid);

            Intent intent = new Intent(MyRoomListActivity.this, MyRoomDetailActivity.class);
            intent.putExtra("onclick_hid", onclick_hid);
            startActivity(intent);
        }

    }

    // 错误提示框
    public void errInfoDialog(String s) {
        // Not cancelable and Back is consumed, so the only way out is the 返回 button, which
        // finishes this activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(s);
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the Back key so it cannot dismiss the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallBackSuccessed(int notify, String result) {

    }

    @Override
    public void onCallBackFailed(int notify) {

    }

    @Override
    public void onClick(View v) {

    }

}

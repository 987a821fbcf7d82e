/*
 * Shows the transaction records and balance of one room, identified by the "rid" intent extra.
 * onCreate builds the HTTP client and views in initView, then getData posts rid to the apartment
 * endpoint with Requestflag=getjkinfo. The success callback decrypts the reply, stores the
 * top-level fyuer and fills listMap with jkrq, jklx and jkjer for each record. A new
 * RoomDealAdapter is then set over listMap, and the balance label is filled whenever fyuer is
 * known. Server errors and network failures go through errInfoDialog, whose button closes only the
 * dialog and leaves this screen open.
 */
package com.rallaren.oa.activity.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.RoomDealAdapter;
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

public class RoomDealActivity extends MyBaseActivity {
    private static final String TAG = "RoomDealActivity";
    private int i;

    private OAApi oaapi;
    private FinalHttp fh;
    private LoadDialog dialog;
    private ListView lv_room_deal;
    private TextView tv_null, tv_room_yuer;

    private String rid, responseJson, ret;
    private String jkrq, jklx, jkjer, yuer, fyuer;
    private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> map = null;
    private RoomDealAdapter roomDealAdapter;

    /* 标题栏 */
    private DefaultTitleView vTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_room_deal);
        // Must be read before getData, which sends it as the rid form field.
        rid = getIntent().getStringExtra("rid");

        initView();
        getData();
    }

    private void initView() {
        fh = new FinalHttp();
        try {
            // Every request from fh carries the encrypted app version name in the fdata header; if
            // encryption throws, the header is never added.
            fh.addHeader("fdata", DESUtils.encryptAsDoNet((getVersionName(this)), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        oaapi = (OAApi) this.getApplication();
        dialog = new LoadDialog(this,R.style.ddd);
        // Touching outside does not close the loading dialog, so it stays up until a callback
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        tv_room_yuer = (TextView) findViewById(R.id.tv_room_yuer);
        tv_null = (TextView) findViewById(R.id.tv_null);
        lv_room_deal = (ListView) findViewById(R.id.lv_room_deal);

        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("交易记录");

        // Hidden until a 1004 reply or an empty record array shows it.
        tv_null.setVisibility(View.GONE);
    }

    /** 访问网络获取交易记录 */
    private void getData() {
        try {
            AjaxParams ap = new AjaxParams();
            ap.put("rid", rid);
            fh.post(oaapi.getBASE_URL3() + "gy/apartment.ashx?Requestflag=getjkinfo&", ap, new AjaxCallBack() {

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
                    // Clearing first makes the reply replace the rows instead of adding to them.
                    listMap.clear();
                    try {
                        responseJson = DESUtils.decryptDoNet((String)result,1);
                        LogUtil.d(TAG, responseJson);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        ret = jsonObject.getString("ret");
                        // 1004 shows retyy inline, 1002 shows it in a dialog, 1001 carries the
                        // records and balance, and any other code yields an empty list with no
                        // balance text.
                        if (ret != null && ret.equals("1004")) {
                            tv_null.setVisibility(View.VISIBLE);
                            String retyy = jsonObject.getString("retyy");
                            U.i("获取交易记录失败(retyy错误提示信息)：" + retyy);
                            tv_null.setText(retyy);
                        } else if (ret != null && ret.equals("1002")) {
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            errInfoDialog(retyy);
                        } else if (ret != null && ret.equals("1001")) {
                            String data = jsonObject.getString("data");
                            // Read before the data array is parsed, so the balance is still shown
                            // when a later parse error sends control to the catch.
                            fyuer = jsonObject.getString("fyuer");

                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length() > 0) {
                                for (i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    map = new HashMap<String, String>();
                                    jkrq = jo.getString("jkrq");
                                    jklx = jo.getString("jklx");
                                    jkjer = jo.getString("jkjer");
                                    yuer = jo.getString("yuer");

                                    // For a data array of three records this adds three maps,
                                    // shown in the server's order; a missing key makes getString
                                    // throw and keeps only the maps added before it.
                                    map.put("jkrq", jkrq);
                                    map.put("jklx", jklx);
                                    map.put("jkjer", jkjer);
                                    listMap.add(map);
                                }
                            } else {
                                LogUtil.d(TAG,"data无值,为=" + data);
                                // Shows tv_null with the text it already has, since this branch
                                // sets no retyy.
                                tv_null.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so the list is reset and the loading dialog dismissed
                    // even when parsing failed.
                    roomDealAdapter = new RoomDealAdapter(RoomDealActivity.this, listMap);
                    lv_room_deal.setAdapter(roomDealAdapter);
                    // For fyuer "12.5" the label reads 本房间余额：12.5元; when no 1001 reply set fyuer,
                    // the label keeps its earlier text.
                    if(fyuer!=null){
                        tv_room_yuer.setText("本房间余额："+fyuer+"元");
                    }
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

    public void errInfoDialog(String s) {
        // Not cancelable and Back is consumed, so only 返回 closes the dialog, and the activity
        // stays open behind it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(s);
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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

}

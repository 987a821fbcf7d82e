/*
 * Shows the signed-in user's room records for one hid and lets them ask for an early move-out or
 * cancel a booking. onCreate reads hid from the intent and the username from the "config"
 * preferences, then getData posts both to the apartment endpoint. The encrypted reply is decrypted
 * and parsed into a list of string maps that the inner adapter displays, and btnView then uses the
 * parsed ret and state to choose which action button and title button appear. The action buttons
 * open a confirmation through myDiaolog, whose buttons call backInAdvance or unsubscribe; all
 * requests share one FinalHttp client, one LoadDialog and the ret/responseJson fields, and their
 * result dialogs close the activity.
 */
package com.rallaren.oa.activity.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class MyRoomDetailActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener
        , View.OnClickListener {

    private static final String TAG = "MyRoomDetailActivity";
    private LoadDialog dialog;
    private Button btn_yutui, btn_tuiding;
    private MyRoomDetailAdapter myRoomDetailAdapter;
    private ListView alv_myroominfo;
    private OAApi oaapi;
    private FinalHttp fh;
    private DefaultTitleView vTitleBar;
    /**
     * Loop index for the parsing loop in getData, kept as a field rather than a local.
     */
    private int i;
    /**
     * Last decrypted reply and its "ret" code from whichever request finished most recently;
     * btnView reads both after the room load.
     */
    private String responseJson;
    private String ret;
    /**
     * hid starts as the intent extra and is overwritten by every parsed row; rid is assigned only
     * from a "1001" reply and stays null until then.
     */
    private String hid, rid;
    /**
     * Overwritten per row, so after parsing they hold the last row's values; btnView depends on
     * state being the last row's status.
     */
    private String louqu, louhao, fangjh, renshu, zuqi, state, yuezufei, wuyefei, qunuanfei, czrq;
    private HashMap<String, String> map = null;
    /**
     * The same list object is handed to the adapter, so rows added or cleared here change what the
     * adapter sees.
     */
    private List<HashMap<String, String>> listMap = new ArrayList<>();
    private SharedPreferences sp;
    private String fnumber;
    private LinearLayout myll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_myroomdetail);
        LogUtil.d(TAG, "onCreate");
        hid = getIntent().getStringExtra("onclick_hid");

        // initView assigns sp, fh, oaapi and dialog, so it must run before the next two lines;
        // fnumber becomes "" when no username is stored, and getData needs it already set.
        initView();
        fnumber = sp.getString("username", "");
        getData();
    }

    private void initView() {
        fh = new FinalHttp();
        try {
            // The header goes on every request this client sends; if encryption throws, the trace
            // is printed and requests go out without the header.
            fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        oaapi = (OAApi) getApplication();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        dialog = new LoadDialog(this, R.style.ddd);
        dialog.setCanceledOnTouchOutside(false);

        btn_yutui = (Button) findViewById(R.id.btn_yutui);
        btn_tuiding = (Button) findViewById(R.id.btn_tuiding);
        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        alv_myroominfo = (ListView) findViewById(R.id.alv_myroominfo);
        myll = (LinearLayout) findViewById(R.id.myll);
        // btnView later passes true as the third flag only for states "已租", "预退" and "退房", which
        // is when the right icon set below becomes usable.
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("我的房间");
        vTitleBar.setRightIcon(R.drawable.room_icon_money);
        vTitleBar.setOnRightButtonClickListener(this);

        // Both action buttons start hidden; btnView reveals at most one of them once the room
        // reply has been parsed.
        btn_yutui.setVisibility(View.GONE);
        btn_tuiding.setVisibility(View.GONE);

        btn_yutui.setOnClickListener(this);
        btn_tuiding.setOnClickListener(this);
    }

    // titlebar右按钮
    @Override
    public void OnRightButtonClick(View v) {
        // btnView shows this button only after a "1001" reply, and rid is read from that reply
        // before its rows are parsed, so it is set by the time the button can be tapped.
        Intent intent = new Intent(MyRoomDetailActivity.this, RoomDealActivity.class);
        intent.putExtra("rid", rid);
        startActivity(intent);
    }

    private void btnView() {
        // responseJson is non-null once any reply decrypted, and ret must be exactly "1001"; a
        // "1002" reply or a failed decrypt takes the else branch.
        if (responseJson != null && "1001".equals(ret)) {
            // state is the last row's status: rows with statuses "订房" then "已租" show only
            // btn_yutui, never btn_tuiding.
            if (state != null && state.equals("已租")) {
                btn_yutui.setVisibility(View.VISIBLE);
            } else if (state != null && (state.equals("订房") || state.equals("订床"))) {
                btn_tuiding.setVisibility(View.VISIBLE);
            } else {
                // For any other status, including null when the data array was empty, the whole
                // button container is hidden rather than just the buttons.
                myll.setVisibility(View.GONE);
            }
            // Checked separately from the buttons above, so "预退" and "退房" enable the title button
            // without showing any action button.
            if (state != null && (state.equals("已租") || state.equals("预退") || state.equals("退房"))) {
                vTitleBar.initViewsVisible(true, true, true, false);
            }
        } else {
            // Restores the hidden state set in initView, so a bad reply never leaves a stale
            // button visible.
            btn_yutui.setVisibility(View.GONE);
            btn_tuiding.setVisibility(View.GONE);
            vTitleBar.initViewsVisible(true, true, false, false);
        }
    }

    //访问接口获取我的房间信息
    private void getData() {

        try {
            AjaxParams ap = new AjaxParams();
            ap.put("hid", hid);
            ap.put("fnumber", fnumber);

            fh.post(oaapi.getBASE_URL3() + "gy/apartment.ashx?Requestflag=myroominfo&", ap, new AjaxCallBack() {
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
                    // Cleared before parsing so a repeated load does not append duplicate rows.
                    listMap.clear();
                    try {
                        // Assumes the callback delivers the body as a String; a decrypt or cast
                        // failure jumps to the catch and leaves listMap empty.
                        responseJson = DESUtils.decryptDoNet((String) o, 1);
                        LogUtil.d(TAG, responseJson);

                        JSONObject jsonObject = new JSONObject(responseJson);
                        // getString throws if "ret" is absent, which also lands in the catch; the
                        // adapter is still rebuilt below with an empty list.
                        ret = jsonObject.getString("ret");

                        if (ret != null && ret.equals("1002")) { //加载错误提示
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
                        } else if (ret != null && ret.equals("1001")) {
                            String data = jsonObject.getString("data");
                            // Read before the data array, so rid is set even if a later row fails
                            // to parse.
                            rid = jsonObject.getString("rid");
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length() > 0) {
                                for (i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    map = new HashMap<>();
                                    // Replaces the intent's hid, so backInAdvance and unsubscribe
                                    // send the hid of the last row.
                                    hid = jo.getString("hid");
                                    louqu = jo.getString("louqu");
                                    louhao = jo.getString("louhao");
                                    fangjh = jo.getString("fangjh");
                                    renshu = jo.getString("renshu");
                                    zuqi = jo.getString("zuqi");
                                    // The JSON field is "status" but the map key is "state", which
                                    // is the key the adapter reads.
                                    state = jo.getString("status");
                                    yuezufei = jo.getString("yuezufei");
                                    wuyefei = jo.getString("wuyefei");
                                    qunuanfei = jo.getString("qunuanfei");
                                    czrq = jo.getString("czrq");
                                    map.put("hid", hid);
                                    map.put("louqu", louqu);
                                    map.put("louhao", louhao);
                                    map.put("fangjh", fangjh);
                                    map.put("renshu", renshu);
                                    map.put("zuqi", zuqi);
                                    map.put("state", state);
                                    map.put("yuezufei", yuezufei);
                                    map.put("wuyefei", wuyefei);
                                    map.put("qunuanfei", qunuanfei);
                                    map.put("czrq", czrq);
                                    // Each row is added as soon as it is complete; if a later row
                                    // is missing a field, getString throws and the earlier rows
                                    // stay in the list.
                                    listMap.add(map);
                                }
                            } else {
                                U.i("data无值,为=" + data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try whatever happened, so the list view always gets a fresh
                    // adapter; a "1002" reply yields an empty list behind the error dialog.
                    myRoomDetailAdapter = new MyRoomDetailAdapter(MyRoomDetailActivity.this, listMap);
                    alv_myroominfo.setAdapter(myRoomDetailAdapter);
                    dialog.dismiss();
                    // Must follow parsing, since btnView reads the ret and state fields just
                    // written.
                    btnView();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dialog.dismiss();
                    // The "errInfo" flag makes the dialog's only button finish the activity.
                    myDiaolog("提示", getString(R.string.net_err), "返回", "", 1, "errInfo");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //自定义适配器
    class MyRoomDetailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        /**
         * Holds the activity's listMap itself, not a copy.
         */
        private List<HashMap<String, String>> myroominfo_list;

        public MyRoomDetailAdapter(Context context, List<HashMap<String, String>> myroominfo_list) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.myroominfo_list = myroominfo_list;
        }

        @Override
        public int getCount() {
            return myroominfo_list.size();
        }

        @Override
        public Object getItem(int position) {
            return myroominfo_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable key, so the position doubles as the id.
            return position;
        }

        class Viewholder1 {
            private TextView tv_louqu, tv_louhao, tv_fangjh,
                    tv_renshu, tv_zuqi, tv_yuezufei,
                    tv_wuyefei, tv_qunuanfei, tv_state, tv_czrq;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is allocated on every call, but when a recycled view is passed in it
            // is replaced by the one stored in the view's tag.
            Viewholder1 holder1 = new Viewholder1();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_roominfo, null);

                holder1.tv_louqu = (TextView) convertView.findViewById(R.id.tv_louqu);
                holder1.tv_louhao = (TextView) convertView.findViewById(R.id.tv_louhao);
                holder1.tv_fangjh = (TextView) convertView.findViewById(R.id.tv_fangjh);
                holder1.tv_renshu = (TextView) convertView.findViewById(R.id.tv_renshu);
                holder1.tv_zuqi = (TextView) convertView.findViewById(R.id.tv_zuqi);
                holder1.tv_yuezufei = (TextView) convertView.findViewById(R.id.tv_yuezufei);
                holder1.tv_wuyefei = (TextView) convertView.findViewById(R.id.tv_wuyefei);
                holder1.tv_qunuanfei = (TextView) convertView.findViewById(R.id.tv_qunuanfei);
                holder1.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder1.tv_czrq = (TextView) convertView.findViewById(R.id.tv_czrq);
                convertView.setTag(holder1);
            } else {
                holder1 = (Viewholder1) convertView.getTag();
            }

            // Every key read here is put for each row in getData, and a row missing any JSON field
            // is never added, so these lookups do not return null for parsed rows.
            holder1.tv_louqu.setText(myroominfo_list.get(position).get("louqu").toString());
            holder1.tv_louhao.setText(myroominfo_list.get(position).get("louhao").toString());
            holder1.tv_fangjh.setText(myroominfo_list.get(position).get("fangjh").toString());
            // Units are appended here; the map holds the bare values, e.g. "2" shows as "2人" and
            // "800" as "800元".
            holder1.tv_renshu.setText(myroominfo_list.get(position).get("renshu").toString() + "人");
            holder1.tv_zuqi.setText(myroominfo_list.get(position).get("zuqi").toString());
            holder1.tv_yuezufei.setText(myroominfo_list.get(position).get("yuezufei").toString() + "元");
            holder1.tv_wuyefei.setText(myroominfo_list.get(position).get("wuyefei").toString() + "元");
            holder1.tv_qunuanfei.setText(myroominfo_list.get(position).get("qunuanfei").toString() + "元");
            holder1.tv_state.setText(myroominfo_list.get(position).get("state").toString());
            holder1.tv_czrq.setText(myroominfo_list.get(position).get("czrq").toString());
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yutui:
                // num 2 adds a second button; labels go in positive/negative order, so "取消" lands
                // on the positive button and "确定" on the negative one, which is the button that
                // sends the request.
                myDiaolog("提示", "您确定要预退？", "取消", "确定", 2, "yutui");
                break;

            case R.id.btn_tuiding:
                myDiaolog("提示", "您确定要退订？", "取消", "确定", 2, "tuiding");
                break;
            default:
                break;
        }
    }

    //已租执行预退操作
    private void backInAdvance() {
        try {
            AjaxParams ap = new AjaxParams();
            // Sends only hid, unlike unsubscribe, which also sends fnumber; hid is the last row's
            // value from getData.
            ap.put("hid", hid);

            fh.post(oaapi.getBASE_URL3() + "gy/apartment.ashx?Requestflag=ytroom&", ap, new AjaxCallBack() {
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
                public void onSuccess(Object o) {
                    // Empties the same list the adapter holds.
                    listMap.clear();
                    try {
                        responseJson = DESUtils.decryptDoNet((String) o, 1);
                        LogUtil.d(TAG, responseJson);

                        JSONObject jsonObject = new JSONObject(responseJson);
                        ret = jsonObject.getString("ret");

                        if (ret != null && ret.equals("1002")) { //加载错误提示
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
                        } else if (ret != null && ret.equals("1001")) {
                            String retyy = jsonObject.getString("retyy");
                            // "commitSuccess" falls into myDiaolog's default branch, so tapping
                            // "确定" finishes the activity after a successful move-out request.
                            myDiaolog("提示", retyy, "确定", "", 1, "commitSuccess");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try, so the loading dialog closes even when parsing throws;
                    // in that case no result dialog appears.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dialog.dismiss();
                    myDiaolog("提示", getString(R.string.net_err), "返回", "", 1, "errInfo");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退订
    private void unsubscribe() {
        try {
            AjaxParams ap = new AjaxParams();
            ap.put("hid", hid);
            // Posts both hid and fnumber, matching the parameters of the initial room query.
            ap.put("fnumber", fnumber);

            fh.post(oaapi.getBASE_URL3() + "gy/apartment.ashx?Requestflag=tdroom&", ap, new AjaxCallBack() {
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
                public void onSuccess(Object o) {
                    listMap.clear();
                    try {
                        responseJson = DESUtils.decryptDoNet((String) o, 1);
                        LogUtil.d(TAG, responseJson);

                        JSONObject jsonObject = new JSONObject(responseJson);
                        ret = jsonObject.getString("ret");

                        if (ret != null && ret.equals("1002")) { //加载错误提示
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
                        } else if (ret != null && ret.equals("1001")) {
                            String retyy = jsonObject.getString("retyy");
                            // Same ending as backInAdvance: the server's message is shown, and its
                            // button closes the activity.
                            myDiaolog("提示", retyy, "确定", "", 1, "commitSuccess");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dialog.dismiss();
                    myDiaolog("提示", getString(R.string.net_err), "返回", "", 1, "errInfo");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提示框
    private void myDiaolog(String mTitle, String mMessage, String mPositiveButton, String mNegativeButton, int num, String mFlag) {
        // This local builder named dialog shadows the LoadDialog field, so the field is untouched
        // inside this method.
        AlertDialog.Builder dialog = new AlertDialog.Builder(MyRoomDetailActivity.this);
        dialog.setTitle(mTitle);
        dialog.setMessage(mMessage);
        dialog.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For "yutui" and "tuiding" the positive button only dismisses, acting as cancel;
                // every other flag, such as "errInfo" or "commitSuccess", finishes the activity.
                switch (mFlag) {
                    case "yutui":
                        dialog.dismiss();
                        break;
                    case "tuiding":
                        dialog.dismiss();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
        // Any num other than 2 gives a one-button dialog, and mNegativeButton is then ignored.
        if (num == 2) {
            dialog.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    switch (mFlag) {
                        case "yutui":
                            // Starts the request; its callback later opens another dialog through
                            // this same method with a result flag.
                            backInAdvance();
                            break;
                        case "tuiding":
                            unsubscribe();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                // Consuming the back key keeps the dialog open, so the activity cannot be left
                // without choosing a button.
                if (arg1 == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Also blocks cancellation by back or outside touch, so one of the buttons must be tapped
        // to close the dialog.
        dialog.setCancelable(false);
        dialog.create().show();
    }
}

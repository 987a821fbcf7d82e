/*
 * Shows one record, identified by the "onclick_hid" intent extra, and lets the current user
 * approve or reject it. onCreate sets up the views, reads the stored username and calls getData.
 * getData posts the hid once, decodes the reply and fills two ListViews through the inner
 * adapters, then shows the two action buttons. A button click checks the opinion text, then
 * myDiaolog asks for confirmation and its second button calls approval. approval posts the
 * decision with hid, username and the fnumber kept from getData. Results and network errors come
 * back through myDiaolog, whose flag string decides whether closing it also finishes the activity.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both FinalHttp callbacks write to shared fields (ret, responseJson, fnumber, i), so approval
 * sees the values left by the last getData reply that completed.
 */
public class ChangeDirectorDetailActivity extends MyBaseActivity implements
        View.OnClickListener {

    private static final String TAG = "ChangeDirectorDetailActivity";
    private Button btn_through, btn_notThrough;
    private ListView alv_changeDirectorInfo, alv_sprinfo;
    private ChangeDirectorDetailAdapter changeDirectorDetailAdapter;
    private ChangeDirectorSprAdapter changeDirectorSprAdapter;
    /**
     * Of these, only fnumber is read outside the parsing loop: approval sends it. It holds the
     * value from the last sqinfo row parsed, or stays null if no row was parsed.
     */
    private String sqrname, sqriqi, sqyuanyin, fnumber;// listview申请人所需字段
    private String sprname, beizhu, spriqi, spyijian, flag;// listview审核人所需字段
    private String spyj;//审批意见
    private OAApi oaapi;
    private SharedPreferences sp;
    private EditText et_spyj;
    private LoadDialog dialog;
    /**
     * Loop counter shared by both parsing loops in getData, kept as a field rather than a local.
     */
    private int i;
    private String ret, hid, mnumber, responseJson;// 返回值，hid,我的编号，返回内容
    /**
     * A fresh map is created per row, so each list entry is a separate object. The lists are the
     * ones handed to the adapters.
     */
    private HashMap<String, String> sqr_map = null;
    private List<HashMap<String, String>> sqr_list = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> spr_map = null;
    private List<HashMap<String, String>> spr_list = new ArrayList<HashMap<String, String>>();
    /**
     * One client serves both requests, so the fdata header added in initView goes out with every
     * post made through it.
     */
    private FinalHttp fh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_changedirectordetail);
        Log.i(TAG, "onCreate");


        // hid may be null if the extra is missing; it is passed to both requests unchanged.
        hid = getIntent().getStringExtra("onclick_hid");
        // initView must run first: it assigns sp, which the next line reads, and fh, oaapi and
        // dialog, which getData uses.
        initView();
        // An empty string is used when no username was saved; the value becomes sprnumber in
        // approval.
        mnumber = sp.getString("username", "");

        getData();
    }

    /**
     * Creates the HTTP client, application object, preferences and loading dialog, then finds the
     * views and hides the two buttons until getData has a reply.
     */
    private void initView() {
        fh = new FinalHttp();
        try {
            // The header value is the app version name run through DESUtils.encryptAsDoNet with
            // mode 1. If that throws, the stack trace is printed and the client is used without
            // the header.
            fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        oaapi = (OAApi) getApplication();
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // ---初始化加载框---
        dialog = new LoadDialog(this, R.style.ddd);
        // The loading dialog cannot be closed by touching outside it, so it stays until a callback
        // calls dismiss.
        dialog.setCanceledOnTouchOutside(false);
        btn_through = (Button) findViewById(R.id.btn_through);
        btn_notThrough = (Button) findViewById(R.id.btn_notThrough);
        et_spyj = (EditText) findViewById(R.id.et_spyj);
        alv_changeDirectorInfo = (ListView) findViewById(R.id.alv_changeDirectorInfo);
        alv_sprinfo = (ListView) findViewById(R.id.alv_sprinfo);
        //初始时设置按钮不显示
        btn_through.setVisibility(View.GONE);
        btn_notThrough.setVisibility(View.GONE);
        // -------添加监听事件-------
        btn_through.setOnClickListener(this);
        btn_notThrough.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Both buttons take the same path and differ only in the flag handed to myDiaolog, which
        // later selects the value sent as spzhi. An empty opinion stops here: U.toast is called
        // and no dialog opens.
        switch (v.getId()) {
            case R.id.btn_through:
                // TextUtils.isEmpty checks only length, so an opinion made of spaces passes.
                if (TextUtils.isEmpty(et_spyj.getText().toString())) {
                    U.toast(ChangeDirectorDetailActivity.this, "请输入审批意见！");
                } else {
                    // num 2 gives the dialog two buttons; the second label goes to the negative
                    // button, whose handler calls approval.
                    myDiaolog("提示", "确定通过？", "取消", "确定", 2, "through");
                }
                break;
            case R.id.btn_notThrough:
                if (TextUtils.isEmpty(et_spyj.getText().toString())) {
                    U.toast(ChangeDirectorDetailActivity.this, "请输入审批意见！");
                } else {
                    myDiaolog("提示", "确定不通过？", "取消", "确定", 2, "notThrough");
                }
                break;
            default:
                break;
        }
    }

    // ---向服务器请求listView所需数据（该界面数据仅当进入该界面时加载一次。）---
    private void getData() {
        try {
            // Posts hid to the Requestflag=userappinfo endpoint under BASE_URL3. The callbacks run
            // later, so getData returns before any data arrives.
            String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=userappinfo";
            AjaxParams ap = new AjaxParams();
            ap.put("hid", hid);
            LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
            LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
            fh.post(httpUrl, ap, new AjaxCallBack() {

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
                public void onSuccess(Object t) {
                    // Both lists are cleared before parsing, so a repeated reply replaces rows
                    // rather than appending them.
                    sqr_list.clear();
                    spr_list.clear();
                    try {
                        // The body is passed through DESUtils.decryptDoNet with mode 1 and the
                        // result parsed as JSON. A cast, decoding or parse failure jumps to the
                        // catch and leaves both lists empty.
                        responseJson = DESUtils.decryptDoNet((String) t, 1);//解密
                        LogUtil.d(TAG, responseJson);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        ret = jsonObject.getString("ret");
                        // Only "1002" and "1001" are handled. Any other ret skips both branches,
                        // so the lists stay empty and no message appears.
                        if (ret != null && ret.equals("1002")) {//返回值为1002时为错误提示
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            // The errInfo flag falls to the default case in myDiaolog, so pressing
                            // its button finishes the activity.
                            myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
                        } else if (ret != null && ret.equals("1001")) {//返回值为1001时请求成功
                            String sqinfo = jsonObject.getString("sqinfo");//取得sqinfo
                            JSONArray jsonArray = new JSONArray(sqinfo);
                            // getString throws when a key is missing, and the catch then ends all
                            // parsing while keeping rows already added. For example, if the second
                            // of three sqinfo rows lacks sqyuanyin, sqr_list holds one row and
                            // sprinfo is never read.
                            if (jsonArray.length() > 0) {
                                for (i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    sqr_map = new HashMap<String, String>();
                                    // fnumber is read but not put in the map. Each row overwrites
                                    // it, so with rows A then B, approval sends B's value.
                                    fnumber = jo.getString("fnumber");
                                    sqrname = jo.getString("sqrname");
                                    sqriqi = jo.getString("sqriqi");
                                    sqyuanyin = jo.getString("sqyuanyin");
                                    sqr_map.put("sqrname", sqrname);
                                    sqr_map.put("sqriqi", sqriqi);
                                    sqr_map.put("sqyuanyin", sqyuanyin);
                                    sqr_list.add(sqr_map);
                                }
                            } else {
                                U.i("sqinfo无值,为=" + sqinfo);
                            }
                            // sprinfo is parsed only after every sqinfo row succeeded. Each row
                            // goes into spr_list with the five keys the sprinfo adapter reads.
                            String sprinfo = jsonObject.getString("sprinfo");//取得sprinfo
                            JSONArray jsonArray2 = new JSONArray(sprinfo);
                            if (jsonArray2.length() > 0) {
                                for (i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject jo = jsonArray2.getJSONObject(i);
                                    spr_map = new HashMap<String, String>();
                                    sprname = jo.getString("sprname");
                                    beizhu = jo.getString("beizhu");
                                    spriqi = jo.getString("spriqi");
                                    spyijian = jo.getString("spyijian");
                                    flag = jo.getString("flag");
                                    spr_map.put("sprname", sprname);
                                    spr_map.put("beizhu", beizhu);
                                    spr_map.put("spriqi", spriqi);
                                    spr_map.put("spyijian", spyijian);
                                    spr_map.put("flag", flag);
                                    spr_list.add(spr_map);
                                }
                            } else {
                                U.i("sprinfo无值,为=" + sprinfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These lines run whatever ret was and even after an exception. The lists are
                    // shown as parsed, possibly empty, and the buttons become visible in every
                    // onSuccess.
                    changeDirectorDetailAdapter = new ChangeDirectorDetailAdapter(ChangeDirectorDetailActivity.this, sqr_list);
                    alv_changeDirectorInfo.setAdapter(changeDirectorDetailAdapter);
                    changeDirectorSprAdapter = new ChangeDirectorSprAdapter(ChangeDirectorDetailActivity.this, spr_list);
                    alv_sprinfo.setAdapter(changeDirectorSprAdapter);
                    //加载完毕后设置按钮显示
                    btn_through.setVisibility(View.VISIBLE);
                    btn_notThrough.setVisibility(View.VISIBLE);
                    // The loading dialog is closed after any error dialog above was opened, so the
                    // message stays on screen.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dialog.dismiss();
                    // The network error text uses the errInfo flag, so its only button finishes
                    // the activity.
                    myDiaolog("提示", getString(R.string.net_err), "返回", "", 1, "errInfo");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------审批上传服务器-----------------
    private void approval(final String flag) {
        try {
            // The opinion is read again here rather than reused from onClick, so text edited while
            // the confirmation was open is what gets sent.
            spyj = et_spyj.getText().toString();
            // Sends hid, the stored username as sprnumber, the flag as spzhi ("9" from through,
            // "2" from notThrough in myDiaolog), the opinion and fnumber from getData.
            String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=spuserapp";
            AjaxParams ap = new AjaxParams();
            ap.put("hid", hid);
            ap.put("sprnumber", mnumber);
            ap.put("spzhi", flag);
            ap.put("spyj", spyj);
            ap.put("fnumber", fnumber);
            LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
            LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
            fh.post(httpUrl, ap, new AjaxCallBack() {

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
                public void onSuccess(Object t) {
                    try {
                        responseJson = DESUtils.decryptDoNet((String) t, 1);//解密
                        LogUtil.d(TAG, responseJson);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        ret = jsonObject.getString("ret");
                        // Same ret handling as getData. A 1001 reply shows retyy under the
                        // commitSuccess flag, and a 1002 reply uses errInfo; both make the dialog
                        // button finish the activity.
                        if (ret != null && ret.equals("1002")) {//返回值为1002时为错误提示
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
                        } else if (ret != null && ret.equals("1001")) {//返回值为1001提交成功
                            String retyy = jsonObject.getString("retyy");
                            myDiaolog("提示", retyy, "确定", "", 1, "commitSuccess");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after either branch or an exception. With an unrecognized ret nothing
                    // else appears and the activity stays open with the buttons still usable.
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

    // ----------------------自定义对话框-----------------------
    private void myDiaolog(String mTitle, String mMessage, String mPositiveButton, String mNegativeButton, int num, String mFlag) {
        // mFlag is copied into a final local so the anonymous listeners can read it. num 2 adds a
        // negative button; any other value leaves only the positive one, and mNegativeButton is
        // ignored.
        final String aFlag = mFlag;
        AlertDialog.Builder dialog = new AlertDialog.Builder(ChangeDirectorDetailActivity.this);
        dialog.setTitle(mTitle);
        dialog.setMessage(mMessage);
        dialog.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // through and notThrough only close the dialog, which is how the first button
                // cancels a confirmation. commitSuccess, errInfo and any other flag finish the
                // activity.
                switch (aFlag) {
                    case "through":
                        dialog.dismiss();
                        break;
                    case "notThrough":
                        dialog.dismiss();
                        break;
                    case "commitSuccess":
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
        if (num == 2) {
            // The decision is sent from this button: through calls approval("9"), notThrough calls
            // approval("2"), and other flags do nothing beyond the dialog closing.
            dialog.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (aFlag) {
                        case "through":
                            approval("9");
                            break;
                        case "notThrough":
                            approval("2");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming KEYCODE_BACK together with setCancelable(false) means the dialog can
                // only be left through its buttons.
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

    /**
     * Binds spr_list rows to item_list_changedirectorsprinfo. Each row map must contain all five
     * keys, or getView throws when it calls toString on a null value.
     */
    class ChangeDirectorSprAdapter extends BaseAdapter {
        private List<HashMap<String, String>> mylist;
        private LayoutInflater inflater;

        public ChangeDirectorSprAdapter(Context context, List<HashMap<String, String>> list) {
            this.context = context;
            this.mylist = list;
            this.inflater = LayoutInflater.from(context);
        }

        private Context context;

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public Object getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is created on every call. For a recycled view it is replaced by the one
            // stored in the view's tag, so findViewById runs only once per inflated row.
            Viewholder1 holder1 = new Viewholder1();
            if (convertView == null) {
                // Inflated with a null parent, so the row is not attached here; the ListView adds
                // the returned view itself.
                convertView = inflater.inflate(R.layout.item_list_changedirectorsprinfo, null);
                holder1.tv_sprname = (TextView) convertView.findViewById(R.id.tv_sprname);
                holder1.tv_beizhu = (TextView) convertView.findViewById(R.id.tv_beizhu);
                holder1.tv_spriqi = (TextView) convertView.findViewById(R.id.tv_spriqi);
                holder1.tv_spyijian = (TextView) convertView.findViewById(R.id.tv_spyijian);
                holder1.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
                convertView.setTag(holder1);
            } else {
                holder1 = (Viewholder1) convertView.getTag();
            }
            holder1.tv_sprname.setText(mylist.get(position).get("sprname").toString());
            holder1.tv_beizhu.setText(mylist.get(position).get("beizhu").toString());
            holder1.tv_spriqi.setText(mylist.get(position).get("spriqi").toString());
            holder1.tv_spyijian.setText(mylist.get(position).get("spyijian").toString());
            holder1.tv_flag.setText(mylist.get(position).get("flag").toString());
            return convertView;
        }

        class Viewholder1 {
            TextView tv_sprname, tv_beizhu, tv_spriqi, tv_spyijian, tv_flag;
        }
    }

    /**
     * Binds sqr_list rows, showing sqrname, sqriqi and sqyuanyin from
     * item_list_changedirectorinfo. fnumber is never stored in these maps, so it is not shown.
     */
    class ChangeDirectorDetailAdapter extends BaseAdapter {
        private List<HashMap<String, String>> mylist;
        private LayoutInflater inflater;

        public ChangeDirectorDetailAdapter(Context context, List<HashMap<String, String>> list) {
            this.context = context;
            this.mylist = list;
            this.inflater = LayoutInflater.from(context);
        }

        private Context context;

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public Object getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same holder reuse as the other adapter: the fresh holder is discarded when the
            // recycled view already carries one in its tag.
            Viewholder1 holder1 = new Viewholder1();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_changedirectorinfo, null);
                holder1.tv_sqrname = (TextView) convertView.findViewById(R.id.tv_sqrname);
                holder1.tv_sqriqi = (TextView) convertView.findViewById(R.id.tv_sqriqi);
                holder1.tv_sqyuanyin = (TextView) convertView.findViewById(R.id.tv_sqyuanyin);
                convertView.setTag(holder1);
            } else {
                holder1 = (Viewholder1) convertView.getTag();
            }
            holder1.tv_sqrname.setText(mylist.get(position).get("sqrname").toString());
            holder1.tv_sqriqi.setText(mylist.get(position).get("sqriqi").toString());
            holder1.tv_sqyuanyin.setText(mylist.get(position).get("sqyuanyin").toString());
            return convertView;
        }

        class Viewholder1 {
            TextView tv_sqrname, tv_sqriqi, tv_sqyuanyin;
        }
    }
}

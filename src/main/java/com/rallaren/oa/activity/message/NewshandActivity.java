/*
 * Lists hand-signature permission requests for the logged-in user and opens NewshandItemActivity
 * for the tapped one. initViews builds a FinalHttp client with fixed headers and must run before
 * loadData, which posts the username, decrypts the reply and turns each data entry into a string
 * map in dataList. The reply's ret picks one of three outcomes: an empty-state text, a blocking
 * dialog that closes the screen, or filling the list. A new adapter is set after every reply. The
 * click listener reads dataList by position and passes both raw and labelled fields on as extras,
 * and onRestart repeats the load.
 */
package com.rallaren.oa.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.NewsHandAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.LoadingDialog2;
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
 * 消息-手签列表页，点击条目进入详情页
 */
public class NewshandActivity extends MyBaseActivity {

    private static final String TAG = "NewshandActivity";

    /**
     * A single client is reused for every load and carries the headers set in initViews.
     */
    private FinalHttp http;

    /**
     * Loop counter for the JSON array, kept as a field and reset to 0 before each parse.
     */
    private int  index;
    private OaApplication app;
    /**
     * Scratch values filled for each JSON entry and copied into currentItem; after a parse they
     * hold only the last entry's values.
     */
    private String number, name, dept, reason, typeText, numberText, recordId, responseJson, retCode, signType;

    private SharedPreferences prefs;

    private LoadingDialog2 loadingDialog;

    // 手签列表容器
    private NewsHandAdapter adapter;

    // 总容器
    private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    // 每项的数据容器
    private HashMap<String, String> currentItem = null;

    private DefaultTitleView titleBar;
    private TextView emptyText;
    private ListView listView;

    private void initViews() {

        prefs = getSharedPreferences("config", MODE_PRIVATE);
        http = new FinalHttp();
        // 添加请求头里的数据
        try {
            // The headers are added in order inside one try, so if encrypting the version name
            // throws, the androidorios and language headers are not added either, and requests are
            // still sent.
            http.addHeader("fdata", DesUtils.encrypt(AppUtils.getVersionName(this), 1));
            http.addHeader("androidorios", "android");
            http.addHeader("language", LocaleUtils.getLanguageCode());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        app = (OaApplication) this.getApplication();

        // A touch outside does not close it; it is shown in onStart and dismissed on both failure
        // and success.
        loadingDialog = new LoadingDialog2(this, R.style.ddd);
        loadingDialog.setCanceledOnTouchOutside(false);

        titleBar = (DefaultTitleView) this.findViewById(R.id.v_title_bar);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getIntent().getStringExtra("message_title"));
        listView = (ListView) this.findViewById(R.id.lv_messages);
        emptyText = (TextView) this.findViewById(R.id.tv_null);
        // Starts hidden and is made visible only by the 1004 branch of loadData.
        emptyText.setVisibility(View.GONE);
    }


    // 弹出dialog
    public void showMessageDialog(String msg) {
        // The dialog leaves no way back: its only button finishes the activity, the key listener
        // swallows back, and setCancelable(false) blocks outside taps.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("返回",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NewshandActivity.this.finish();
                    }
                });

        // 设置dialog不响应返回键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true marks back as handled, so the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 加载列表数据
     */
    public void loadData() {
        try {
            // The query parameter is appended to BASE_URL3, and fnumber carries the saved
            // username, or an empty string if none is stored.
            String httpUrl = app.getBASE_URL3() + "?requestflag=newshand";
            AjaxParams params = new AjaxParams();
            params.put("fnumber", prefs.getString("username", ""));
            LogUtils.debugWithTag(TAG, ":post-httpUrl:" + httpUrl);
            LogUtils.debugWithTag(TAG, ":post-httpUrl-map:" + params);
            http.post(httpUrl, params, new AjaxCallBack() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    loadingDialog.dismiss();
                    showMessageDialog(getString(R.string.net_err));
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // 显示加载对话框
                    loadingDialog.show();
                }

                @Override
                public void onSuccess(Object t) {
                    // 重置数据量
                    dataList.clear();
                    try {
                        // The body is decrypted before parsing, using the same DesUtils argument
                        // as the fdata header. A decrypt error or any missing JSON key jumps to
                        // the catch, which only logs and keeps whatever entries were added before
                        // the failure.
                        responseJson = DesUtils.decrypt((String) t, 1);
                        LogUtils.debugWithTag(TAG, responseJson);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // A ret other than 1004, 1002 or 1001 shows nothing and leaves the list
                        // empty.
                        retCode = jsonObject.getString("ret");
                        // 判断返回码，如果为1004,数据为空，提示
                        if (retCode != null && retCode.equals("1004")) {
                            emptyText.setVisibility(View.VISIBLE);
                            String retyy = jsonObject.getString("retyy");
                            emptyText.setText(retyy);
                        } else if (retCode != null && retCode.equals("1002")) {
                            // The server's retyy text is shown in the blocking dialog, so this
                            // case always ends the screen.
                            String msg = jsonObject.getString("retyy");
                            showMessageDialog(msg);
                        } else if (retCode != null && retCode.equals("1001")) {
                            // 开始获取data数据
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            // 判断data数据的长度，大于零就取出并拼接数据到生成的list中。
                            if (jsonArray.length() > 0) {
                                // The reset is needed because index is a field; without it a
                                // reload would start past the first entry.
                                index = 0;
                                while (index < jsonArray.length()) {
                                    JSONObject jsonObject1 = jsonArray
                                            .getJSONObject(index);
                                    currentItem = new HashMap<String, String>();

                                    // Each entry is stored twice: bare values under cele_ keys and
                                    // labelled strings under the JSON key names. For example,
                                    // fnumber "1234" gives cele_fnumber "1234" and fnumber
                                    // "工号：1234".
                                    number = jsonObject1.getString("fnumber");
                                    numberText = "工号：" + jsonObject1.getString("fnumber");
                                    name = jsonObject1.getString("fname");
                                    dept = "部门：" + jsonObject1.getString("fdept");
                                    //手签权限申请原因，需解密
                                    reason = "原因：" + DesUtils.decrypt(jsonObject1.getString("fhstoinfo"), 1);
                                    signType = jsonObject1.getString("fsqstype");
                                    typeText = "类型：" + jsonObject1.getString("fsqstype") + "手签权限";
                                    recordId = jsonObject1.getString("sid");

                                    currentItem.put("cele_fnumber", number);
                                    currentItem.put("fnumber", numberText);
                                    currentItem.put("fname", name);
                                    currentItem.put("fdept", dept);
                                    currentItem.put("fhstoinfo", reason);
                                    currentItem.put("cele_fsqstype",  signType);
                                    currentItem.put("fsqstype", typeText);
                                    currentItem.put("sid", recordId);
                                    dataList.add(currentItem);
                                    LogUtils.debugWithTag(TAG, "工号=" + numberText + "|姓名+职务=" + name + "|部门="
                                            + dept + "|类型=" + typeText + "|原因=" + reason + "|设备表中记录ID=" + recordId);
                                    index++;
                                }
                                LogUtils.debugWithTag(TAG, "listMap-->>" + String.valueOf(dataList));
                            } else {
                                LogUtils.debugWithTag(TAG, "data无值,为=" + data);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.error(e.toString());
                    }
                    // A new adapter is built after every reply, including error codes and parse
                    // failures, so the list always shows the current dataList, which may be empty.
                    adapter = new NewsHandAdapter(NewshandActivity.this,
                            dataList);
                    listView.setAdapter(adapter);
                    loadingDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // This catch covers only building and posting the request; errors in parsing the reply
            // are caught inside onSuccess.
            e.printStackTrace();
        }
        // 监听点击，传递当前项的数据到Item页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Number and type are passed as bare cele_ values and fname has no label, but
                // fdept and fhstoinfo are passed with their "部门：" and "原因：" labels attached.
                String cele_fnumber = dataList.get(position).get("cele_fnumber");
                String cele_fsqstype = dataList.get(position).get("cele_fsqstype");
                String cele_fname = dataList.get(position).get("fname");
                String cele_fdept = dataList.get(position).get("fdept");
                String cele_fhstoinfo = dataList.get(position).get("fhstoinfo");
                String cele_sid = dataList.get(position).get("sid");

                Intent intent = new Intent(NewshandActivity.this,
                        NewshandItemActivity.class);
                // The receiving screen reads these cele_ extra keys, so renaming them on either
                // side breaks the hand-off.
                intent.putExtra("cele_fnumber", cele_fnumber);
                intent.putExtra("cele_fsqstype", cele_fsqstype);
                intent.putExtra("cele_fname", cele_fname);
                intent.putExtra("cele_fdept", cele_fdept);
                intent.putExtra("cele_fhstoinfo", cele_fhstoinfo);
                intent.putExtra("cele_sid", cele_sid);
                LogUtils.debugWithTag(TAG, "传值的姓名+职务=" + cele_fname + "|工号=" + cele_fnumber + "|部门="
                        + cele_fdept + "|原因=" + cele_fhstoinfo + "|设备表中记录ID="
                        + cele_sid);
                startActivity(intent);
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newshand);
        LogUtils.debugWithTag(TAG, "onCreate");
        // initViews must come first, because loadData uses http, prefs, app, the loading dialog
        // and the list view.
        initViews();
        loadData();
    }

    @Override
    protected void onRestart() {
        // Refreshes the list whenever the screen returns from being stopped, for example after
        // NewshandItemActivity closes.
        loadData();
        super.onRestart();
    }

}

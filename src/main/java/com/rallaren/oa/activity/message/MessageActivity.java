/*
 * Lists the user's to-do categories fetched from the server and opens the matching screen when one
 * is tapped. initViews sets up the HTTP client with its headers, the image loader, the loading
 * dialog, the title bar and a list that has a push-message header row. onResume calls loadMessages
 * every time the screen comes to the foreground, so the list is fetched again on each visit.
 * loadMessages posts the stored username and app version, decrypts the reply, refills the shared
 * messages list and installs a new MessageAdapter. Taps on rows go through
 * MessageItemClickListener, which maps each entry's btflag to a target activity, while the header
 * opens PushMessageActivity.
 */
package com.rallaren.oa.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.attendance.AttendanceExceptionList;
import com.rallaren.oa.activity.app.attendance.ChangeDirectorListActivity;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.adapter.MessageAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.Messages;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.LoadingDialog2;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends MyBaseActivity {
    private final static String TAG = "MessageActivity";
    private Intent intent;
    private TextView emptyText;
    private DefaultTitleView titleView;
    private ListView listView;

    private RelativeLayout headerView;
    private RelativeLayout pushMessageLayout;

    private LoadingDialog2 loadingDialog;
    private String messageTitle;
    private String responseJson;
    private int index;
    private String deviceInfo;
    private FinalHttp http;

    private FinalBitmap bitmapLoader;
    private OaApplication app;
    private String retCode;

    private String defaultFlag = "0";

    private SharedPreferences prefs;
    private Messages message;

    /**
     * The network callback clears and refills this list and the row click listener indexes into
     * it, so a row's position must match the list order the adapter was built from.
     */
    private List<Messages> messages = new ArrayList<Messages>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        intent = getIntent();
        Log.d(TAG, "onCreate");

        initViews();

    }


    private void initViews() {
        prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);

        http = new FinalHttp();
        try {
            // These headers go with every request made by this FinalHttp instance; if encrypting
            // the version name throws, the two headers after it in the same try are skipped as
            // well.
            http.addHeader("fdata", DesUtils.encrypt(AppUtils.getVersionName(MessageActivity.this), 1));
            http.addHeader("androidorios", "android");
            http.addHeader("language", LocaleUtils.getLanguageCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loader is passed to MessageAdapter for the row icons, showing image_loading while a
        // picture loads and image_no when it fails, and caching files under the app cache path
        // plus "afinal".
        bitmapLoader = FinalBitmap.create(MessageActivity.this);
        bitmapLoader.configLoadingImage(R.drawable.image_loading);
        bitmapLoader.configLoadfailImage(R.drawable.image_no);
        String cachePath = FileUtils2.getCachePath(MessageActivity.this) + "afinal";
        bitmapLoader.configDiskCachePath(cachePath);
        app = (OaApplication) this.getApplication();
        // create the loadingdialog
        loadingDialog = new LoadingDialog2(this, R.style.ddd);
        // Touching outside the dialog does not close it, so it stays up until a callback dismisses
        // it.
        loadingDialog.setCanceledOnTouchOutside(false);
        // create the customview
        titleView = ((DefaultTitleView) findViewById(R.id.v_title_bar));
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.todo);

        emptyText = ((TextView) findViewById(R.id.tv_null));
        listView = ((ListView) findViewById(R.id.lv_messages));
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The header is inflated against the list for its layout params but not attached here;
        // addHeaderView attaches it, and it is added before any adapter is set, taking position 0.
        headerView = (RelativeLayout) inflater.inflate(R.layout.message_list_head_push, listView, false);

        pushMessageLayout = (RelativeLayout) headerView.findViewById(R.id.rl_pushmessage);
        pushMessageLayout.setOnClickListener(new PushMessageClickListener());
        listView.addHeaderView(headerView);
        // The version name is sent as the "vers" field of every load.
        deviceInfo = AppUtils.getVersionName(MessageActivity.this);
        emptyText.setVisibility(View.GONE);
        listView.setOnItemClickListener(new MessageItemClickListener());
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debugWithTag(TAG, "onResume");
        // Clearing the early-exit flag lets the image loader run its load tasks again when the
        // screen returns.
        bitmapLoader.setExitTasksEarly(false);

        // Loading on every resume refreshes the to-do counts after the user comes back from a
        // detail screen.
        loadMessages();
    }

    private void loadMessages() {
        //请求服务器的数据
        try {
            String httpUrl = app.getBASE_URL3() + "?requestflag=homepagen";
            AjaxParams map = new AjaxParams();
            map.put("fnumber", prefs.getString("username", ""));
            map.put("vers", deviceInfo);

            LogUtils.debugWithTag(TAG, ":post-httpUrl:" + httpUrl);
            LogUtils.debugWithTag(TAG, ":post-httpUrl-map:" + map);
            // onStart shows the loading dialog, and both onSuccess and onFailure dismiss it.
            http.post(httpUrl, map, new AjaxCallBack() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    loadingDialog.dismiss();
                    Toast.makeText(MessageActivity.this, R.string.net_err, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    loadingDialog.show();
                }

                @Override
                public void onSuccess(Object t) {
                    // Clearing first means an error code, a parse failure or a thrown exception
                    // leaves the list empty, and the adapter below is still installed with that
                    // empty list.
                    messages.clear();
                    try {
                        // The body arrives as a string that DesUtils.decrypt turns into JSON text;
                        // a missing "ret" makes getString throw, and the catch below handles it.
                        responseJson = DesUtils.decrypt((String) t, 1);
                        LogUtils.debugWithTag(TAG, responseJson);

                        JSONObject dataJson = null;

                        dataJson = new JSONObject(responseJson);

                        retCode = dataJson.getString("ret");
                        // "1002" shows the server's retyy text, "1001" fills the list, and any
                        // other code falls through, leaving the list empty.
                        if (retCode != null && retCode.equals("1002")) {
                            String error = dataJson.getString("retyy");
                            Toast.makeText(MessageActivity.this, error, Toast.LENGTH_SHORT).show();
                        } else if (retCode != null && retCode.equals("1001")) {
                            String taskData = dataJson.getString("data");
                            // "data" holds the array as a string, so it is read as text and parsed
                            // a second time.
                            JSONArray taskArray = new JSONArray(taskData);
                            if (taskArray.length() > 0) {
                                // Each element must have bt, picurl, sn and btflag; a missing key
                                // throws and stops the loop, keeping the rows already added, e.g.
                                // a third element without "sn" leaves two rows.
                                for (index = 0; index < taskArray.length(); index++) {
                                    // bt:标题 btflag：标识 picurl图标地址 sn待办个数

                                    dataJson = taskArray.getJSONObject(index);
                                    dataJson.getString("btflag");
                                    message = new Messages(
                                            dataJson.getString("bt"),
                                            dataJson.getString("picurl"),
                                            dataJson.getString("sn"),
                                            dataJson.getString("btflag"));
                                    messages.add(message);
                                }
                            } else {
                                LogUtils.debugWithTag(TAG, "data无值,为=" + taskData);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dialog is dismissed after parsing whatever the outcome, and a new
                    // adapter is built each time instead of notifying the old one.
                    loadingDialog.dismiss();
                    MessageAdapter messageAdapter = new MessageAdapter(
                            MessageActivity.this,
                            R.layout.activity_message_item,
                            messages,
                            bitmapLoader);

                    listView.setAdapter(messageAdapter);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This listener is set on the header's rl_pushmessage layout, not on the list rows.
     */
    private class PushMessageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //跳转到推送消息列表
            Intent intent = new Intent(MessageActivity.this, PushMessageActivity.class);
            startActivity(intent);
        }
    }

    private class MessageItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

            //对应Messages index要减1
            Messages msgInfo = messages.get(index - 1);
            String btFlagStr = msgInfo.getBtflag();
            // The switch works on the btflag string; a flag not listed here makes the tap do
            // nothing.
            switch (btFlagStr) {
                case "m3":
                    Intent attendanceIntent = new Intent(MessageActivity.this,
                            NewsatteActivity.class);
                    // Each branch overwrites the messageTitle field with the tapped entry's title
                    // and forwards it as "message_title".
                    messageTitle = msgInfo.getMessageTitle();
                    attendanceIntent.putExtra("message_title", messageTitle);
                    startActivity(attendanceIntent);
                    break;

                case "m4":
                    Intent normalSp = new Intent(MessageActivity.this,
                            NewshandActivity.class);
                    messageTitle = msgInfo.getMessageTitle();
                    normalSp.putExtra("message_title", messageTitle);
                    startActivity(normalSp);
                    break;

                case "m5": //考勤审批
                    Intent attdanceSp = new Intent(MessageActivity.this,
                            AttehslistActivity.class);
                    messageTitle = msgInfo.getMessageTitle();
                    attdanceSp.putExtra("message_title", messageTitle);
                    startActivity(attdanceSp);
                    break;

                case "m6":
                    Intent appdlInfo = new Intent(MessageActivity.this,
                            AppdlinfoActivity.class);
                    messageTitle = msgInfo.getMessageTitle();
                    appdlInfo.putExtra("message_title", messageTitle);
                    startActivity(appdlInfo);
                    break;

                case "m9": //协同

                    // Unlike the other branches, m9 opens its screen without a "message_title"
                    // extra.
                    Intent collaborationProcessList = new Intent(MessageActivity.this, CollaborativeProcessList.class);
                    startActivity(collaborationProcessList);
                    break;

                case "m7":    //换主管批复
                    Intent cdIntent = new Intent(MessageActivity.this, ChangeDirectorListActivity.class);
                    messageTitle = msgInfo.getMessageTitle();
                    cdIntent.putExtra("message_title", messageTitle);
                    startActivity(cdIntent);
                    break;

                case "m8":    //考勤异常待办
                    Intent attendanceExceptionIntent = new Intent(MessageActivity.this, AttendanceExceptionList.class);
                    messageTitle = msgInfo.getMessageTitle();
                    attendanceExceptionIntent.putExtra("message_title", messageTitle);
                    startActivity(attendanceExceptionIntent);
                    break;
            }
        }
    }
}

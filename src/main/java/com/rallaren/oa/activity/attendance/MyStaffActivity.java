/*
 * Shows the staff list for the signed-in account. onCreate builds the views and HTTP client, reads
 * the stored username and posts it to the server. The callback decrypts the response and parses it
 * into listMap, one name/number map per employee, and a new adapter is built from that list. The
 * same list is indexed when a row is tapped, and that employee's number is sent to ContactPerson.
 * A loading dialog covers the request, and a network failure opens a blocking dialog whose only
 * button closes the screen.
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
import com.rallaren.oa.adapter.AppMyStaffAdaper;
import com.rallaren.oa.address.ContactPerson;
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

public class MyStaffActivity extends MyBaseActivity {

    private static final String TAG = "MyStaffActivity";
    private SharedPreferences sp;
    private ListView lv_myStaff;
    private AppMyStaffAdaper appMyStaffAdapter;
    private OAApi oaapi;
    private LoadDialog dialog;
    private DefaultTitleView vTitleBar;
    private FinalHttp fh;
    private TextView tv_null;
    /**
     * responseJson holds the decrypted reply text; mnumber holds the stored username that is
     * posted as fnumber.
     */
    private String responseJson,mnumber;
    private String ret;
    private String adapterFlag = "staff";/*用于appmystaffadaper判断，显示item布局*/
    private HashMap<String,String> map = null;
    private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();//员工列表
    private String fname;
    private String fnumber;
    private int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_app_mystaff);
        LogUtil.d(TAG,"onCreate");
        initView();
        // Must run after initView, which assigns sp. A missing username yields an empty string,
        // and that empty string is still posted.
        mnumber = sp.getString("username", "");//获取账号
        getData();
    }

    /*初始化view控件*/
    private void initView() {
        fh = new FinalHttp();
        try {
            // The version name is encrypted and sent as the fdata header on every request from
            // this client. If encryption throws, the trace is printed and requests go out without
            // the header.
            fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(MyStaffActivity.this), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast requires the application object to be an OAApi; it supplies the base URL used
        // in getData.
        oaapi = (OAApi) getApplication();//获取获取OAApi的接口地址
        sp = getSharedPreferences("config", MODE_PRIVATE);
        dialog = new LoadDialog(MyStaffActivity.this, R.style.ddd);
        dialog.setCanceledOnTouchOutside(false);//防止点击屏幕时dialog消失
        tv_null = (TextView) findViewById(R.id.tv_null);
        lv_myStaff = (ListView) findViewById(R.id.lv_myStaff);
        tv_null.setVisibility(View.GONE);
        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true,false,false);
        vTitleBar.setAppTitle("我的员工");
        lv_myStaff.setOnItemClickListener(new MyStaffOnItemClickListener());
    }


    /*获取员工名称及账号*/
    private void getData()
    {
        try {
            String url = oaapi.getBASE_URL3()+"?Requestflag=kqdqlistren";
            AjaxParams ap = new AjaxParams();//post的map
            // The POST body carries only the account number read in onCreate.
            ap.put("fnumber",mnumber);
            LogUtil.d(TAG,":post-httpUrl:"+url);
            LogUtil.d(TAG,":post-httpUrl-map:"+ap);
            fh.post(url, ap, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The dialog shown here is dismissed in both onSuccess and onFailure, so every
                    // finished request hides it.
                    dialog.show();
                }
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }
                @Override
                public void onSuccess(Object obj) {
                    // Clearing first means each response replaces the list rather than appending
                    // to it.
                    listMap.clear();
                    try {
                        // The reply is cast to String and decrypted with the same mode, 1, that is
                        // used to encrypt the header.
                        responseJson = DESUtils.decryptDoNet((String) obj,1);
                        LogUtil.d(TAG,responseJson);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        ret = jsonObject.getString("ret");

                        // With ret 1004, the server's retyy text is shown in tv_null and the list
                        // stays empty.
                        if (ret != null && ret.equals("1004")) {
                            String retyy = jsonObject.getString("retyy");
                            U.i("retyy错误提示信息：" + retyy);
                            tv_null.setText(retyy);
                            tv_null.setVisibility(View.VISIBLE);


                        } else if(ret != null && ret.equals("1001")) {
                            // 成功(1001)
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length() > 0) {
                                // (有信息返回)
                                for (i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    map = new HashMap<>();
                                    fname = jo.getString("fname");
                                    fnumber = jo.getString("fnumber");
                                    map.put("fname",fname);
                                    map.put("fnumber",fnumber);
                                    listMap.add(map);
                                }
                            } else {
                                U.i("data无值,为=" + data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so an adapter is always set, even when parsing fails
                    // or ret is another code. In those cases the list may be empty or partial.
                    appMyStaffAdapter = new AppMyStaffAdaper(MyStaffActivity.this,listMap,adapterFlag);
                    lv_myStaff.setAdapter(appMyStaffAdapter);

                    dialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dialog.dismiss();
                    // num 1 gives a single button, which finishes the activity. The errInfo flag
                    // only matters for the negative button, and that button is not added here.
                    myDiaolog("提示", getString(R.string.net_err), "返回","", 1, "errInfo");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 对话框
     *
     * @param mTitle      title内容
     * @param mMessage    message内容
     * @param mPbTitle    确定按钮显示内容
     * @param mNbtitle    否定按钮显示内容
     * @param num         1.没有否定按钮；2.有否定按钮
     * @param mFlag       自定义操作
     */
    private void myDiaolog(final String mTitle, final String mMessage, final String mPbTitle, String mNbtitle, final int num, final String mFlag) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MyStaffActivity.this);
        dialog.setTitle(mTitle);
        dialog.setMessage(mMessage);
        dialog.setPositiveButton(mPbTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button always closes this screen, whatever title or flag was
                // passed.
                MyStaffActivity.this.finish();
            }
        });

        if (num == 2)// 判断是2个按钮的否
        {
            // The negative button is added only when num is 2. Its switch takes no action for any
            // flag, so clicking it only dismisses the dialog.
            dialog.setNegativeButton(mNbtitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (mFlag) {
                        case "errInfo": // 网络异常提示
                            break;
                        default:
                    }
                }
            });
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key. Together with setCancelable(false), this
                // leaves the buttons as the only way to close the dialog.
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


    /*点击员工的listview事件*/
    private class MyStaffOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MyStaffActivity.this,ContactPerson.class);
            // position indexes listMap directly because the adapter was built from that list. The
            // selected employee's fnumber goes to ContactPerson as an extra.
            intent.putExtra("fnumber",listMap.get(position).get("fnumber").toString());
            MyStaffActivity.this.startActivity(intent);

        }
    }
}

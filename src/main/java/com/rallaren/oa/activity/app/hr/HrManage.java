/*
 * Shows no menu: as soon as it is created it requests an SSO token for the stored username. When
 * the response arrives, it opens MyWebView on the staff info page if the token was granted, or
 * shows the server message otherwise, and then finishes. initViews must run before requestLogin,
 * because requestLogin uses api and prefs.
 */
package com.rallaren.oa.activity.app.hr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.config.CodeTable;
import app.office.request.ZmPdfRequest;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.hr.TokenResultBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;

import java.util.Calendar;

public class HrManage extends MyBaseActivity implements CodeTable, ResultCallback {
    private final static String logTag = "HrManage";


    private ZmPdfRequest api;
    private SharedPreferences prefs;
    private String ssoPath = "/RedseaPlatform/vwork/third/api/sso.mob?method=oauthLogin";

    // SSO login URL that opens the staff base info page once the token is accepted
    private String buildLoginUrl(String token){
        String url ;
        String path = "/RedseaPlatform/H5App/ehr/staffInfo/baseInfo.jsp";
        url = "http://sso-portal.example:12000/" +ssoPath+ "&token=" + token + "&client=app&action=login&gotourl="+path;
        return url;
    }

    // Requests an SSO token for the current user; the response arrives in onSuccess
    private void requestLogin(){
        try {
            progressHandler.sendEmptyMessage(1);
            // Id 23211924 ties this request to the check in onSuccess.
            api.createSsoToken(23211924,prefs.getString("username",""),Calendar.getInstance().getTimeInMillis()+"");
        }catch (Exception e){
            LogUtils.error(e.toString());
        }

    }


    private void initViews(){
        api = new ZmPdfRequest(this);
        prefs = getSharedPreferences("config",MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_manage);
        initViews();
        // Runs from onCreate, so the request goes out every time the activity is created.
        requestLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestId, String result) {
        progressHandler.sendEmptyMessage(0);
        if (requestId== 23211924){
            TokenResultBean resultBean =JSON.parseObject(result,TokenResultBean.class);
            // Only state "1" opens the web page; any other state shows meg as a toast.
            if (resultBean.getState().equals("1")){
                MyWebView.start(HrManage.this,"人力",buildLoginUrl(resultBean.getResult()));
            }else {
                ToastUtils.showShortToast(this,resultBean.getMeg());
            }
            // Runs in both branches, so the activity closes after any matching response. On
            // failure it stays open.
            finish();
        }
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this,R.string.net_err);
    }

    public static void start(Activity activity){
        Intent intent = new Intent(activity,HrManage.class);
        activity.startActivity(intent);
    }


}

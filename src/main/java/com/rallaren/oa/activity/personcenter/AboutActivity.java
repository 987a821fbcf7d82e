package com.rallaren.oa.activity.personcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.ui.me.DebugActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.widget.PromptDialog;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.personcenter.privacy.SystemPermission;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

public class AboutActivity extends MyBaseActivity  implements View.OnClickListener{
    private static final String TAG = "AboutActivity";
    /**
     * These fields are filled from the layout by the ViewInject annotations; entries declaring
     * click = "onClick" send their taps to onClick below.
     */
    @ViewInject(id = R.id.v_title_bar)                    DefaultTitleView titleBar;
    @ViewInject(id = R.id.version_show)               TextView versionShow;
    @ViewInject(id = R.id.copyright_info_show)    TextView copyrightInfo;
    @ViewInject(id = R.id.versions_explain_btn)  LinearLayout versionsExplainLayout;
    @ViewInject(click = "onClick", id = R.id.ll_user_agreement) LinearLayout userAgreementLayout;
    @ViewInject(click = "onClick", id = R.id.ll_privacy_policy)         LinearLayout privacyPolicyLayout;
    @ViewInject(click = "onClick", id = R.id.ll_system_permission)    LinearLayout systemPermissionLayout;
    @ViewInject(click = "onClick", id = R.id.debug_btn)         ImageView debugButton;
    @ViewInject(click = "onClick", id = R.id.rl_rce_debug)         RelativeLayout rceDebugLayout;
    @ViewInject(click = "onClick", id = R.id.login_state_show)    TextView loginStateShow;
    private SharedPreferences preferences;
    private OaApplication app;
    private String username,versionName;
    /**
     * Uptime timestamps of the last three debug taps, oldest at index 0; zeros until three taps
     * have happened.
     */
    private long[] debugTapTimes = new long[3];
    private String getCopyrightYear(){
        Date date=new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }
    /**
     * Builds hint + server tag + tab + alias flag + ":2". Only a serverUrls entry equal to the
     * saved URL adds a tag. Its text between the last '.' and last ':' becomes the tag, "com" maps
     * to "0", and 7700 gives "-1", 7701 "-2". Example: a matching entry ending ".xyz:7700/" with
     * JpushAliasFlag true gives hint + "xyz-1\t1:2".
     */
    private void refreshLoginState(){
        String showInfo= getString(R.string.login_state_hint);;
        String saveUrl=app.getSaveUrl();
        if(!username.equals("000000")&&!username.equals("")){
        }
        LogUtils.debugWithTag("AboutActivity","currentUrl:"+saveUrl);
        if(!saveUrl.equals("http://192.168.6.177:80/")){
            for(int i=0; i< OaApplication.serverUrls.length; i++){
                if(saveUrl.equals(OaApplication.serverUrls[i])){
                    // Assumes each entry's last '.' comes before its last ':' (a port after the
                    // host); otherwise substring throws.
                    int lastIndex=OaApplication.serverUrls[i].lastIndexOf(".");
                    int portStart=OaApplication.serverUrls[i].lastIndexOf(":");
                    String url=OaApplication.serverUrls[i].substring(lastIndex+1,portStart);
                    if (saveUrl.contains("7700")) {
                        if(url.equals("com")){
                            showInfo += "0-1";
                        }else{
                            showInfo += url+"-1";
                        }
                    } else if (saveUrl.contains("7701")) {
                        if(url.equals("com")){
                            showInfo += "0-2";
                        }else{
                            showInfo +=url+"-2";
                        }
                    }
                    break;
                }
            }
        }else{
            // The one fixed saved URL compared above is tagged "CS-8" without searching
            // serverUrls.
            showInfo +="CS-8";
        }

        boolean aliasFlag=preferences.getBoolean("JpushAliasFlag",false);
        showInfo=aliasFlag?showInfo+"\t1":showInfo+"\t0";
        // Always 2, so the line always ends in ":2".
        int userFlag=2;
        showInfo+=":"+userFlag;
        loginStateShow.setText(showInfo);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Must run before initViews and refreshLoginState; username defaults to "", so the later
        // equals calls never see null.
        app=(OaApplication) getApplication();
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        versionName= AppUtils.getVersionName(this);
        username=preferences.getString("username","");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        copyrightInfo.setText(getString(R.string.tv_copyRight)+ getCopyrightYear());
        // Shows the version as name, underscore, version code, for example "...2.3_45".
        versionShow.setText(getResources().getString(R.string.version_number_hint)+versionName
        +'_'+AppUtils.getVersionCode(this));
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.tv_guanyu);
        // Set explicitly because this field's annotation declares no click binding.
        versionsExplainLayout.setOnClickListener(this);

    }

    /**
     * 更新调试入口的可见性状态
     */
    private void updateDebugEntryVisibility() {
        // Reads the cached flag every time, so the entry's visibility follows a change to debug
        // mode when this method runs again.
        if (CacheTask.getInstance().isDebugMode()) {
            rceDebugLayout.setVisibility(View.VISIBLE);
        } else {
            rceDebugLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        loginStateShow.setOnClickListener(v->{
            LogUtils.debugWithTag("AboutActivity","aa");
        });
    }

    /**
     * 调试人员进入调试模式
     */
    public void countDebugTaps() {
        // Shifts the window left and records the newest tap. The oldest of three taps must be
        // within 500 ms of now: taps at 1000, 1200 and 1400 ms pass (400), while taps at 1000,
        // 1300 and 1600 ms return (600). The first two taps compare against a zero entry and
        // always return.
        System.arraycopy(debugTapTimes, 1, debugTapTimes, 0, debugTapTimes.length - 1);
        debugTapTimes[debugTapTimes.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - debugTapTimes[0] > 500) {
            return;
        }

        // 已处于调试模式
        if (CacheTask.getInstance().isDebugMode()) {
            return;
        }

        // Confirming caches debug mode, shows a toast and reveals the debug entry at once;
        // declining changes nothing.
        PromptDialog.newInstance(this, "", getResources().getString(R.string.rce_about_opening_debug))
                .setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        CacheTask.getInstance().cacheDebugMode(true);
                        Toast.makeText(AboutActivity.this, R.string.rce_about_opened_debug, Toast.LENGTH_LONG).show();
                        // 更新调试入口的可见性状态
                        updateDebugEntryVisibility();
                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        LogUtils.debugWithTag(TAG,"onCreate");
        initData();
        initViews();
        refreshLoginState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新调试入口的可见性状态
        updateDebugEntryVisibility();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.debug_btn:
                countDebugTaps();
                break;
            //查看版本说明
            case R.id.versions_explain_btn:
                // Opens the version notes in MyWebView. The page address carries the current
                // version name, device=1 and the language code from LocaleUtils.
                Intent intent2 = new Intent(this, MyWebView.class);
                intent2.putExtra("webview_title",getString( R.string.version_instructions));
                //最新版本更新日志
                String url="http://203.0.113.10:8088/PhoneWeb/updateRecord/updateRecord.jsp?current="+versionName+"&device=1&la="+ LocaleUtils.getLanguageCode();
                intent2.putExtra("webview_url",url);
                startActivity(intent2);
                break;
            case R.id.ll_user_agreement:
                Uri uri=Uri.parse("http://203.0.113.10:8088/PhoneWeb/updateRecord/UserAgreement.jsp");
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case R.id.ll_system_permission:
                // Opens the permissions screen through its own static starter.
                SystemPermission.start(AboutActivity.this);
                break;
            case R.id.ll_privacy_policy:
                Uri uri2=Uri.parse("https://weixin.oa-portal.example/weixin/privacy/100610415277.html");
                startActivity(new Intent(Intent.ACTION_VIEW,uri2));
                break;
            case R.id.rl_rce_debug:
                startActivity(new Intent(this, DebugActivity.class));
                break;
            case R.id.login_state_show:
                if(!username.equals("000000")){
                    preferences.getBoolean("TEST_DEVICE",false);
                }
                break;
            default:
                break;
        }
    }


}

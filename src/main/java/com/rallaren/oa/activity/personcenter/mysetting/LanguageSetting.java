/*
 * Lets the user pick follow-system, Chinese or English and saves the choice under language_status
 * in the config preferences. It then restarts into a fresh task so the new language takes effect.
 * When the user is logged in it also sends the choice to the server, whose reply is only logged.
 * Which screen it restarts into depends on the from_page extra given to start.
 */
package com.rallaren.oa.activity.personcenter.mysetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import cn.rongcloud.rce.lib.CacheTask;

import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.WelcomeActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.selmetec.AttendanceApi;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设置语言：跟随系统、简体中文、English，保存到language_status并同步到服务器，随后重启界面
 */
public class LanguageSetting extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener, ResultCallback {

    private static final String TAG = "LanguageSetting";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.rg_language)
    RadioGroup languageGroup;

    private SharedPreferences prefs;
    private String fromPage;

    public static void start(Activity activity, String fromPage) {
        Intent intent = new Intent(activity, LanguageSetting.class);
        intent.putExtra("from_page", fromPage);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 首次启动时融云到登录时才初始化：从登录页打开时不做数据守护重启，与WelcomeActivity相同
        protectEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        fromPage = getIntent().getStringExtra("from_page");
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.language_setting_title);
        // Any stored value other than "zh" or "en", including a missing key, shows as
        // follow-system.
        switch (prefs.getString("language_status", "system")) {
            case "zh":
                languageGroup.check(R.id.rb_language_zh);
                break;
            case "en":
                languageGroup.check(R.id.rb_language_en);
                break;
            default:
                languageGroup.check(R.id.rb_language_system);
                break;
        }
        // The listener is attached after the initial check, so showing the saved choice does not
        // trigger a save and restart.
        languageGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String language = checkedId == R.id.rb_language_zh ? "zh" : checkedId == R.id.rb_language_en ? "en" : "system";
        // commit writes synchronously, so the value is stored before the restart begins.
        prefs.edit().putString("language_status", language).commit();
        if (prefs.getBoolean("login_state", false)) {
            // System and Chinese both send "CHS", and the last argument is "1" only for system:
            // system sends "CHS" and "1", Chinese sends "CHS" and "0", English sends "EN" and "0".
            new AttendanceApi(this).setLanguage(20501711, "", language.equals("en") ? "EN" : "CHS", language.equals("system") ? "1" : "0");
        }
        // 重新打开界面，使新的语言生效
        Intent intent = new Intent(this, "LoginActivity".equals(fromPage) ? LoginActivity.class : WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so no screen built in
        // the old language remains.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // 融云尚未初始化(首次启动)时，新的登录页在登录前先初始化，与WelcomeActivity打开的登录页相同
        intent.putExtra("isInitChatTask", CacheTask.getInstance().getTaskDispatcher() == null);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        LogUtils.debugWithTag(TAG, "setlanguage:" + result);
    }

    @Override
    public void onFailure(int requestCode) {
        LogUtils.debugWithTag(TAG, "setlanguage failed");
    }
}

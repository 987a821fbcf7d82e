/*
 * Lets the user choose between the built-in production address and a custom server URL. onCreate
 * fills the form from the "config" preferences. The save button stores the mode under
 * interface_url, passes the URL to the application and calls ServerAddress.resetIpFlags, then
 * finishes with RESULT_OK.
 */
package com.rallaren.oa.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.ServerAddress;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 服务器地址设置：正式环境使用内置地址，自定义地址保存到配置(saveUrl)中
 */
public class UrlSettingActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
        RadioGroup.OnCheckedChangeListener {

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.rg_url_type)
    RadioGroup urlTypeGroup;
    @ViewInject(id = R.id.rb_formal)
    RadioButton formalButton;
    @ViewInject(id = R.id.rb_custom)
    RadioButton customButton;
    @ViewInject(id = R.id.et_url)
    EditText urlEdit;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_setting);
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle(R.string.server_address_title);
        titleBar.setRightTitle(R.string.save_btn);
        titleBar.setOnRightButtonClickListener(this);
        // The listener is set before a radio button is checked below, so that first check already
        // shows or hides the URL field.
        urlTypeGroup.setOnCheckedChangeListener(this);
        urlEdit.setText(prefs.getString("saveUrl", ""));
        // A missing interface_url counts as production.
        if (prefs.getString("interface_url", "production").equals("production")) {
            formalButton.setChecked(true);
        } else {
            customButton.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        urlEdit.setVisibility(checkedId == R.id.rb_custom ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnRightButtonClick(View v) {
        String url = urlEdit.getText().toString().trim();
        if (customButton.isChecked()) {
            // An empty custom URL aborts the save with a toast and leaves every setting unchanged.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showShortToast(this, R.string.server_address_empty);
                return;
            }
            // A custom URL without a trailing slash gets one appended, so the stored value always
            // ends in "/".
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        } else {
            // Choosing production stores an empty URL.
            url = "";
        }
        // commit writes synchronously, so the new mode is saved before resetIpFlags receives the
        // same preferences.
        prefs.edit().putString("interface_url", customButton.isChecked() ? "custom" : "production").commit();
        ((OaApplication) getApplication()).setSaveUrl(url);
        ServerAddress.resetIpFlags(prefs);
        setResult(RESULT_OK);
        finish();
    }
}

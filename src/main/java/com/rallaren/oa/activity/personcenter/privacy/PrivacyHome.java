/*
 * Privacy hub screen with two rows. One opens the privacy agreement in the app's own web view; the
 * other opens the system-permission screen. Both rows reach onClick through the ViewInject click
 * attribute, which names that method by string, so renaming the method breaks the binding.
 */
package com.rallaren.oa.activity.personcenter.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

public class PrivacyHome extends MyBaseActivity {

    private static final String TAG = "PrivacyHome";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(click = "onClick", id = R.id.ll_privacy_policy)
    LinearLayout privacyPolicyLayout;
    @ViewInject(click = "onClick", id = R.id.ll_system_permission)
    LinearLayout systemPermissionLayout;

    private void initTitleBar() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.title_privacy);
    }

    /**
     * 从指定context打开PrivacyHome
     */
    public static void start(Context context) {
        // Gives other screens a one-line way to open this one, as the mysetting and privacy
        // screens do for their children.
        Intent starter = new Intent(context, PrivacyHome.class);
        context.startActivity(starter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_privacy_policy:// 隐私协议
                Intent intent = new Intent(this, MyWebView.class);
                intent.putExtra("webview_title", getString(R.string.privacy_agreement_title));
                // The agreement page's language follows LocaleUtils.getLanguageCode, sent as the
                // la query value, so the page language tracks the app locale.
                intent.putExtra("webview_url", "http://203.0.113.10:8088/PhoneWeb/updateRecord/PrivacyAgreement.jsp?la=" + LocaleUtils.getLanguageCode());
                startActivity(intent);
                break;
            case R.id.ll_system_permission:
                SystemPermission.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_home);
        LogUtils.debugWithTag(TAG, "onCreate");
        initIntent();
        // The title bar is set up after the layout is inflated and injected, because the titleBar
        // field is bound to a view in that layout.
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private void initIntent() {
    }
}

/*
 * Lists six permission rows: microphone, location, call phone, texting, camera and storage.
 * Tapping any of them opens this app's details page in the system settings, where the user grants
 * or revokes permissions. The rows are bound to onClick by name through ViewInject, and start lets
 * other screens, such as PrivacyHome, open this one.
 */
package com.rallaren.oa.activity.personcenter.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

public class SystemPermission extends MyBaseActivity {

    private static final String TAG = "SystemPermission";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(click = "onClick", id = R.id.microphone_btn)
    LinearLayout     microphoneLayout;
    @ViewInject(click = "onClick", id = R.id.location_btn)
    LinearLayout     locationLayout;
    @ViewInject(click = "onClick", id = R.id.call_phone_btn)
    LinearLayout     callPhoneLayout;
    @ViewInject(click = "onClick", id = R.id.texting_btn)
    LinearLayout     textingLayout;
    @ViewInject(click = "onClick", id = R.id.camera_btn)
    LinearLayout     cameraLayout;
    @ViewInject(click = "onClick", id = R.id.storage_btn)
    LinearLayout     storageLayout;

    private void initTitleBar() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.system_permission);
    }

    /**
     * 从指定context打开SystemPermission
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SystemPermission.class);
        context.startActivity(starter);
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI carrying this app's package name tells
        // ACTION_APPLICATION_DETAILS_SETTINGS which app's details page to show.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    public void onClick(View v) {
        // Each listed row leads to the same settings page, so which permission was tapped makes no
        // difference. An id that is not listed does nothing.
        switch (v.getId()) {
            case R.id.call_phone_btn:
                openAppSettings();
                break;
            case R.id.camera_btn:
                openAppSettings();
                break;
            case R.id.location_btn:
                openAppSettings();
                break;
            case R.id.microphone_btn:
                openAppSettings();
                break;
            case R.id.storage_btn:
                openAppSettings();
                break;
            case R.id.texting_btn:
                openAppSettings();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar runs, since titleBar refers to a view in that
        // layout.
        setContentView(R.layout.activity_system_permission);
        LogUtils.debugWithTag(TAG, "onCreate");
        initIntent();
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

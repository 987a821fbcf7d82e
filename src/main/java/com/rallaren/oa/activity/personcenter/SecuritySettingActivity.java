/*
 * Device-lock settings screen whose single entry opens BondedDeviceActivity; it holds no state and
 * only routes that click.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设备锁：本机与账号的绑定
 */
public class SecuritySettingActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.ll_bonded_device, click = "onClick")
    LinearLayout bondedDeviceLayout;

    /**
     * Starts this screen without extras, so callers need no data to open it.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SecuritySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.security_setting_title);
    }

    @Override
    public void onClick(View v) {
        // The bonded-device row is the only click wired here; any other id is ignored.
        if (v.getId() == R.id.ll_bonded_device) {
            BondedDeviceActivity.start(this);
        }
    }
}

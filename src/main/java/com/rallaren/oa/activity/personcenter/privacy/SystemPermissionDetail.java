/*
 * Shows a fixed permission-detail layout under a title bar. onCreate only sets the layout and
 * logs, and no data is read from the launching intent, because initIntent does nothing.
 */
package com.rallaren.oa.activity.personcenter.privacy;

import android.os.Bundle;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

public class SystemPermissionDetail extends MyBaseActivity {

    private static final String TAG = "SystemPermissionDetail";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_permission_detail);
        LogUtils.debugWithTag(TAG, "onCreate");
        initIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private void initIntent() {
    }
}

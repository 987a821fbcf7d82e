/*
 * Shows a title bar and an empty view carrying the farm_home_empty text. Nothing else happens: the
 * screen reads no intent extras, sends no request and handles no clicks.
 */
package com.rallaren.oa.activity.app.farm;

import android.os.Bundle;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 农业数字化（工作台 yy_farm、推送 jynclist）的入口页：服务端没有为它提供接口，只显示标题和空页面。
 */
public class FarmHomeActivity extends MyBaseActivity {
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.empty_view)
    EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_home);
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.farm_home_title);
        emptyView.setNoMessageText(getString(R.string.farm_home_empty));
    }
}

/*
 * Displays a fixed explanation of the sign-in reminder under a help title; it loads no data and
 * only logs its creation and destruction.
 */
package com.rallaren.oa.activity.personcenter.mysetting;

import android.os.Bundle;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能: 签到提醒 说明
 *
 */
public class SignInRemindExplain extends MyBaseActivity {



	@ViewInject(id=R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id=R.id.tv_content)
	TextView contentText;

	private static final String TAG = "SignInRemindExplain";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signinremind_explain);
		LogUtils.debugWithTag(TAG, "onCreate");
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.tv_usehelp);
		// All the text comes from this string resource, so changing the explanation means editing
		// only that resource.
		contentText.setText(R.string.signIn_remind_explain2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}


}

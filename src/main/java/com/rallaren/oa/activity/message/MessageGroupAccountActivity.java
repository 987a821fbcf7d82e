/*
 * Menu screen whose three rows each open a separate activity: XSRBActivity, XSSKActivity or
 * SZCXActivity. initView looks up the rows and onclick then attaches a listener to each one, and
 * every tap starts a new activity on top of this screen.
 */
package com.rallaren.oa.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;

public class MessageGroupAccountActivity extends MyBaseActivity {
	private LinearLayout ll_xsrb,ll_xssk,ll_szcx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_groupaccount);

		Log.i("MessageGroupAccountActivity", "onCreate");
		// initView must come first, because onclick attaches listeners to the row fields it fills,
		// and those fields would still be null otherwise.
		initView();
		onclick();
	}

	/**
	 * Each row's listener only starts its activity and passes no extras, so the opened screens get
	 * no data from this one.
	 */
	private void onclick() {
		ll_xsrb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MessageGroupAccountActivity.this,XSRBActivity.class);
				MessageGroupAccountActivity.this.startActivity(intent);
			}
		});
		ll_xssk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MessageGroupAccountActivity.this,XSSKActivity.class);
				MessageGroupAccountActivity.this.startActivity(intent);
			}
		});
		ll_szcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MessageGroupAccountActivity.this,SZCXActivity.class);
				MessageGroupAccountActivity.this.startActivity(intent);
			}
		});
	}

	private void initView() {
		ll_xsrb = (LinearLayout) findViewById(R.id.ll_xsrb);
		ll_xssk = (LinearLayout) findViewById(R.id.ll_xssk);
		ll_szcx = (LinearLayout) findViewById(R.id.ll_szcx);
	}

	
}

/*
 * Shows a screen with a title bar whose only content is the text passed in the "message" Intent
 * extra; onDestroy only logs.
 */
package com.rallaren.oa.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;

public class BlankActivity extends MyBaseActivity {
    private TextView messageView;
    private DefaultTitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        LogUtils.debugWithTag("BlankActivity", "onCreate");
        messageView = ((TextView) findViewById(R.id.tv_blank));
        // getStringExtra returns null when the caller omits "message".
        messageView.setText(getIntent().getStringExtra("message"));
        titleView = ((DefaultTitleView) findViewById(R.id.v_title_bar));
        titleView.initViewsVisible(true, true, false, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag("BlankActivity", "onDestroy");
    }
}

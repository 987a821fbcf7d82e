/*
 * Lets the user pick which of five sections the app opens on, shown as five rows that each have a
 * check-mark image. The choice is an index from 0 to 4 stored under "homePageFalg" in the private
 * "config" preferences, defaulting to 2 when unset; initView reads it and marks the matching row.
 * Tapping a row maps it to its index, moves the mark, writes the index, shows a toast and closes
 * the activity, so MySettingActivity's onResume can show the new label. The rows are set up only
 * when the intent extra "settingFlag" equals "homeSetting".
 */
package com.rallaren.oa.activity.personcenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *
 * @description 首页选择类
 */
public class HomeSettingActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = "MySettingSecondary";
    /**
     * Read from the "settingFlag" extra. initView switches on it, and a String switch throws on
     * null, so callers must pass the extra.
     */
    private String mFlag; // 进入此类的标示
    private SharedPreferences sp;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView vTitleBar;

    // 首页显示布局
    @ViewInject(id = R.id.ll_home_setting)
    LinearLayout llHomeSetting;

    @ViewInject(id = R.id.ll_home_message)
    LinearLayout llHomeMessage;
    @ViewInject(id = R.id.ll_home_address)
    LinearLayout llHomeAddress;
    @ViewInject(id = R.id.ll_home_process)
    LinearLayout llHomeProcess;
    @ViewInject(id = R.id.ll_home_app)
    LinearLayout llHomeApp;

    @ViewInject(id = R.id.ll_home_signin)
    LinearLayout llHomeSignin;


    @ViewInject(id = R.id.iv_select_message)
    ImageView ivSelectMessage;
    @ViewInject(id = R.id.iv_select_address)
    ImageView iv_selectAddress;

    @ViewInject(id = R.id.iv_select_process)
    ImageView iv_selectProcess;

    @ViewInject(id = R.id.iv_select_app)
    ImageView iv_selectApp;

    @ViewInject(id = R.id.iv_select_signin)
    ImageView ivSelectSignin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_secondary);
        // initInfo must run before initView, which needs both sp and mFlag.
        initInfo();
        initView();

        Log.d(TAG, "onCreate");
    }

    private void initInfo() {
        sp = getSharedPreferences("config", MODE_PRIVATE);
        mFlag = getIntent().getStringExtra("settingFlag");
    }

    private void initView() {

        switch (mFlag) {
            case "homeSetting":
                vTitleBar.initViewsVisible(true, true, false, false);
                vTitleBar.setAppTitle("首页显示");
                // Only this branch shows the section and attaches the row listeners, so any other
                // flag value leaves the rows inert.
                llHomeSetting.setVisibility(View.VISIBLE);
                // 设置选中按钮
                setHomeSelectStyle(sp.getInt("homePageFalg", 2), false);
                // 设置监听
                llHomeMessage.setOnClickListener(this);
                llHomeAddress.setOnClickListener(this);
                llHomeProcess.setOnClickListener(this);
                llHomeApp.setOnClickListener(this);
                llHomeSignin.setOnClickListener(this);

                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Row index order is message 0, address 1, process 2, app 3, sign-in 4. It must match the
        // cases in setHomeSelectStyle and the labels in MySettingActivity.onResume.
        switch (v.getId()) {
        case R.id.ll_home_message:
            setHomeSelectStyle(0, true);
            break;
        case R.id.ll_home_address:
            setHomeSelectStyle(1, true);
            break;
        case R.id.ll_home_process:
            setHomeSelectStyle(2, true);
            break;
        case R.id.ll_home_app:
            setHomeSelectStyle(3, true);
            break;
        case R.id.ll_home_signin:
            setHomeSelectStyle(4, true);
            break;

        default:
            break;
        }
    }

    /**
     *@description 作用：设置选中按钮
     */
    private void setHomeSelectStyle(int mFlag, boolean isSave) {
        // Clearing all five marks first leaves exactly one visible for an index from 0 to 4, and
        // none for any other index.
        ivSelectMessage.setVisibility(View.INVISIBLE);
        iv_selectAddress.setVisibility(View.INVISIBLE);
        iv_selectProcess.setVisibility(View.INVISIBLE);
        iv_selectApp.setVisibility(View.INVISIBLE);
        ivSelectSignin.setVisibility(View.INVISIBLE);
        switch (mFlag) {
        case 0:
            ivSelectMessage.setVisibility(View.VISIBLE);
            break;
        case 1:
            iv_selectAddress.setVisibility(View.VISIBLE);
            break;
        case 2:
            iv_selectProcess.setVisibility(View.VISIBLE);
            break;
        case 3:
            iv_selectApp.setVisibility(View.VISIBLE);
            break;
        case 4:
            ivSelectSignin.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }

        // Only a user tap saves. The initial display from initView passes false, so opening the
        // screen writes nothing, and commit writes synchronously before finish returns to the
        // calling screen.
        if (isSave) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("homePageFalg", mFlag);
            editor.commit();
            Toast.makeText(this, "设置成功，下次登录实现！", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}

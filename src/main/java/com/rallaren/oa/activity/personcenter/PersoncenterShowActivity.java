/*
 * Shows the profile stored in the config preferences and opens edit screens for the changeable
 * fields. onResume copies every field from preferences into its TextView, so whatever is stored
 * there shows each time the screen comes to the front, including after an edit screen closes.
 * Nickname, internal phone and private mail open ModifyCommonActivity with the stored value and a
 * type. Company phone and mailbox open their own screens for a result.
 */
package com.rallaren.oa.activity.personcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人信息：登录时保存的资料，昵称、内线电话、私人邮箱、手机号和公司邮箱可修改
 */
public class PersoncenterShowActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Passed to both company-field screens; no onActivityResult is defined here, so returned
     * values appear through the onResume reload.
     */
    private static final int REQUEST_MODIFY = 1;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.tv_show_name)
    TextView nameText;
    @ViewInject(id = R.id.tv_show_dept)
    TextView deptText;
    @ViewInject(id = R.id.tv_show_post)
    TextView postText;
    @ViewInject(id = R.id.tv_show_sex)
    TextView sexText;
    @ViewInject(id = R.id.ll_show_nickname, click = "onClick")
    LinearLayout nicknameLayout;
    @ViewInject(id = R.id.tv_show_nickname)
    TextView nicknameText;
    @ViewInject(id = R.id.ll_show_interphone, click = "onClick")
    LinearLayout interphoneLayout;
    @ViewInject(id = R.id.tv_show_interphone)
    TextView interphoneText;
    @ViewInject(id = R.id.ll_show_primail, click = "onClick")
    LinearLayout primailLayout;
    @ViewInject(id = R.id.tv_show_primail)
    TextView primailText;
    @ViewInject(id = R.id.ll_show_cell, click = "onClick")
    LinearLayout cellLayout;
    @ViewInject(id = R.id.tv_show_cell)
    TextView cellText;
    @ViewInject(id = R.id.ll_show_email, click = "onClick")
    LinearLayout emailLayout;
    @ViewInject(id = R.id.tv_show_email)
    TextView emailText;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personcenter_show);
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.person_info_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Missing keys show as empty text; name, department, post and sex have no click target and
        // are display only.
        nameText.setText(prefs.getString("userxm", ""));
        deptText.setText(prefs.getString("userbm", ""));
        postText.setText(prefs.getString("userzw", ""));
        sexText.setText(prefs.getString("sex", ""));
        nicknameText.setText(prefs.getString("fnickname", ""));
        interphoneText.setText(prefs.getString("finterphone", ""));
        primailText.setText(prefs.getString("fprimail", ""));
        cellText.setText(prefs.getString("fcell", ""));
        emailText.setText(prefs.getString("femail", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_nickname:
                // Each common edit passes the stored preference value, not the TextView text, so
                // the editor starts from what preferences hold.
                ModifyCommonActivity.start(this, prefs.getString("fnickname", ""), ModifyCommonActivity.TYPE_NICKNAME);
                break;
            case R.id.ll_show_interphone:
                ModifyCommonActivity.start(this, prefs.getString("finterphone", ""), ModifyCommonActivity.TYPE_PHONE);
                break;
            case R.id.ll_show_primail:
                ModifyCommonActivity.start(this, prefs.getString("fprimail", ""), ModifyCommonActivity.TYPE_EMAIL);
                break;
            case R.id.ll_show_cell:
                // Company phone and mail use dedicated screens that get no current value from
                // here.
                startActivityForResult(new Intent(this, ModifyFirmPhoneNumber.class), REQUEST_MODIFY);
                break;
            case R.id.ll_show_email:
                startActivityForResult(new Intent(this, ModifyFirmMailbox.class), REQUEST_MODIFY);
                break;
        }
    }
}

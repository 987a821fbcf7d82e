/*
 * Edits one profile field (nickname, phone or email), chosen by the "tag" extra that start puts in
 * with the current text. The other two fields keep the values stored in the config preferences,
 * since updateMyInfo is sent all three together. Saving checks the field for the current type,
 * asks for confirmation and sends request code 202142016. On success onSuccess writes the three
 * values back to preferences, posts "REFRESH_CONTENT" on EventBus and closes the screen.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;
import app.verify.VerifyCodeApi;

import org.greenrobot.eventbus.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyCommonActivity extends MyBaseActivity implements CodeTable,ResultCallback, DefaultTitleView.OnRightButtonClickListener{


    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id=R.id.new_nick_edit)
    EditText contentEdit;
    @ViewInject(id=R.id.add_show)
    TextView tipView;
    private Dialog dialog;
    private SharedPreferences prefs;
    private AttendanceApi httpRequest;
    private String username;
    private String nickname = "";
    private String phone = "";
    private String email = "";
    private OaApplication app;
    private VerifyCodeApi presenter;
    public static final String TAG = "ModifyCommonActivity";
    /**
     * Values of the "tag" extra; type falls back to TYPE_NICKNAME when the extra is absent.
     */
    public static final int TYPE_NICKNAME = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    private int type = TYPE_NICKNAME;
    private String content = null;

    private void initData() {
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        app = (OaApplication) getApplication();
        // Stored values resent for the fields not being edited: editing the phone still sends the
        // stored nickname and email.
        nickname = prefs.getString("fnickname", "");
        phone = prefs.getString("finterphone", "");
        email = prefs.getString("fprimail", "");
        httpRequest = new AttendanceApi(this);
        Intent intent = getIntent();
        content = intent.getStringExtra("editContent");
        username = prefs.getString("username", "");
        type = intent.getIntExtra("tag", TYPE_NICKNAME);
        // A tag outside 0 to 2 matches no case and leaves the title and tip unset.
        switch (type) {

            case TYPE_NICKNAME:
                titleBar.setAppTitle(R.string.modify_nick_title);
                tipView.setText(getResources().getString(R.string.modify_nick_desc));
                break;
            case TYPE_PHONE:
                titleBar.setAppTitle(R.string.modify_inter_phone_title);
                tipView.setText(getResources().getString(R.string.modify_inter_phone_desc));
                break;
            case TYPE_EMAIL:
                titleBar.setAppTitle(R.string.modify_safe_email_title);
                tipView.setText(getResources().getString(R.string.modify_safe_mail_desc));
                break;
        }
        // The field starts with the caller's text, which can differ from the stored value.
        contentEdit.setText(content);
        presenter = new VerifyCodeApi(this, app.getBASE_URL3());
    }

    private void initTitleBar() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setRightTitle(R.string.save_btn);
        titleBar.setOnRightButtonClickListener(this);
    }

    /**
     * Builds the intent with the two extras initData reads, "editContent" and "tag".
     */
    public static void start(Context context, String content, int type) {
        Intent intent = new Intent(context, ModifyCommonActivity.class);
        intent.putExtra("editContent", content);
        intent.putExtra("tag", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_common);
        LogUtils.debugWithTag(TAG, "onCreate");
        // initTitleBar runs before initData, whose setAppTitle then sets the title for the chosen
        // type.
        initTitleBar();
        initData();

    }



    @Override
    public void OnRightButtonClick(View v) {
        // The text goes into exactly one of nickname, phone or email, by type. An empty value
        // stops here with a toast for that type and no dialog, and an unknown type skips both the
        // assignment and the check.
        content = contentEdit.getText().toString();
        switch (type) {
            case TYPE_NICKNAME:
                nickname = contentEdit.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showShortToast(this, R.string.nickname_not_null_toast);
                    return;
                }
                break;
            case TYPE_PHONE:
                phone = contentEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(this, R.string.inter_phone_not_null_toast);
                    return;
                }
                break;
            case TYPE_EMAIL:
                email = contentEdit.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShortToast(this, R.string.safe_mail_not_null_toast);
                    return;
                }
                break;
        }


        // The request is sent only from the confirm button; cancel only dismisses, so the edited
        // value stays in memory but does not reach preferences.
        dialog = DialogHelper.createTitleDialogWithButtonTexts(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        progressHandler.sendEmptyMessage(1);
                        httpRequest.updateMyInfo(202142016, app.getBASE_URL3(), nickname, email, phone, username);
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        },  getString(R.string.whether_submit), R.string.cancel_btn, R.string.confirm_btn);
        // Sets the dialog width to 80% of screenWidth (for example 864 when screenWidth is 1080),
        // with the height fitting its content.
        dialog.getWindow().setLayout((int)(screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        switch (requestCode){
            case 202142016:
                HttpResultBean httpResultBean = JSON.parseObject(result, HttpResultBean.class);
                // Preferences change only on a "1001" reply, so a rejected update leaves the
                // stored values and the open screen as they were.
                if (httpResultBean.getRet().equals("1001")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("fnickname", nickname);
                    editor.putString("finterphone", phone);
                    editor.putString("fprimail", email);
                    // commit writes synchronously, so the new values are stored before the event
                    // is posted and the screen finishes.
                    editor.commit();
                    // Posts a plain String event, so it reaches whichever EventBus subscribers
                    // accept String events.
                    EventBus.getDefault().post("REFRESH_CONTENT");
                    ModifyCommonActivity.this.finish();
                } else {
                    ToastUtils.showShortToast(this, httpResultBean.getRetyy());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // A network failure keeps the screen open with the edited text, so saving can be tried
        // again.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}

/*
 * Edits the logged-in user's nickname. The current nickname comes in the nickName extra and is
 * shown as the hint. Commit trims the input, rejects empty text, and ignores an unchanged name.
 * Otherwise it sends only the nickname field to JMessageClient behind a loading dialog. Success
 * returns the new name in the result intent and closes the screen; failure hides the keyboard and
 * passes the code to HandleResponseCode.
 */
package com.rallaren.oa.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;

import com.rallaren.oa.chat.utils.HandleResponseCode;
import com.rallaren.oa.chat.utils.JMDialogCreator;

public class ResetNickNameActivity extends MyBaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private Button commitButton;
    private EditText nickNameEdit;
    private Dialog progressDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_nick_name);
        context = this;
        backButton = (ImageButton) findViewById(R.id.return_btn);
        titleText = (TextView) findViewById(R.id.jmui_title_tv);
        commitButton = (Button) findViewById(R.id.jmui_commit_btn);
        nickNameEdit = (EditText) findViewById(R.id.nick_name_et);
        titleText.setText(getString(R.string.setting_username_big_hit));
        // Captured by the commit listener, which compares it with the new entry.
        final String nickName = getIntent().getStringExtra("nickName");
        nickNameEdit.setHint(nickName);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newNickName = nickNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newNickName)) {
                    Toast.makeText(context, context.getString(R.string.nickname_not_null_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the trimmed entry equals the current nickname, nothing happens: no request
                // and no toast.
                if (!nickName.equals(newNickName)) {
                    progressDialog = JMDialogCreator.createLoadingDialog(context, context.getString(R.string.modifying_hint));
                    progressDialog.show();
                    // Changes the user object returned by getMyInfo, but the update call names
                    // only the nickname field.
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    myInfo.setNickname(newNickName);
                    JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int status, String desc) {
                            progressDialog.dismiss();
                            if (status == 0) {
                                Toast.makeText(context, getString(R.string.modify_success_toast), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("nickName", newNickName);
                                // The new name travels in the nickName extra under
                                // RESULT_CANCELED, so a caller has to read the extra and not rely
                                // on RESULT_OK.
                                setResult(RESULT_CANCELED, intent);
                                finish();
                            } else {
                                hideKeyboard();
                                HandleResponseCode.onHandle(context, status, false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches the window to adjust-resize input mode, then hides the soft keyboard from the
     * focused view if there is one. The two hide flags ask the system to hide it only when it was
     * not shown explicitly or forced.
     */
    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}

/*
 * Collects a new password twice on the shared form layout, checks it locally, then asks AuthTask
 * to change the password using the old one from the login_oldPwd extra. The confirm button's click
 * is the only way into submit. On success the whole task is cleared and LoginActivity starts
 * fresh, so the user signs in with the new password. On failure a toast shows the message
 * ProviderConfig maps from the error code, and the form stays open for another try.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;

/**
 * The first login with an initial password must set a new one (extras login_account and
 * login_oldPwd). The new password (at least 6 characters, typed twice) replaces the old one and
 * the user logs in again with it.
 */
public class FirstLoginResetPwdActivity extends BaseActivity {
    /**
     * The length check counts the raw, untrimmed text, so five letters plus a trailing space give
     * a length of six and pass.
     */
    private static final int MIN_LENGTH = 6;

    private EditText newPwd;
    private EditText confirmPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_form);
        ((TextView) findViewById(R.id.rce_form_hint)).setText(R.string.rce_first_login_reset_hint);
        newPwd = findViewById(R.id.rce_form_field1);
        confirmPwd = findViewById(R.id.rce_form_field2);
        // The shared form has three fields; this screen needs only two, so the third is taken out
        // of the layout entirely.
        findViewById(R.id.rce_form_field3).setVisibility(View.GONE);
        newPwd.setHint(R.string.rce_new_password);
        confirmPwd.setHint(R.string.rce_confirm_password);
        newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView button = findViewById(R.id.rce_form_button);
        button.setText(R.string.rce_confirm_change);
        button.setOnClickListener(v -> submit());
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_set_new_password);
        actionBar.setOptionVisible(View.GONE);
    }

    private void submit() {
        final String pwd = newPwd.getText().toString();
        // Length is checked before equality, so two matching entries that are too short still get
        // the too-short message.
        if (pwd.length() < MIN_LENGTH) {
            Toast.makeText(this, R.string.rce_password_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.equals(pwd, confirmPwd.getText().toString())) {
            Toast.makeText(this, R.string.rce_password_not_same, Toast.LENGTH_SHORT).show();
            return;
        }
        // If the extra was not supplied this is null, and it is passed on unchanged.
        String oldPwd = getIntent().getStringExtra("login_oldPwd");
        AuthTask.getInstance().changePassword(pwd, oldPwd, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(FirstLoginResetPwdActivity.this, R.string.rce_password_changed, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(FirstLoginResetPwdActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity of the task, including
                // this form and earlier login screens, so Back cannot return here after the
                // change.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                Toast.makeText(FirstLoginResetPwdActivity.this,
                        ProviderConfig.getReminderMessage(errorCode, FirstLoginResetPwdActivity.this), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

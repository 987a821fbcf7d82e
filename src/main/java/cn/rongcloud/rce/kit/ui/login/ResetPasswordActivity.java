/*
 * Runs a two-phase reset on the shared three-field form. The first tap sends the account to
 * requestCode; on success it sets codeSent, locks the account field, reveals the code and password
 * fields and relabels the button. The second tap runs reset, which verifies the code to get a
 * token and calls resetPassword only with that token. A failure at any step shows the
 * ProviderConfig message and leaves the form as it is, so the user can retry.
 */
package cn.rongcloud.rce.kit.ui.login;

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
import cn.rongcloud.rce.lib.SimpleResultCallback;

/**
 * "Forgot password": the account gets a verification code (first tap), then the code and a new
 * password (at least 6 characters) reset it (second tap) and the screen closes.
 */
public class ResetPasswordActivity extends BaseActivity {
    private static final int MIN_LENGTH = 6;

    private EditText account;
    private EditText code;
    private EditText password;
    private TextView button;
    /**
     * Set once requestCode succeeds and never cleared, so from then on the button only runs reset.
     */
    private boolean codeSent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_form);
        ((TextView) findViewById(R.id.rce_form_hint)).setText(R.string.rce_reset_password_hint);
        account = findViewById(R.id.rce_form_field1);
        code = findViewById(R.id.rce_form_field2);
        password = findViewById(R.id.rce_form_field3);
        account.setHint(R.string.rce_account);
        code.setHint(R.string.rce_verify_code);
        password.setHint(R.string.rce_new_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // These fields stay hidden until a code has been sent.
        code.setVisibility(View.GONE);
        password.setVisibility(View.GONE);
        button = findViewById(R.id.rce_form_button);
        button.setText(R.string.rce_get_verify_code);
        button.setOnClickListener(v -> {
            if (codeSent) {
                reset();
            } else {
                requestCode();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_reset_password);
        actionBar.setOptionVisible(View.GONE);
    }

    private void requestCode() {
        // Trimmed, so an account of only spaces counts as empty and is rejected with a toast.
        String name = account.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.rce_account_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        AuthTask.getInstance().requestCode(name, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                codeSent = true;
                // Disabled so the account that reset reads back from this field is the one that
                // received the code.
                account.setEnabled(false);
                code.setVisibility(View.VISIBLE);
                password.setVisibility(View.VISIBLE);
                button.setText(R.string.rce_reset_password);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                showError(errorCode);
            }
        });
    }

    private void reset() {
        // Trimmed the same way as in requestCode, so both calls send the same name.
        final String name = account.getText().toString().trim();
        // The password is not trimmed, and its length is checked the same way as on the
        // first-login screen.
        final String pwd = password.getText().toString();
        if (pwd.length() < MIN_LENGTH) {
            Toast.makeText(this, R.string.rce_password_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        AuthTask.getInstance().verifyCode(name, code.getText().toString().trim(), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String token) {
                // Nested because resetPassword needs the token that verifyCode returns, so it
                // cannot start before that reply.
                AuthTask.getInstance().resetPassword(name, pwd, token, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        Toast.makeText(ResetPasswordActivity.this, R.string.rce_password_changed, Toast.LENGTH_SHORT).show();
                        // Finishing returns to the previous screen; the user then logs in there
                        // with the new password.
                        finish();
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        showError(errorCode);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                showError(errorCode);
            }
        });
    }

    private void showError(RceErrorCode errorCode) {
        Toast.makeText(this, ProviderConfig.getReminderMessage(errorCode, this), Toast.LENGTH_SHORT).show();
    }
}

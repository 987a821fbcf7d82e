/*
 * Collects the original password, a new password and its confirmation, and sends the change
 * through AuthTask. Any change in one of the three fields clears the prompt text, and the action
 * bar's OK option is enabled only while all three fields are non-empty. Clicking OK runs local
 * checks in order and stops at the first failure, showing its message in the prompt view. When
 * every check passes, AuthTask.changePassword is called. A failure fills the prompt using the
 * Password feature config, and success closes the screen and hides the keyboard.
 */
package cn.rongcloud.rce.kit.ui.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.widget.ClearWriteEditText;

/**
 * 更改密码界面
 */
public class SetPasswordActivity extends BaseActivity {

    private ClearWriteEditText originalPasswordClearWriteEditText;
    private ClearWriteEditText newPasswordClearWriteEditText;
    private ClearWriteEditText newPasswordConfirmClearWriteEditText;
    /**
     * A TextView used for inline error messages rather than a system toast.
     */
    private TextView infoPromptToast;
    private TextView optionsTextView;
    /**
     * Password rules from FeatureConfigManager, read once in onCreate and used only to describe
     * the rules after a format error.
     */
    private Password password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_password);
        findViewById(R.id.ll_content).setBackgroundColor(getResources().getColor(R.color.color_white));
        password = FeatureConfigManager.getInstance().getPassword();
        originalPasswordClearWriteEditText = (ClearWriteEditText) findViewById(R.id.originPassword);
        newPasswordClearWriteEditText = (ClearWriteEditText) findViewById(R.id.newPassword);
        newPasswordConfirmClearWriteEditText = (ClearWriteEditText) findViewById(R.id.confirmPassword);
        infoPromptToast = (TextView) findViewById(R.id.changePasswordToast);
        // Each text change calls setOptionsTextEnable, which uses optionsTextView; that view is
        // assigned only in onCreateActionBar.
        initEditTextListener();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View customNav = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton imgBtnExit = (ImageButton) customNav.findViewById(R.id.imgbtn_custom_nav_back);
        imgBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) customNav.findViewById(R.id.tv_custom_nav_title);
        titleTextView.setText(R.string.rce_change_password_title);

        optionsTextView = (TextView) customNav.findViewById(R.id.tv_custom_nav_option);
        optionsTextView.setText(R.string.rce_OK);
        optionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field values are read when OK is clicked. The checks below run in order, and
                // only the message of the first failing check is shown.
                String originPassword = originalPasswordClearWriteEditText.getText();
                String newPassword = newPasswordClearWriteEditText.getText().toString();
                String confirmPassword = newPasswordConfirmClearWriteEditText.getText().toString();
                //空？
                if (TextUtils.isEmpty(originPassword) || TextUtils.isEmpty(newPassword) || TextUtils
                        .isEmpty(confirmPassword)) {
                    infoPromptToast.setVisibility(View.VISIBLE);
                    infoPromptToast.setText(R.string.rce_change_password_empty);
                    return;
                }
                //空格？
                if (originPassword.contains(" ")) {
                    infoPromptToast.setVisibility(View.VISIBLE);
                    infoPromptToast.setText(R.string.rce_change_password_contain_spacing);
                    return;
                }
                //两次输入的新密码一致？
                if (!newPassword.equals(confirmPassword)) {
                    infoPromptToast.setVisibility(View.VISIBLE);
                    infoPromptToast.setText(R.string.rce_change_password_not_equal);
                    return;
                }
                //原密码和新密码一样？
                if (originPassword.equals(newPassword)) {
                    infoPromptToast.setVisibility(View.VISIBLE);
                    infoPromptToast.setText(R.string.rce_change_password_equal);
                    return;
                }

                // changePassword takes the new password first and the original password second.
                AuthTask.getInstance().changePassword(newPassword, originPassword, new
                        BooleanResultCallback() {
                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        super.onFalseOnUiThread(errorCode);
                        infoPromptToast.setVisibility(View.VISIBLE);
                        //修改失败，提示原因
                        StringBuilder stringBuffer = new StringBuilder();
                        stringBuffer.append(getResources().getString(R.string.password_format_error));
                        stringBuffer.append(String.format(getResources().getString(R.string.password_min_max_limit), password
                                .getMinimumLength(), password.getMaxLength()));
                        if (password.getNumber() == 1) {
                            stringBuffer.append(getResources().getString(R.string.password_number));
                        }
                        if (password.getWord() == 1) {
                            stringBuffer.append(getResources().getString(R.string.password_comma)).append
                                    (getResources().getString(R.string.password_character));
                        }
                        if (password.getSymbol() == 1) {
                            stringBuffer.append(getResources().getString(R.string.password_comma)).append(getResources().getString(R.string.password_special_character));
                        }
                        // Only a format error shows the built text. An invalid old password shows
                        // a toast instead, and any other code leaves the prompt visible with
                        // whatever text it already had.
                        if (errorCode.equals(RceErrorCode.USER_PASSWORD_FORMAT_ERROR)) {
                            infoPromptToast.setText(stringBuffer.toString());
                        } else if (errorCode.equals(RceErrorCode.USER_OLD_PASSWORD_INVALID)) {
                            // 旧密码错误
                            ToastUtil.showToast(R.string.rce_old_password_invalid);
                        }
                    }

                    @Override
                    public void onTrueOnUiThread() {
                        // Closes the screen, then hides the keyboard through the confirmation
                        // field's window token.
                        finish();
                        hideKeyBoard();
                    }
                });

            }
        });
        // OK starts disabled and stays so until all three fields have text.
        setOptionsTextEnable(false);
    }

    /**
     * 输入框监听
     */
    private void initEditTextListener() {
        // All three watchers do the same work on each change: they clear the prompt and decide
        // again whether OK is enabled.
        originalPasswordClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hidePromptToast();
                handleTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPasswordClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hidePromptToast();
                handleTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPasswordConfirmClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hidePromptToast();
                handleTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setOptionsTextEnable(boolean enable) {
        // Disabling turns off clickability and greys the text; the click listener stays attached.
        optionsTextView.setClickable(enable);
        optionsTextView.setTextColor(enable ? getResources().getColor(R.color.color_primary) : getResources()
                .getColor(R.color.color_button_blue_disabled));
    }

    private void handleTextChanged() {
        String originalPassword = originalPasswordClearWriteEditText.getText();
        String newPassword = newPasswordClearWriteEditText.getText();
        String confirmPassword = newPasswordConfirmClearWriteEditText.getText();
        // Only non-emptiness is checked here; the content rules are applied when OK is clicked.
        setOptionsTextEnable(originalPassword.length() > 0 && newPassword.length() > 0 &&
                confirmPassword.length() > 0);
    }

    private void hidePromptToast() {
        // Only the text is cleared; the prompt keeps its visibility.
        if (infoPromptToast.getVisibility() == View.VISIBLE) {
            infoPromptToast.setText(null);
        }
    }

    /**
     * Accepts lengths from 6 to 16 inclusive; null or empty input gives false.
     */
    private boolean isPasswordLengthValid(String edtString) {
        if (TextUtils.isEmpty(edtString)) {
            return false;
        }
        return edtString.length() >= 6 && edtString.length() <= 16;
    }

    @Override
    public void onBackClick() {
        // The keyboard is closed before the base back handling runs.
        Utils.closeKeyBoard(this, originalPasswordClearWriteEditText);
        super.onBackClick();
    }

    public void hideKeyBoard() {
        // Hides the soft keyboard for the window holding the confirmation field. HIDE_NOT_ALWAYS
        // leaves the keyboard open if it was forced open.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newPasswordConfirmClearWriteEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

/*
 * Binds the sign-in layout to LoginViewModel and relays input. Each edit of the mobile field goes
 * to the view model, and the button sends the trimmed mobile number and code. Two LiveData values
 * come back: whether the get-code button is enabled, and which screen to open next. The activity
 * keeps no state beyond the binding and the view model.
 */
package cn.rongcloud.sealmeeting.ui.activity.login;

import android.os.Bundle;
import android.text.Editable;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.common.adapter.TextWatcherAdapter;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityLoginBinding;

/**
 * Sign-in to the meeting service by phone number and the code the server sends; the view model
 * connects IM and names the next screen.
 */
public class LoginActivity extends BaseSealMeetingActivity {
    private ActivityLoginBinding dataLoginBinding;
    private LoginViewModel loginViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoginBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // CommonViewModelFactory builds the view model, which is scoped to this activity and so
        // survives a configuration change such as rotation.
        loginViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(LoginViewModel.class);
        dataLoginBinding.setLoginViewModel(loginViewModel);
        // Needed so that LiveData-backed expressions in the layout update the views.
        dataLoginBinding.setLifecycleOwner(this);
        dataLoginBinding.loginMobile.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Sent after every edit of the field, not only when the form is submitted.
                loginViewModel.setLoginMobileLiveData(s.toString());
            }
        });
        dataLoginBinding.loginButton.setOnClickListener(v -> loginViewModel.login(
                dataLoginBinding.loginMobile.getText().toString().trim(),
                dataLoginBinding.loginCode.getText().toString().trim()));
        loginViewModel.getLoginClickAuthCode().observe(this, clickable -> dataLoginBinding.loginGetCode.setEnabled(clickable));
        loginViewModel.getJumpActionLiveData().observe(this, target -> {
            // A null target means there is nothing to open; only a non-null target opens a screen
            // and closes this one.
            if (target != null) {
                jumpActionAndFinish(target);
            }
        });
    }
}

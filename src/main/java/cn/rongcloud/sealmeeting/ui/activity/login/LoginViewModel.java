/*
 * Runs a phone-and-code login screen. It checks the input, asks the user model to send a
 * verification code or to log in, and passes results to the screen through LiveData holders. A
 * login reply caches the authorization and phone, drops any live IM connection, and connects to IM
 * with the returned token. When that connect succeeds, the full profile is cached and the next
 * screen class is posted to jumpActionLiveData. If IM rejects the token, refreshToken fetches a
 * new one and connects again using the same login data.
 */
package cn.rongcloud.sealmeeting.ui.activity.login;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.PatternUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.bean.repo.RefreshIMTokenRepo;
import cn.rongcloud.sealmeeting.net.model.UserModel;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetinglib.client.IMClient;

import io.rong.imlib.RongIMClient;

/**
 * The only constructor takes a UserModel, so building this through a ViewModelProvider needs a
 * factory that supplies one.
 */
public class LoginViewModel extends ViewModel {
    private UserModel userModel;
    /**
     * Holds the activity class the screen should open next. A posted null means the IM connection
     * failed and there is no screen to open.
     */
    private MutableLiveData<Class<?>> jumpActionLiveData = new MutableLiveData<>();
    private MutableLiveData<String> loginMobileLiveData = new MutableLiveData<>();
    private MutableLiveData<String> loginAuthCodeLiveData;
    /**
     * Set to true once a verification code has been sent successfully.
     */
    private MutableLiveData<Boolean> loginClickAuthCode;
    /**
     * sendCode replaces this with the holder the model returns, so an observer taken from the
     * getter before a send stays on the earlier instance.
     */
    private NetStateLiveData<NetResult<Void>> sendCodeNetResultNetStateLiveData;

    public LoginViewModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * Each getter creates its holder on first use when the field is null, so callers never get
     * null back.
     */
    public MutableLiveData<Class<?>> getJumpActionLiveData() {
        if (jumpActionLiveData == null) {
            jumpActionLiveData = new MutableLiveData<>();
        }
        return jumpActionLiveData;
    }

    public MutableLiveData<String> getLoginAuthCodeLiveData() {
        if (loginAuthCodeLiveData == null) {
            loginAuthCodeLiveData = new MutableLiveData<>();
        }
        return loginAuthCodeLiveData;
    }

    public MutableLiveData<Boolean> getLoginClickAuthCode() {
        if (loginClickAuthCode == null) {
            loginClickAuthCode = new MutableLiveData<>();
        }
        return loginClickAuthCode;
    }

    public MutableLiveData<String> getLoginMobileLiveData() {
        if (loginMobileLiveData == null) {
            loginMobileLiveData = new MutableLiveData<>();
        }
        return loginMobileLiveData;
    }

    public NetStateLiveData<NetResult<Void>> getSendCodeNetResultNetStateLiveData() {
        if (sendCodeNetResultNetStateLiveData == null) {
            sendCodeNetResultNetStateLiveData = new NetStateLiveData<>();
        }
        return sendCodeNetResultNetStateLiveData;
    }

    /**
     * Returns true only when the input passes validation and the request has started. The real
     * outcome arrives later through jumpActionLiveData. The checks run in order: empty phone,
     * phone format, empty code. The first one that fails shows its toast and returns false. For
     * example, a well-formed phone with an empty code shows auth_code_null and returns false.
     */
    public boolean login(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.mobile_not_empty);
            return false;
        }
        if (!PatternUtil.isMobile(phone)) {
            ToastUtil.showToast(R.string.input_right_mobile_error);
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.auth_code_null);
            return false;
        }
        // observeForever takes no lifecycle owner, so this callback runs on every emission whether
        // or not a screen is active.
        userModel.login(phone, code).observeForever(new Observer<NetResult<LoginRepo>>() {
            @Override
            public void onChanged(NetResult<LoginRepo> result) {
                // A null result or null data is only logged. Nothing is posted to
                // jumpActionLiveData, so the screen gets no navigation signal.
                if (result == null) {
                    SLog.e("SealMeeting", "Login returns null");
                    return;
                }
                LoginRepo loginRepo = result.getData();
                if (loginRepo == null) {
                    SLog.e("SealMeeting", "Login returns null");
                    return;
                }
                SLog.e("SealMeeting", "The user login");
                String id = loginRepo.getId();
                String name = loginRepo.getName();
                String portrait = loginRepo.getPortrait();
                String token = loginRepo.getImToken();
                String authorization = loginRepo.getAuthorization();
                String personalMeetingNumber = loginRepo.getPersonalMeetingNumber();
                String joinMeetingPassword = loginRepo.getJoinMeetingPassword();
                // Authorization and phone are stored before the IM connect, so they stay cached
                // even if the connect fails. The success path writes them again.
                CacheManager.getInstance().cacheAuth(authorization);
                CacheManager.getInstance().cachePhone(phone);
                // Any existing IM session is dropped first, so the connect below runs with this
                // user's token.
                if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    SLog.e("SealMeetingIM", "The user has been connected to IM, disconnected");
                    IMClient.getInstance().disconnect();
                } else {
                    SLog.e("SealMeetingIM", " IM not connected ");
                }
                IMClient.getInstance().connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        SLog.e("SealMeetingIM", "User connect IM success");
                        // The rest of the profile is cached only after IM connects, and the
                        // logged-in flag is written last.
                        CacheManager.getInstance().cacheUserId(id);
                        CacheManager.getInstance().cacheUserName(name);
                        CacheManager.getInstance().cacheUserPortrait(portrait);
                        CacheManager.getInstance().cacheToken(token);
                        CacheManager.getInstance().cacheAuth(authorization);
                        CacheManager.getInstance().cacheUserPersonalMeetingNumber(personalMeetingNumber);
                        CacheManager.getInstance().cacheUserMeetingExclusivePwd(joinMeetingPassword);
                        CacheManager.getInstance().cachePhone(phone);
                        CacheManager.getInstance().cacheIsLogin(true);
                        ToastUtil.showToast(R.string.login_success);
                        // A null or empty name sends the user to InfoSetActivity to fill in a
                        // profile. Any other name goes to MainActivity. For example, a name of ""
                        // posts InfoSetActivity.class.
                        if (null == name || name.isEmpty()) {
                            setJumpActionLiveData(InfoSetActivity.class);
                        } else {
                            if (TextUtils.isEmpty(name)) {
                                setJumpActionLiveData(InfoSetActivity.class);
                            } else {
                                setJumpActionLiveData(MainActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                        // A timeout and any unlisted error both post null. A rejected token goes
                        // to refreshToken with jump set to true, so a successful retry still
                        // navigates.
                        if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                            SLog.e("SealMeetingIM", "IM connection timeout");
                            setJumpActionLiveData(null);
                        } else if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                            SLog.e("SealMeetingIM", "IMToken invalid, refresh token");
                            refreshToken(loginRepo, true);
                        } else {
                            SLog.e("SealMeetingIM", "IM connection failed:" + connectionErrorCode.getValue());
                            setJumpActionLiveData(null);
                        }
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                        SLog.e("SealMeetingIM", "onDatabaseOpened");
                    }
                });
            }
        });
        return true;
    }

    /**
     * Fetches a new IM token from the user model, reconnects with it and, on success, caches the
     * profile from loginRepo. With jump false, it only caches: no toast and no navigation. With a
     * null loginRepo, it connects but caches nothing and posts nothing.
     */
    public void refreshToken(LoginRepo loginRepo, boolean jump) {
        userModel.refreshIMToken().observeForever(new Observer<NetResult<RefreshIMTokenRepo>>() {
            @Override
            public void onChanged(NetResult<RefreshIMTokenRepo> result) {
                SLog.e("SealMeeting", "The user refreshes the IMToken");
                // A missing reply or missing data ends the refresh after a log line, without
                // connecting.
                if (result == null || result.getData() == null) {
                    SLog.e("SealMeeting", "Refresh IMToken returns null");
                    return;
                }
                RefreshIMTokenRepo repo = result.getData();
                // As in login, any live IM session is dropped before connecting with the new
                // token.
                if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    SLog.e("SealMeetingIM", "The user has been connected to IM, disconnected");
                    IMClient.getInstance().disconnect();
                }
                IMClient.getInstance().connect(repo.getImToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        SLog.e("SealMeetingIM", "The user refreshes the IMToken and connects to the IM");
                        if (loginRepo != null) {
                            String id = loginRepo.getId();
                            String name = loginRepo.getName();
                            String portrait = loginRepo.getPortrait();
                            // The token comes from the refresh reply, and every other field comes
                            // from the original login reply.
                            String token = repo.getImToken();
                            String authorization = loginRepo.getAuthorization();
                            String personalMeetingNumber = loginRepo.getPersonalMeetingNumber();
                            String joinMeetingPassword = loginRepo.getJoinMeetingPassword();
                            CacheManager.getInstance().cacheUserId(id);
                            CacheManager.getInstance().cacheUserName(name);
                            CacheManager.getInstance().cacheUserPortrait(portrait);
                            CacheManager.getInstance().cacheToken(token);
                            CacheManager.getInstance().cacheAuth(authorization);
                            CacheManager.getInstance().cacheUserPersonalMeetingNumber(personalMeetingNumber);
                            CacheManager.getInstance().cacheUserMeetingExclusivePwd(joinMeetingPassword);
                            CacheManager.getInstance().cacheIsLogin(true);

                            // Callers that only need the session restored pass false and stop
                            // here, after the cache writes.
                            if (!jump) {
                                return;
                            }
                            ToastUtil.showToast(R.string.login_success);
                            if (null == name || name.isEmpty()) {
                                setJumpActionLiveData(InfoSetActivity.class);
                            } else {
                                if (TextUtils.isEmpty(name)) {
                                    setJumpActionLiveData(InfoSetActivity.class);
                                } else {
                                    setJumpActionLiveData(MainActivity.class);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                        // Errors here are only logged and nothing is posted. A second token
                        // rejection does not call refreshToken again, so a bad token cannot start
                        // a loop.
                        if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                            SLog.e("SealMeetingIM", "IM connection timeout");

                        } else if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                            SLog.e("SealMeetingIM", "IMToken invalid, refresh token");
                        } else {
                            SLog.e("SealMeetingIM", "IM connection failed:" + connectionErrorCode.getValue());
                        }
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                    }
                });
            }
        });
    }

    /**
     * Uses the same phone checks as login: empty first, then format, each showing its toast. When
     * both pass, it swaps in the model's new holder and watches its network state.
     */
    public void sendCode(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(R.string.mobile_not_empty);
            return;
        }
        if (!PatternUtil.isMobile(mobile)) {
            ToastUtil.showToast(R.string.input_right_mobile_error);
            return;
        }
        sendCodeNetResultNetStateLiveData = userModel.sendCode(mobile);
        sendCodeNetResultNetStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // isSuccess is checked on every state change, so only a success marks the code as
                // sent and shows the toast. Other states pass without effect.
                if (sendCodeNetResultNetStateLiveData.isSuccess()) {
                    setLoginClickAuthCode(true);
                    ToastUtil.showToast(R.string.code_send_success);
                }
            }
        });
    }

    /**
     * postValue makes this safe to call from IM callbacks on other threads. If several values are
     * posted before the main thread runs, observers see only the last one.
     */
    public void setJumpActionLiveData(Class<?> any) {
        if (jumpActionLiveData == null) {
            jumpActionLiveData = new MutableLiveData<>();
        }
        jumpActionLiveData.postValue(any);
    }

    /**
     * Creates the holder if needed, then posts the text asynchronously like the other setters.
     */
    public void setLoginAuthCodeLiveData(String loginAuthCodeLiveData) {
        if (this.loginAuthCodeLiveData == null) {
            this.loginAuthCodeLiveData = new MutableLiveData<>();
        }
        this.loginAuthCodeLiveData.postValue(loginAuthCodeLiveData);
    }

    /**
     * Posts the flag asynchronously, creating the holder on first use.
     */
    public void setLoginClickAuthCode(boolean clickable) {
        if (loginClickAuthCode == null) {
            loginClickAuthCode = new MutableLiveData<>();
        }
        this.loginClickAuthCode.postValue(clickable);
    }

    public void setLoginMobileLiveData(String loginMobileLiveData) {
        if (this.loginMobileLiveData == null) {
            this.loginMobileLiveData = new MutableLiveData<>();
        }
        this.loginMobileLiveData.postValue(loginMobileLiveData);
    }

    /**
     * Creates a holder if none exists, then marks it successful with the given integer through
     * postSuccess.
     */
    public void setSendCodeNetResultNetStateLiveData(Integer sendCodeLiveData) {
        if (this.sendCodeNetResultNetStateLiveData == null) {
            this.sendCodeNetResultNetStateLiveData = new NetStateLiveData<>();
        }
        this.sendCodeNetResultNetStateLiveData.postSuccess(sendCodeLiveData);
    }

}

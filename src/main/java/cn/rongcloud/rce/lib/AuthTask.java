/*
 * Handles account authentication against the server through one shared instance: password login,
 * login refreshed from cached data, logout, registration, verification codes, and password reset,
 * change and check. Each request is built as a map and posted through the dispatcher's
 * HttpClientHelper, and passwords are RSA-encrypted first. For login, registration and the
 * password calls, the plain or security endpoint is chosen by whether a public key is configured.
 * A successful login writes to CacheTask and CacheManager, posts EventBus events and calls the
 * dispatcher's loginSuccess. The onLoginSuccess, onReLogin, onInactive, onConnectSuccess and
 * onLoginFail overrides pass each state change to registered LoginStateObservers on the UI handler
 * and keep reLoginType current.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.InactiveCommandMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.RefreshTokenInfo;
import cn.rongcloud.rce.lib.model.RegisterInfo;
import cn.rongcloud.rce.lib.model.ServerInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.VerificationCodeInfo;
import cn.rongcloud.rce.lib.model.VerifyCodeInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DeviceInfoUtils;
import cn.rongcloud.rce.lib.utils.RSAUtils;

import io.rong.imkit.utils.language.LangUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 身份验证任务，包含登录、注销、注册等功能。通过EventBus同步登录状态
 */
public class AuthTask extends ITask {

    // 登录
    private static final String USER_LOGIN = "/user/login";

    // 获取服务器信息
    private static final String SERVER_INFO = "/misc/version";

    // 退出登录
    private static final String USER_LOGOUT = "/user/logout";

    // 密码安全登录
    private static final String USER_SECURITY_LOGIN = "/user/security_login";

    // 注册
    private static final String USER_REGISTER = "/user/register";

    // 密码安全注册
    private static final String USER_SECURITY_REGISTER = "/user/security_register";

    // 请求验证码
    private static final String USER_REQUEST_CODE = "/user/resetpwd/send_code/%s";

    // 注册发送验证码
    private static final String USER_REGISTER_GET_VERIFY_CODE = "/user/register/send_code/%s";

    // 验证验证码
    private static final String USER_VERIFY_CODE = "/user/verify_code/%s/%s";

    // 重置密码
    private static final String USER_RESET_PWD = "/user/reset_password";

    // 密码安全重置密码
    private static final String USER_SECURITY_RESET_PWD = "/user/security_reset_password";

    // 修改密码
    private static final String USER_CHANGE_PWD = "/user/change_password";

    // 密码安全修改密码
    private static final String USER_SECURITY_CHANGE_PWD = "/user/security_change_password";

    // 验证密码
    private static final String USER_VERIFY_PASSWORD = "/user/verify_password";

    // 密码安全验证密码
    private static final String USER_SECURITY_VERIFY_PASSWORD = "/user/security_verify_password";

    // 刷新登录
    private static final String USER_LOGIN_REFRESH = "/user/login_refresh";

    // 刷新第三方认证信息
    private static final String USER_REFRESH_3RD_AUTH = "/user/refresh_third_auth";

    // 刷新融云 Token
    private static final String USER_REFRESH_TOKEN = "/user/refresh_token";

    /**
     * Observers are notified in the order they were added. A plain ArrayList allows duplicates, so
     * an observer added twice is notified twice, and removeLoginStateObserver removes only one
     * occurrence.
     */
    private List<LoginStateObserver> loginStateObservers = new ArrayList<>();

    /**
     * The constructor is private, so the only instance is the one created by SingleTonHolder.
     */
    private AuthTask() {
    }

    /**
     * The holder class is initialised on the first call, and the JVM guarantees that
     * initialisation runs once, so every caller gets the same instance without explicit locking.
     */
    public static AuthTask getInstance() {
        return SingleTonHolder.instance;
    }

    /**
     * 尝试根据缓存数据登录
     */
    public void loginWithCache() {
        // Passes a null callback; the overload checks for null before each use, so the result is
        // only seen through EventBus and the dispatcher.
        loginWithCache(null);
    }

    /**
     * 尝试根据缓存数据登录
     */
    public void loginWithCache(final BooleanResultCallback callback) {
        // Refreshes the session without a password, using the account and device id stored by an
        // earlier login. No network call is made unless a current staff record can be read
        // locally.
        RceLog.i(TAG, "loginWithCache");
        final String account = CacheTask.getInstance().getAccount();
        final String token = CacheTask.getInstance().getToken();
        final String deviceId = CacheTask.getInstance().getDeviceId();
        // The database is set up for the cached user id before the staff record is read, because
        // that read decides which branch runs.
        taskDispatcher.initDBIfNeed(CacheTask.getInstance().getUserId());
        final StaffInfo staffInfo = taskDispatcher.getCurrentUserInfo();
        // Cleared at the start of every attempt, so getReLoginType does not report the reason left
        // over from a previous session.
        reLoginType = null;
        if (staffInfo != null) {
            // A refresh always reports the user as online, whatever status was used at the
            // original login.
            final LoginStatus.LOGIN_STATUS status = LoginStatus.LOGIN_STATUS.online;
            // The account and device id come from the cache, so they match what login stored
            // through cacheLoginInfo.
            internalRefreshLogin(account, deviceId,  status, new LoginCallback() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    // The server's list replaces the whole local status list and is broadcast, the
                    // same way login does it.
                    loginStatuses = loginInfo.getLoginStatus();
                    EventBus.getDefault().post(new Event.LoginStatusEvent(loginStatuses));
                    CacheTask.getInstance().cacheRefreshTime();
                    CacheTask.getInstance().setMobileAccess(loginInfo.getMobileAccess());
                    RceLog.i(TAG, "internalRefreshLogin : " + loginStatuses);

                    // The name, portrait and phone come from the locally stored staff record. Only
                    // the token comes from the refresh response.
                    CacheManager.getInstance().cacheUserId(staffInfo.getUserId());
                    CacheManager.getInstance().cacheUserName(staffInfo.getName());
                    CacheManager.getInstance().cacheUserPortrait(staffInfo.getPortraitUrl());
                    CacheManager.getInstance().cacheToken(loginInfo.getToken());
                    CacheManager.getInstance().cacheIsLogin(true);
                    CacheManager.getInstance().cachePhone(staffInfo.getMobile());

                    // The refreshed token from loginInfo is passed on here, matching the token
                    // CacheManager stores above.
                    taskDispatcher.loginSuccess(loginInfo.getToken(), staffInfo, true);
                    // Unlike login, this path passes true as the third loginSuccess argument and
                    // needs no password-security check before starting the sync.
                    EventBus.getDefault().post(new Event.SyncStartEvent());
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFail(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
                    // A failed refresh is only logged and reported to the callback. It does not
                    // trigger reLogin, unlike the branch with no staff record.
                    RceLog.e(TAG, "internalRefreshLogin : " + rceErrorCode);
                    if (callback != null) {
                        callback.onFail(rceErrorCode);
                    }
                }
            });
        } else {
            // With no local staff record there is nothing to refresh, so the dispatcher is asked
            // to relogin with TYPE_NOT_LOGIN and the callback fails with UNKNOWN.
            RceLog.w(TAG, "can not get myStaff from db, db upgrade maybe. need relogin");
            taskDispatcher.reLogin(ReLoginType.TYPE_NOT_LOGIN);
            if (callback != null) {
                callback.onFail(RceErrorCode.UNKNOWN);
            }
        }
    }

    /**
     * Builds the full password-login body: credentials, the agent with platform and device id, the
     * requested status name, and a device_info block. It then posts the body and forwards the
     * result unchanged.
     */
    private void internalLogin(String account, String password, String extra, LoginStatus.LOGIN_STATUS loginStatus,
            String deviceId, final LoginCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", account);
        // The password is RSA-encrypted whichever endpoint is chosen below.
        map.put("password", RSAUtils.encrypt(password));
        map.put("extra", extra);
        Map<String, Object> agent = new HashMap<>();
        agent.put("platform", "Android");
        agent.put("device_id", deviceId);
        map.put("agent", agent);
        // The enum constant's name() is sent, so renaming a LOGIN_STATUS constant changes what the
        // server receives.
        map.put("status", loginStatus.name());

        Map<String, Object> deviceInfo = new HashMap<>();

        deviceInfo.put("app_version", DeviceInfoUtils.getVersionName(context));
        deviceInfo.put("app_version_code", DeviceInfoUtils.getVersionCode(context));
        LangUtils.RCLocale currentLanguage = LangUtils.getCurrentLanguage(context);
        // Only an exact match with the China locale value gives "zh-CN"; every other language,
        // including other Chinese variants if their value differs, is sent as "en-US".
        boolean isChina = currentLanguage.value().equals(LangUtils.RCLocale.LOCALE_CHINA.value());
        deviceInfo.put("app_language", isChina ? "zh-CN" : "en-US");
        deviceInfo.put("os_version", DeviceInfoUtils.getBuildVersion());
        deviceInfo.put("device_name", DeviceInfoUtils.getPhoneBrand());
        deviceInfo.put("device_model", DeviceInfoUtils.getPhoneModel());
        deviceInfo.put("network", DeviceInfoUtils.getCurrentNetType(context));
        deviceInfo.put("timezone", DeviceInfoUtils.getCurrentTimeZone());
        // The "imei" entry is filled from DeviceUtils.getDeviceId, the same call login uses to
        // produce the agent device_id.
        deviceInfo.put("imei", DeviceUtils.getDeviceId(context));
        deviceInfo.put("package_name", context.getPackageName());
        map.put("device_info", deviceInfo);
        // An empty or null public key selects the plain login endpoint, and any non-empty key
        // selects the security endpoint. Example: key "" gives "/user/login".
        taskDispatcher.getHttpClientHelper()
                .post(
                        TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_LOGIN : USER_SECURITY_LOGIN,
                        map, new HttpClientHelper.ResultCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                if (callback != null) {
                                    callback.onSuccess(loginInfo);
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
                                if (callback != null) {
                                    callback.onFail(rceErrorCode,loginInfo);
                                }
                            }
                        });
    }

    /**
     * Holder idiom: AuthTask is constructed when this class is first touched, which happens in
     * getInstance.
     */
    private static class SingleTonHolder {

        private static AuthTask instance = new AuthTask();
    }

    /**
     * Replaced by login and by a successful loginWithCache, and changed in place by
     * updateLoginStatuses. It stays null until one of those runs.
     */
    private List<LoginInfo.LoginStatusEntity> loginStatuses;

    /**
     * Returns the live list rather than a copy, so callers see later updates and their own changes
     * alter this state.
     */
    public List<LoginInfo.LoginStatusEntity> getLoginStatuses() {
        return loginStatuses;
    }

    /**
     * Null after clearReloginType, after a login or refresh attempt starts, and after
     * onLoginSuccess. It is set by onReLogin and by onInactive, which sets it to
     * TYPE_ACCOUNT_DISABLE.
     */
    public ReLoginType getReLoginType() {
        return reLoginType;
    }

    public void clearReloginType() {
        reLoginType = null;
    }

    /**
     * Builds the same body as internalLogin but with no password or extra, and it adds the carrier
     * "operator" to device_info. It always posts to the refresh endpoint, whatever public key is
     * configured.
     */
    private void internalRefreshLogin(String account, String deviceId, LoginStatus.LOGIN_STATUS loginStatus, final LoginCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", account);

        Map<String, Object> agent = new HashMap<>();
        agent.put("platform", "Android");
        agent.put("device_id", deviceId);
        map.put("agent", agent);
        map.put("status", loginStatus.name());

        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("app_version", DeviceInfoUtils.getVersionName(context));
        deviceInfo.put("app_version_code", DeviceInfoUtils.getVersionCode(context));
        LangUtils.RCLocale currentLanguage = LangUtils.getCurrentLanguage(context);
        boolean isChina = currentLanguage.value().equals(LangUtils.RCLocale.LOCALE_CHINA.value());
        deviceInfo.put("app_language", isChina ? "zh-CN" : "en-US");
        deviceInfo.put("os_version", DeviceInfoUtils.getBuildVersion());
        deviceInfo.put("device_name", DeviceInfoUtils.getPhoneBrand());
        deviceInfo.put("device_model", DeviceInfoUtils.getPhoneModel());
        deviceInfo.put("network", DeviceInfoUtils.getCurrentNetType(context));
        deviceInfo.put("timezone", DeviceInfoUtils.getCurrentTimeZone());
        deviceInfo.put("operator", DeviceInfoUtils.getProvidersName(context));
        deviceInfo.put("imei", DeviceUtils.getDeviceId(context));
        deviceInfo.put("package_name", context.getPackageName());
        map.put("device_info", deviceInfo);
        taskDispatcher.getHttpClientHelper()
                .post(
                        USER_LOGIN_REFRESH, map, new HttpClientHelper.ResultCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                if (callback != null) {
                                    callback.onSuccess(loginInfo);
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
                                if (callback != null) {
                                    callback.onFail(rceErrorCode, loginInfo);
                                }
                            }
                        });
    }

    /**
     * 注销当前账号
     */
    public void logout(final BooleanResultCallback callback) {
        // The local session is cleared whatever the server answers, so logging out also works when
        // the request fails, for example when the device is offline.
        RceLog.i(TAG, "logout");
        taskDispatcher.getHttpClientHelper()
                .post(
                        USER_LOGOUT,
                        new HttpClientHelper.Callback<GsonBaseInfo>() {
                            @Override
                            public void onSuccess(GsonBaseInfo loginInfo) {
                                // Both branches call the same cleanup, so the callback sees true
                                // even after a failed server call.
                                logoutImpl(callback);
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                logoutImpl(callback);
                            }
                        });
    }

    private void logoutImpl(BooleanResultCallback callback) {
        // The cache is cleared before the dispatcher's logout, and the callback is invoked only
        // after both have run.
        CacheTask.getInstance().clearAllCache();
        taskDispatcher.logout();
        if (callback != null) {
            callback.onTrueOnUiThread();
        }
    }

    /**
     * 获取服务器信息
     */
    public void getServerInfo(SimpleResultCallback<ServerInfo> callback) {
        // The callback is called without a null check, unlike most methods here, so callers must
        // pass one.
        taskDispatcher
                .getHttpClientHelper()
                .get(
                        SERVER_INFO,
                        new HttpClientHelper.Callback<ServerInfo>() {
                            @Override
                            public void onSuccess(ServerInfo serverInfo) {
                                callback.onSuccess(serverInfo);
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                callback.onFail(rceErrorCode);
                            }
                        });
    }

    /**
     * 登录，成功后缓存 token 及账号信息。
     *
     * @param account     账号
     * @param password    密码
     * @param extra       附加信息
     * @param loginStatus 登录状态
     */
    public void login(String account, String password, String extra, LoginStatus.LOGIN_STATUS loginStatus) {
        // The device id is read fresh here and stored by cacheLoginInfo below, and loginWithCache
        // later reads it back from the cache.
        final String deviceId = DeviceUtils.getDeviceId(context);
        // Clearing this first keeps a reason from an earlier session from being reported during
        // the new login.
        reLoginType = null;
        internalLogin(account, password, extra, loginStatus, deviceId, new LoginCallback() {

            @Override
            public void onSuccess(final LoginInfo loginInfo) {
                // The user type arrives on LoginInfo rather than on the staff record, so it is
                // copied over before the record is saved.
                final StaffInfo staffInfo = loginInfo.getStaffInfo();
                staffInfo.setUserType(loginInfo.getUserType());

                // The staff record is saved before anything is cached, so a later loginWithCache
                // can find it.
                UserTask.getInstance().saveStaffInfoToDb(staffInfo);
                CacheTask.getInstance().cacheCode(staffInfo.getCode());
                CacheTask.getInstance().cacheRefreshTime();
                CacheTask.getInstance()
                        .cacheAppKey(FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                // This stores the pwdSecurity value that is read back below, so it must run before
                // that check.
                CacheTask.getInstance()
                        .cacheLoginInfo(
                                loginInfo.getStaffInfo().getUserId(),
                                account,
                                loginInfo.getToken(),
                                deviceId,
                                loginInfo.getPwdSecurity(),
                                loginInfo.getMobileAccess());
                CacheTask.getInstance().cache3rdAuthInfo(loginInfo.getOtherPartyAuthInfo());
                // Only the RSA-encrypted form of the password is cached, never the plain text.
                CacheTask.getInstance().cacheAuthWord(RSAUtils.encrypt(password));
                // The whole local list is replaced with the server's list, then broadcast through
                // EventBus.
                loginStatuses = loginInfo.getLoginStatus();
                EventBus.getDefault().post(new Event.LoginStatusEvent(loginStatuses));

                CacheManager.getInstance().cacheUserId(staffInfo.getUserId());
                CacheManager.getInstance().cacheUserName(staffInfo.getName());
                CacheManager.getInstance().cacheUserPortrait(staffInfo.getPortraitUrl());
                CacheManager.getInstance().cacheToken(loginInfo.getToken());
                CacheManager.getInstance().cacheIsLogin(true);
                CacheManager.getInstance().cachePhone(staffInfo.getMobile());

                // The handoff to the dispatcher depends on two flags. If both the account's
                // pwdSecurity and the configured security level are 0, login caches everything
                // above but does not call loginSuccess or post SyncStartEvent. Example:
                // pwdSecurity 1 with level 0 proceeds.
                int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
                int securityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();
                if (pwdSecurity != 0 || securityLevel != 0) {
                    taskDispatcher.loginSuccess(loginInfo.getToken(), staffInfo, false);
                    EventBus.getDefault().post(new Event.SyncStartEvent());
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
                // The error and any LoginInfo the server returned are passed on, so observers can
                // read the response through onLoginFail.
                taskDispatcher.loginFail(rceErrorCode, loginInfo);
            }
        });
    }

    /**
     * 登录回调
     */
    public interface LoginCallback {

        /**
         * Receives the LoginInfo parsed from the login or refresh response.
         */
        void onSuccess(LoginInfo loginInfo);

        /**
         * On failure the parsed LoginInfo is passed along with the error code.
         */
        void onFail(RceErrorCode rceErrorCode, LoginInfo loginInfo);
    }

    /**
     * 刷新用户 Token
     */
    public void refreshToken(final SimpleResultCallback<String> callback) {
        // Only passes the new token string to the callback. Nothing here caches it.
        taskDispatcher
                .getHttpClientHelper()
                .post(
                        USER_REFRESH_TOKEN,
                        new HttpClientHelper.Callback<RefreshTokenInfo>() {
                            @Override
                            public void onSuccess(RefreshTokenInfo refreshTokenInfo) {
                                if (callback != null) {
                                    callback.onSuccess(refreshTokenInfo.getToken());
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                if (callback != null) {
                                    callback.onFail(rceErrorCode);
                                }
                            }
                        });
    }

    /**
     * 注册时发送验证码
     *
     * @param otherPartyCode 对方标识
     */
    public void registerRequestCode(String otherPartyCode, SimpleResultCallback<String> callback) {
        // The code is inserted into the path as it is; for example "abc" gives
        // "/user/register/send_code/abc".
        final String url = String.format(USER_REGISTER_GET_VERIFY_CODE, otherPartyCode);
        taskDispatcher
                .getHttpClientHelper()
                .post(
                        url,
                        new HttpClientHelper.Callback<VerifyCodeInfo>() {
                            @Override
                            public void onSuccess(VerifyCodeInfo verifyCodeInfo) {
                                if (callback != null) {
                                    callback.onSuccess(verifyCodeInfo.getCode());
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                if (callback != null) {
                                    callback.onFail(rceErrorCode);
                                }
                            }
                        });
    }

    /**
     * 访客注册
     *
     * @param otherPartyCode 对方标识
     * @param zip            邮编
     * @param tel            手机号
     * @param verifyToken    验证码
     * @param password       密码
     */
    public void visitorRegister(String otherPartyCode, String zip, String tel, String verifyToken, String password, @NonNull final SimpleResultCallback<RegisterInfo> callback) {
        // Registration sends the party code under the "name" key, and the password is
        // RSA-encrypted, as in login.
        Map<String, Object> map = new HashMap<>();
        map.put("name", otherPartyCode);
        map.put("zip", zip);
        map.put("tel", tel);
        map.put("verify_token", verifyToken);
        map.put("password", RSAUtils.encrypt(password));

        // The endpoint is chosen the same way as in login. The @NonNull callback is called without
        // a check.
        taskDispatcher
                .getHttpClientHelper()
                .post(
                        TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_REGISTER : USER_SECURITY_REGISTER,
                        map,
                        new HttpClientHelper.Callback<RegisterInfo>() {
                            @Override
                            public void onSuccess(RegisterInfo registerInfo) {
                                callback.onSuccess(registerInfo);
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                callback.onFail(rceErrorCode);
                            }
                        });
    }

    /**
     * 请求验证码
     *
     * @param account  账号
     */
    public void requestCode(String account, SimpleResultCallback<String> callback) {
        // The account fills the single placeholder; for example "user01" gives
        // "/user/resetpwd/send_code/user01".
        final String url = String.format(USER_REQUEST_CODE, account);
        taskDispatcher
                .getHttpClientHelper()
                .post(
                        url,
                        new HttpClientHelper.Callback<VerifyCodeInfo>() {
                            @Override
                            public void onSuccess(VerifyCodeInfo verifyCodeInfo) {
                                if (callback != null) {
                                    callback.onSuccess(verifyCodeInfo.getCode());
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                if (callback != null) {
                                    callback.onFail(rceErrorCode);
                                }
                            }
                        });
    }

    /**
     * 验证验证码
     *
     * @param account          账号
     * @param verificationCode 验证码
     */
    public void verifyCode(
            String account, String verificationCode, SimpleResultCallback<String> callback) {
        // The account comes first and the code second; for example "user01" and "123456" give
        // "/user/verify_code/user01/123456".
        final String url = String.format(USER_VERIFY_CODE, account, verificationCode);
        taskDispatcher
                .getHttpClientHelper()
                .post(
                        url,
                        new HttpClientHelper.Callback<VerificationCodeInfo>() {
                            @Override
                            public void onSuccess(VerificationCodeInfo verificationCodeInfo) {
                                if (callback != null) {
                                    callback.onSuccess(verificationCodeInfo.getCode());
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                if (callback != null) {
                                    callback.onFail(rceErrorCode);
                                }
                            }
                        });
    }

    /**
     * 重置密码
     *
     * @param account           账号
     * @param pwd               新密码
     * @param verificationToken 验证凭证
     */
    public void resetPassword(
            String account,
            String pwd,
            String verificationToken,
            final BooleanResultCallback callback) {
        // The verification token is presumably the value that verifyCode returns, and it is sent
        // together with the account name and the encrypted new password.
        Map<String, Object> map = new HashMap<>();
        map.put("verify_token", verificationToken);
        map.put("new_password", RSAUtils.encrypt(pwd));
        map.put("user_name", account);

        // On success the callback gets true and the response body is ignored.
        taskDispatcher
                .getHttpClientHelper()
                .post(
                        TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_RESET_PWD : USER_SECURITY_RESET_PWD,
                        map,
                        new HttpClientHelper.Callback<GsonBaseInfo>() {
                            @Override
                            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                if (callback != null) {
                                    callback.onFail(rceErrorCode);
                                }
                            }
                        });
    }

    /**
     * 修改密码
     *
     * @param newPwd         新密码
     * @param orderPwd       原始密码
     */
    public void changePassword(
            String newPwd, String orderPwd, final BooleanResultCallback callback) {
        // Both passwords are encrypted. orderPwd is sent as old_password, so the argument order
        // matters.
        Map<String, Object> map = new HashMap<>();
        map.put("new_password", RSAUtils.encrypt(newPwd));
        map.put("old_password", RSAUtils.encrypt(orderPwd));
        taskDispatcher
                .getHttpClientHelper()
                .post(
                        TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_CHANGE_PWD : USER_SECURITY_CHANGE_PWD,
                        map,
                        new HttpClientHelper.Callback<GsonBaseInfo>() {
                            @Override
                            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode rceErrorCode) {
                                if (callback != null) {
                                    callback.onFail(rceErrorCode);
                                }
                            }
                        });
    }

    /**
     * 验证密码
     *
     * @param password 密码
     */
    public void verifyPwd(String password, final Callback<Boolean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("password", RSAUtils.encrypt(password));
        // The plain or security verify endpoint is chosen by the public key, as in the other
        // password calls.
        taskDispatcher
            .getHttpClientHelper()
            .post(
                    TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_VERIFY_PASSWORD : USER_SECURITY_VERIFY_PASSWORD,
                map,
                new HttpClientHelper.Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }
                });
    }

    /**
     * Every method is called on the UI handler's thread by the matching override in this class.
     */
    public interface LoginStateObserver extends ITaskObserver {

        void onReLogin(ReLoginType reLoginType);

        void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo);

        void onInactive();

        void onConnectSuccess();

        void onLoginSuccess();
    }

    /**
     * Adding the same observer again is not rejected.
     */
    public void addLoginStateObserver(LoginStateObserver observer) {
        // Notification loops iterate this list on the UI handler, so an observer is best added or
        // removed on that thread too.
        loginStateObservers.add(observer);
    }

    /**
     * Removes the first matching entry, compared with equals; if the observer was never added,
     * nothing happens.
     */
    public void removeLoginStateObserver(LoginStateObserver observer) {
        loginStateObservers.remove(observer);
    }

    /**
     * Set in onInit. The login, refresh and init paths read it, so onInit must run before they are
     * used.
     */
    private Context context;
    /**
     * The reason a relogin is needed, shared between the notification overrides and the login
     * entry points.
     */
    private ReLoginType reLoginType;

    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        // The base init runs first, and only then is the context stored and the message routing
        // set up.
        super.onInit(context, dispatcher);
        this.context = context;
        // The inactive command type is registered with RongIMClient before the router that checks
        // for it is added.
        RongIMClient.registerMessageType(InactiveCommandMessage.class);
        IMTask.getInstance()
                .addReceiveMessageRouter(
                        new IMTask.ReceiveMessageRouter() {
                            @Override
                            public boolean onReceived(
                                    Message receivedMessage, int left, boolean hasPackage, boolean offline) {
                                // Returns true for inactive and update-status commands and false
                                // for any other message.
                                if (receivedMessage.getContent() instanceof InactiveCommandMessage) {
                                    // Fully qualified because the imported Event name refers to
                                    // the model class; this posts the event package's
                                    // ReceiveInactiveEvent before the dispatcher is told.
                                    EventBus.getDefault().post(new cn.rongcloud.rce.lib.event.Event.ReceiveInactiveEvent());
                                    taskDispatcher.inactive();
                                    return true;
                                } else if (receivedMessage.getContent() instanceof UpdateStatusMessage) {
                                    UpdateStatusMessage message =
                                            (UpdateStatusMessage) receivedMessage.getContent();
                                    if (message.getCommandType() == UpdateStatusMessage.CommandType.Password_Updated) {
                                        // This class only reads these keys here. If they are
                                        // missing, the defaults are 0 and false.
                                        SharedPreferences sp = context.getSharedPreferences("RceSp", Context.MODE_PRIVATE);
                                        long lastLoginTime = sp.getLong("lastLoginTime", 0);
                                        boolean isFirstResetPwd = sp.getBoolean("isFirstResetPwd", false);
                                        // A relogin is asked for only when the message version is
                                        // newer than the stored last login time and the flag is
                                        // true. Example: version 1500, lastLoginTime 1000 and flag
                                        // true trigger it, but a missing flag never does.
                                        if (message.getVersion() > lastLoginTime && isFirstResetPwd) {
                                            taskDispatcher.reLogin(ReLoginType.TYPE_PASSWORD_CHANGED);
                                        }
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
    }

    @Override
    public void onReLogin(ReLoginType reLoginType) {
        // Observers get the parameter value through the captured variable, so the field assignment
        // below does not change what they receive.
        taskDispatcher
                .getUiHandler()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (LoginStateObserver observer : loginStateObservers) {
                                    observer.onReLogin(reLoginType);
                                }
                            }
                        });
        // The field is set right away on the calling thread, while the observer notification is
        // queued to run on the UI handler.
        this.reLoginType = reLoginType;
    }

    @Override
    public void onLoginSuccess(String token, StaffInfo staffInfo) {
        // The token and staff record are not passed to observers; they only learn that login
        // succeeded.
        taskDispatcher
                .getUiHandler()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (LoginStateObserver observer : loginStateObservers) {
                                    observer.onLoginSuccess();
                                }
                            }
                        });
        // A successful login clears any pending relogin reason.
        reLoginType = null;
    }

    @Override
    public void onConnectSuccess(String userId) {
        // The user id is not passed on, and reLoginType is left as it is.
        taskDispatcher
                .getUiHandler()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (LoginStateObserver observer : loginStateObservers) {
                                    observer.onConnectSuccess();
                                }
                            }
                        });
    }

    @Override
    public void onInactive() {
        // The cache is cleared right away, before the queued observer notification runs.
        CacheTask.getInstance().clearAllCache();

        taskDispatcher
                .getUiHandler()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (LoginStateObserver observer : loginStateObservers) {
                                    observer.onInactive();
                                }
                            }
                        });
        // Set so that getReLoginType reports the disabled account until a clear or a new login.
        reLoginType = ReLoginType.TYPE_ACCOUNT_DISABLE;
    }

    @Override
    public void onLoginFail(final RceErrorCode errorCode, final LoginInfo loginInfo) {
        // Only notifies observers; reLoginType is not changed.
        taskDispatcher
                .getUiHandler()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (LoginStateObserver observer : loginStateObservers) {
                                    observer.onLoginFailure(errorCode, loginInfo);
                                }
                            }
                        });
    }

    /**
     * 清除登录状态监听器
     */
    public void clearLoginStateObserver() {
        // Removes every observer at once, including any added more than once.
        loginStateObservers.clear();
    }

    void updateLoginStatuses(PresenceNotificationMessage message) {
        // Turns a presence notification into a status entry so it can be merged with the list from
        // login.
        LoginInfo.LoginStatusEntity loginStatusEntity = new LoginInfo.LoginStatusEntity(
                message.getType(),
                message.getTargetId(),
                message.getTitle(),
                message.getValue(),
                message.getUpdateDt());
        // Merges by title: the first entry with a matching title gets the new value and update
        // time in place. Otherwise the entry is appended. Example: an existing title "A" is
        // updated and the size stays the same, while a new title "B" grows the list by one.
        if (loginStatuses != null) {
            for (LoginInfo.LoginStatusEntity entity : loginStatuses) {
                if (entity.getTitle().equals(loginStatusEntity.getTitle())) {
                    entity.setValue(loginStatusEntity.getValue());
                    entity.setUpdateDt(loginStatusEntity.getUpdateDt());
                    return;
                }
            }
            loginStatuses.add(loginStatusEntity);
        } else {
            // If no login has set the list yet, a new one is created holding just this entry.
            loginStatuses = new ArrayList<>();
            loginStatuses.add(loginStatusEntity);
        }
    }
}

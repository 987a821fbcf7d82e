/*
 * Sends the QR-code login requests and the kick-off request over HTTP through the TaskDispatcher
 * set in onInit, so onInit must run on the single instance before any call. Verify, reset and
 * confirm each format the code into a path and post it without parameters. kickOff posts a type
 * parameter to a fixed path. Every method turns success into callback.onSuccess(true) and passes
 * the error code to onFail, and each accepts a null callback.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

public class QRCodeTask extends ITask {
    /**
     * 验证token
     */
    private static final String VERIFY_TOKEN = "/user/qrcode/login/verify/%s";

    /**
     * 重置token
     */
    private static final String RESET_TOKEN = "/user/qrcode/login/reset/%s";

    /**
     * 同意登陆
     */
    private static final String CONFIRM_LOGIN = "/user/qrcode/login/confirm/%s";


    /**
     * code提示异地登录
     */
    private static final String KICK_OFF = "/user/kickoff";


    /**
     * The holder creates the one instance when it is first touched.
     */
    public static QRCodeTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static QRCodeTask sIns = new QRCodeTask();
    }

    private QRCodeTask() {

    }

    /**
     * code 提示异地登录
     *
     * @param type
     * @param callback
     */
    public void kickOff(int type, final BooleanResultCallback callback) {
        // Only the type goes into the request map, and the path is fixed.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        taskDispatcher.getHttpClientHelper().post(KICK_OFF,
                params,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }

                    @Override
                    public void onSuccess(GsonBaseInfo info) {
                        // The response body is ignored; only a successful reply is reported, as
                        // true.
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                });
    }


    /**
     * code验证
     *
     * @param code           获取的code
     * @param callback
     */
    public void verifyToken(String code, final BooleanResultCallback callback) {

        // Despite its name, mBody holds the request path, not a body.
        String mBody = String.format(VERIFY_TOKEN, code);

        // Logs the full path, code included, on every call.
        RceLog.e(TAG, mBody);

        // This post overload takes no parameter map, so all the input travels in the path.
        taskDispatcher.getHttpClientHelper().post(mBody,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }

                    @Override
                    public void onSuccess(GsonBaseInfo info) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                });
    }

    /**
     * 请求刷新code
     *
     * @param code
     * @param callback
     */
    public void resetToken(String code, final BooleanResultCallback callback) {

        // Same flow as verifyToken with the reset path; for example, code abc posts to
        // /user/qrcode/login/reset/abc.
        String mBody = String.format(RESET_TOKEN, code);

        RceLog.e(TAG, mBody);

        taskDispatcher.getHttpClientHelper().post(mBody,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }

                    @Override
                    public void onSuccess(GsonBaseInfo info) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                });
    }

    /**
     * 确认同意登录
     *
     * @param code
     * @param callback
     */
    public void confirmLogin(String code, final BooleanResultCallback callback) {

        // Same flow again, with the confirm path.
        String mBody = String.format(CONFIRM_LOGIN, code);

        RceLog.e(TAG, mBody);

        taskDispatcher.getHttpClientHelper().post(mBody,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }

                    @Override
                    public void onSuccess(GsonBaseInfo info) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                });
    }

    /**
     * Only delegates to the base class, which stores the context and dispatcher.
     */
    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
    }

}

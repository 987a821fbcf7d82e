/*
 * Subscribes to and unsubscribes from the presence of other accounts over HTTP. On init it
 * registers PresenceNotificationMessage and adds an IMTask receive router that turns incoming
 * notifications into AuthTask login-status updates and EventBus posts. onInit must run on the
 * single instance before any subscribe call, because the requests go through the taskDispatcher
 * set there. The login-status helpers fix the three titles Login_Status_Mobile, Login_Status_Web
 * and Login_Status_PC and delegate to the general subscribe and unsubscribe.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 状态订阅任务
 */
public class PresenceTask extends ITask {

    private static final String PRESENCE_SUBSCRIBE = "/presence/subscribe";
    private static final String PRESENCE_UNSUBSCRIBE = "/presence/unsubscribe";
    private static final String PRESENCE_PUBLISH = "/presence/publish";

    /**
     * The holder class is loaded on the first call, which creates the one instance on first use.
     */
    public static PresenceTask getInstance() {
        return Holder.presenceTask;
    }

    private static class Holder {
        private static final PresenceTask presenceTask = new PresenceTask();
    }

    private PresenceTask() {

    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        //注册消息类型
        RongIMClient.registerMessageType(PresenceNotificationMessage.class);
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int i, boolean hasReceived, boolean offline) {

                // Returns true for every PresenceNotificationMessage, even when its content is
                // null, and false for any other message type.
                if (message.getContent() instanceof PresenceNotificationMessage) {
                    PresenceNotificationMessage content = (PresenceNotificationMessage) message.getContent();
                    RLog.i(TAG, "onReceive PresenceNotificationMessage ：" + content);
                    // Logging, the AuthTask update and the EventBus post happen only for non-null
                    // content, in that order.
                    if (content != null) {
                        RLog.i(TAG, "onReceive PresenceNotificationMessage value:" + content.getValue());
                        RLog.i(TAG, "onReceive PresenceNotificationMessage title:" + content.getTitle());
                        AuthTask.getInstance().updateLoginStatuses(content);
                        EventBus.getDefault().post(content);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void subscribe(List<String> accounts, String[] titles, long duration, boolean fetchData, final SimpleResultCallback<PresenceInfo> callback) {
        // Returns silently when accounts or titles is null or empty, so the callback is never
        // invoked and a caller waiting on it gets neither success nor failure.
        if (accounts == null || accounts.size() == 0 || titles == null || titles.length == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("target_ids", accounts);
        params.put("titles", titles);
        // Passed through unchanged; the login-status helpers send 0.
        params.put("duration", duration);
        params.put("fetch_data", fetchData);

        // Results are forwarded to the caller's callback. A null callback is allowed, and both
        // outcomes are then dropped.
        taskDispatcher.getHttpClientHelper().post(PRESENCE_SUBSCRIBE, params, new HttpClientHelper.Callback<PresenceInfo>() {
            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (callback != null) {
                    callback.onFail(rceErrorCode);
                }
            }

            @Override
            public void onSuccess(PresenceInfo presenceInfo) {
                if (callback != null) {
                    callback.onSuccess(presenceInfo);
                }
            }
        });
    }

    public void subscribeLoginStatus(List<String> accounts, final SimpleResultCallback<PresenceInfo> callback) {
        // fetch_data follows whether a callback was given: true with one, false with null.
        subscribe(accounts, new String[]{"Login_Status_Mobile", "Login_Status_Web", "Login_Status_PC"}, 0L, callback != null, callback);
    }

    public void subscribeLoginStatus(String account, SimpleResultCallback<PresenceInfo> callback) {
        // Wraps the one account in a list without the null or empty check that
        // unsubscribeLoginStatus(String) makes.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        subscribeLoginStatus(accounts, callback);
    }

    public void unsubscribe(List<String> accounts, String[] titles) {
        if (accounts == null || accounts.size() == 0 || titles == null || titles.length == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("target_ids", accounts);
        params.put("titles", titles);
        // Both callbacks are empty, so the outcome of an unsubscribe is never reported to the
        // caller.
        taskDispatcher.getHttpClientHelper().post(PRESENCE_UNSUBSCRIBE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode rceErrorCode) {

            }

            @Override
            public void onSuccess(GsonBaseInfo o) {

            }
        });
    }

    public void unsubscribeLoginStatus(List<String> accounts) {
        // Checked here as well as in unsubscribe, before the title array is built.
        if (accounts == null || accounts.size() == 0) {
            return;
        }
        // Same three titles as subscribeLoginStatus, listed in a different order.
        unsubscribe(accounts, new String[]{
                "Login_Status_Mobile", "Login_Status_PC", "Login_Status_Web"
        });
    }

    public void unsubscribeLoginStatus(String account) {
        // A null or empty account returns without sending a request.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        unsubscribeLoginStatus(accounts);
    }

}

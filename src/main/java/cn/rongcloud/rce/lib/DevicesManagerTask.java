/*
 * Handles multi-client state for the signed-in user. It makes server calls for the multi-client
 * status, the PC screen lock and unlock, and the mobile notification switch. onInit registers a
 * message router that drops messages sent before the cached refresh or login time and forwards the
 * rest to EventBus. The router also tracks whether another client is online in the static
 * webIsOnline flag, and on a device clear command for this device it wipes local files, the
 * database and caches. onConnectSuccess applies a default push setting once per user and remembers
 * that in shared preferences.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.RCEDeviceMonitorMessage;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.message.UserTypeChangedMessage;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 多端管理
 */
public class DevicesManagerTask extends ITask {
    //通用scope
    public static final String SCOPE = "multiclient";
    /**
     * Name of the shared preferences file that holds the per-user "isSettingPush_" flags.
     */
    public static final String RCE_PUSH_SETTING_SP = "RcePushSettingSp";
    public static final String MOBILE_NOTIFY = "mobile_notify";
    public static final String PC_LOCK_SCREEN = "pc_lock_screen";
    /**
     * MULTI_CLIENT is read with GET and PUT_MOBILE_NOTIFY is written with PUT. Both are paths
     * passed to HttpClientHelper.
     */
    private static final String MULTI_CLIENT = "/usetting/multiclient/";
    private static final String PUT_MOBILE_NOTIFY = "/usetting/multiclient/mobile_notify";

    /**
     * 设置锁屏
     */
    private static final String LOCK = "/user/multi_client/lock_screen";

    /**
     * 取消锁屏
     */
    private static final String UNLOCK = "/user/multi_client/unlock_screen";
    /**
     * Set by the router from presence messages. Together with isNotification, it decides the
     * router's return value.
     */
    public static boolean webIsOnline;
    public static boolean isNotification;
    /**
     * Wall-clock time in milliseconds when the last UserTypeChangedMessage was accepted, or 0
     * until one arrives.
     */
    public static long receiveUserTypeTime = 0;

    public static DevicesManagerTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private DevicesManagerTask() {

    }

    /**
     * Fetches the multi-client status with a GET and forwards success or failure unchanged. A null
     * callback is allowed.
     */
    public void getDevicesManagerStatus(final SimpleResultCallback<DevicesManagerStatusInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(MULTI_CLIENT, new HttpClientHelper.Callback<DevicesManagerStatusInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccess(DevicesManagerStatusInfo dmsInfo) {
                if (callback != null) {
                    callback.onSuccess(dmsInfo);
                }
            }
        });
    }

    @Override
    protected void onConnectSuccess(String userId) {
        super.onConnectSuccess(userId);
        //设置默认通知
        SharedPreferences preferences = context.getSharedPreferences(RCE_PUSH_SETTING_SP, Context.MODE_PRIVATE);
        // The flag is keyed by user id, so each account gets the default push setting only on its
        // first successful connect, and later choices are not overwritten. The flag is written as
        // soon as the request starts, not when it succeeds.
        if (!preferences.getBoolean("isSettingPush_" + userId, false)) {
            setDefaultPushSetting();
            preferences.edit().putBoolean("isSettingPush_" + userId, true).apply();
        }
    }

    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);

        // 主动添加消息处理
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(final io.rong.imlib.model.Message message, int i, boolean b, boolean b1) {
                MessageContent messageContent = message.getContent();

                if (messageContent instanceof RCEMultiClientMessage) {
                    RCEMultiClientMessage rceMessage = (RCEMultiClientMessage) messageContent;
                    //本地过滤过时的多端消息
                    long lastRefreshTime = CacheTask.getInstance().getRefreshTime();
                    // Only REQUEST actions sent after the last refresh time are passed on; older
                    // multi-client messages are ignored.
                    if (lastRefreshTime < message.getSentTime() && rceMessage.getActionType().getValue() == RCEMultiClientMessage.ActionType.REQUEST.getValue()) {
                        EventBus.getDefault().post(rceMessage);
                        //应用在后台时发送通知
                        if (SystemUtil.isInBackground(context)) {
                            sendNotification(context, message);
                        }
                    }
                } else if (messageContent instanceof PresenceNotificationMessage) {
                    //判断其他客户端的在线状态
                    final PresenceNotificationMessage presenceNotificationMessage = (PresenceNotificationMessage) messageContent;
                    // Presence messages titled Login_Status_Mobile are skipped. Other presence
                    // messages count only when their target is the current user: "offline" clears
                    // webIsOnline, and any other value sets it.
                    if ("Login_Status_Mobile".equals(presenceNotificationMessage.getTitle())) {
                        //忽略移动端登录状态
                    } else if (CacheTask.getInstance().getUserId().equals(presenceNotificationMessage.getTargetId())) {
                        if ("offline".equals(presenceNotificationMessage.getValue())) {//其他客户端下线
                            webIsOnline = false;
                        } else {//其他客户端上线
                            webIsOnline = true;
                        }
                    }
                } else if (messageContent instanceof RCEDeviceMonitorMessage) {
                    /**
                     * 管理设备消息
                     */
                    RCEDeviceMonitorMessage deviceMonitorMessage = (RCEDeviceMonitorMessage) messageContent;
                    //本地过滤过时的deviceMonitorMessage
                    long lastLoginTime = CacheTask.getInstance().getLoginLastTime();
                    // Device messages sent before the last login are ignored, and only those
                    // naming this device's id act. Each such message is posted to EventBus, after
                    // a CLEAR action has been handled.
                    if (lastLoginTime < message.getSentTime()) {
                        String deviceId = DeviceUtils.getDeviceId(context);
                        if (deviceMonitorMessage.getDeviceId().equals(deviceId)) {
                            if (deviceMonitorMessage.getActionType().getValue() == RCEDeviceMonitorMessage.ActionType.CLEAR.getValue()) {
                                // appKey is read before the caches are cleared and is only logged.
                                // cleanAppCache runs before the cache clears because it builds its
                                // paths from the cached app key and user id.
                                String appKey = CacheTask.getInstance().getAppKey();
                                cleanAppCache();
                                CacheTask.getInstance().clearAccountCache();
                                CacheTask.getInstance().clearAllCache();
                                CacheTask.getInstance().cleanCurrentLoginRecord();
                                RceLog.e("DeviceMonitor appKey:", appKey);
                            }
                            EventBus.getDefault().post(deviceMonitorMessage);
                        }
                    }
                } else if (messageContent instanceof UserTypeChangedMessage) {
                    UserTypeChangedMessage userTypeChangedMessage = (UserTypeChangedMessage) messageContent;
                    long lastLoginTime = CacheTask.getInstance().getLoginLastTime();
                    // An accepted user type change stamps receiveUserTypeTime, clears all caches
                    // and the login record, then notifies subscribers.
                    if (lastLoginTime < message.getSentTime()) {
                        receiveUserTypeTime = System.currentTimeMillis();
                        CacheTask.getInstance().clearAllCache();
                        CacheTask.getInstance().cleanCurrentLoginRecord();
                        EventBus.getDefault().post(userTypeChangedMessage);
                    }
                }
                // 其他客户端在线且开启通知时返回 true
                if (!webIsOnline || !isNotification) {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds a system-conversation notification from the message's object name, target id and
     * received time, with fixed title and content strings, and shows it through RongPushClient.
     */
    public void sendNotification(Context context, io.rong.imlib.model.Message message) {
        PushNotificationMessage pushMessage = new PushNotificationMessage();
        pushMessage.setObjectName(message.getObjectName());
        pushMessage.setTargetId(message.getTargetId());
        pushMessage.setReceivedTime(message.getReceivedTime());
        pushMessage.setConversationType(RongPushClient.ConversationType.SYSTEM);

        //通知栏,标题
        pushMessage.setPushTitle("示例应用");
        //内容
        pushMessage.setPushContent("解锁你的电脑端 示例应用");
        RongPushClient.sendNotification(context, pushMessage);
    }

    /**
     * 锁定pc端
     */
    public void setComputerLock(final BooleanResultCallback callback) {
        // Lock and unlock both send platform set to the PC value. Success reports true and ignores
        // the response body.
        Map<String, Object> params = new HashMap<>();

        params.put("platform", RCEMultiClientMessage.PlatformType.PC.getValue());

        taskDispatcher.getHttpClientHelper().post(LOCK, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * 解锁PC端
     */
    public void setComputerUnLock(final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();

        params.put("platform", RCEMultiClientMessage.PlatformType.PC.getValue());

        // Same request shape as setComputerLock, sent to the unlock path.
        taskDispatcher.getHttpClientHelper().post(UNLOCK, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * 清除app缓存
     */
    private void cleanAppCache() {
        // The path is filesDir/<cache app key>/<user id>/storage. The database deleted below is
        // named <user id>_rce_db.
        String fileDirPath = context.getFilesDir().getPath() + "/" + CacheTask.getInstance().getCacheAppkey() + "/" + CacheTask.getInstance().getUserId() + "/storage";

        File fileDir = new File(fileDirPath);
        //删除文件和文件夹
        if (fileDir.exists()) {
            // File.delete removes only an empty directory or a file, so children are removed first.
            deleteRecursively(fileDir);
        }
        //清空数据库
        context.deleteDatabase(CacheTask.getInstance().getUserId() + "_rce_db");
    }

    /**
     * Depth-first delete: each child first, then the file itself. listFiles returns null for a
     * plain file, which ends the recursion, and delete results are not checked.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Turns push receiving on when reading the push status fails with any error other than
     * RC_PUSHSETTING_CONFIG_NOT_OPEN. A successful read changes nothing, and the outcome of
     * setPushReceiveStatus is ignored.
     */
    public void setDefaultPushSetting() {
        //当用户不曾进行推送设置的时候，我们执行默认的开启动作。
        RongIMClient.getInstance().getPushReceiveStatus(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (errorCode != RongIMClient.ErrorCode.RC_PUSHSETTING_CONFIG_NOT_OPEN) {
                    RongIMClient.getInstance().setPushReceiveStatus(true, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 设置手机端通知状态
     */
    public void setNotificationStatus(boolean isOpen, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The body carries value = isOpen. Success reports true whatever the response contains.
        params.put("value", isOpen);
        taskDispatcher.getHttpClientHelper().put(PUT_MOBILE_NOTIFY, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    private static class SingleTonHolder {
        /**
         * Created when getInstance first loads the holder class; it is the only instance the
         * private constructor produces.
         */
        private static DevicesManagerTask sIns = new DevicesManagerTask();
    }

}

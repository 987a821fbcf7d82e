/*
 * Wraps the RongIMClient SDK as a lazily created singleton for the meeting library. init sets the
 * navigation server, initializes the SDK and registers three custom message types so incoming
 * payloads decode into them. It also installs one SDK-level receive listener, one recall listener
 * and one connection listener. The receive and recall listeners fan out to lists that other code
 * fills through the add and remove methods, and that fan-out happens only after init has run. The
 * remaining methods forward chat-room, messaging and session calls, and messages built here are
 * addressed to the meeting id held in CacheManager.
 */
package cn.rongcloud.sealmeetinglib.client;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeetinglib.adapter.SendMessageAdapter;
import cn.rongcloud.sealmeetinglib.bean.message.DeviceControlMessage;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingNotifyMessage;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingPingMessage;
import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IMClient {

    private static final String LIVE_URL_KEY = "liveUrl";
    /**
     * Number of members requested with chat-room info.
     */
    private static final int DEF_MEMBER_COUNT = 20;
    private static final int DEFAULT_MESSAGE_COUNT = -1;
    /**
     * Each list is locked on itself by add, remove and the dispatch loop, so another thread cannot
     * change it during dispatch. A listener must not add or remove listeners from inside its own
     * callback: the same thread already holds the lock, so the list would change mid-iteration.
     * Duplicates are allowed; a listener added twice is called twice, and one remove drops one
     * copy.
     */
    private final List<RongIMClient.OnReceiveMessageListener> onReceiveMessageListeners = new ArrayList<>();
    private final List<RongIMClient.OnRecallMessageListener> onRecallMessageListeners = new ArrayList<>();

    public static IMClient getInstance() {
        return IMClientHelper.INSTANCE;
    }

    public void addMessageRecallListener(RongIMClient.OnRecallMessageListener listener) {
        synchronized (onRecallMessageListeners) {
            onRecallMessageListeners.add(listener);
        }
    }

    /**
     * The holder class loads on the first getInstance call, so INSTANCE is created lazily, and the
     * JVM's class initialization makes that creation happen once.
     */
    private static class IMClientHelper {
        private static final IMClient INSTANCE = new IMClient();
    }

    public void addMessageReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        synchronized (onReceiveMessageListeners) {
            onReceiveMessageListeners.add(listener);
        }
    }

    /**
     * 连接 IM
     *
     * @param token    IM 连接 token
     * @param callback IM 连接状态回调
     */
    public void connect(String token, RongIMClient.ConnectCallback callback) {
        SLog.e("SealMeetingIM", "start connect to IM");
        RongIMClient.connect(token, callback);
    }

    public void disconnect() {
        SLog.e("SealMeetingIM", "IM call disconnect");
        RongIMClient.getInstance().disconnect();
    }

    public void getAllChatRoomEntries(String chatRoomId, @NonNull RongIMClient.ResultCallback<Map<String, String>> callback) {
        RongIMClient.getInstance().getAllChatRoomEntries(chatRoomId, callback);
    }

    public void getChatRoomEntry(String chatRoomId, String key, @NonNull RongIMClient.ResultCallback<Map<String, String>> callback) {
        RongIMClient.getInstance().getChatRoomEntry(chatRoomId, key, callback);
    }


    /**
     * 获取聊天室信息
     *
     * @param chatRoomId 聊天室 ID
     * @param callback   获取聊天室信息回调
     */
    public void getChatRoomInfo(String chatRoomId, RongIMClient.ResultCallback<ChatRoomInfo> callback) {
        // Passes the member count and a descending member order to the SDK.
        RongIMClient.getInstance().getChatRoomInfo(chatRoomId, DEF_MEMBER_COUNT, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC, callback);
    }

    public void getHistoryMessage(String chatRoomId, IRongCallback.IChatRoomHistoryMessageCallback callback) {
        // Passes record time 0, a count of 20 and ascending timestamp order.
        RongIMClient.getInstance().getChatroomHistoryMessages(chatRoomId, 0, 20, RongIMClient.TimestampOrder.RC_TIMESTAMP_ASC, callback);
    }

    /**
     * 初始化 IM
     *
     * @param context 安卓全局 Context
     */
    public void init(Context context, String rongKey, String rongIMNavi) {
        SLog.e("SealMeeting", "init im, rongKey:" + rongKey + ", navi:" + rongIMNavi);
        // Only null is replaced with the built-in default; an empty string is passed through
        // unchanged.
        if (rongIMNavi == null) {
            rongIMNavi = "https://203.0.113.10:14020";
        }

        // Server info is set before SDK initialization.
        RongIMClient.setServerInfo(rongIMNavi, "");
        RongIMClient.init(context, rongKey, true);
        // A registration exception is only printed, and init goes on to install the listeners.
        try {
            RongIMClient.registerMessageType(OperationMemberMessage.class);
            RongIMClient.registerMessageType(MeetingNotifyMessage.class);
            RongIMClient.registerMessageType(DeviceControlMessage.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are called in the order they were added, and the first one that returns true
        // stops the rest. With A, B and C registered and B returning true, C never sees the
        // message. The SDK is always told true, whether or not a listener handled it.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                SLog.e("SealMeetingIM", "onReceived message. tag:" + message.getObjectName());
                synchronized (onReceiveMessageListeners) {
                    if (onReceiveMessageListeners.size() > 0) {
                        for (RongIMClient.OnReceiveMessageListener lis : onReceiveMessageListeners) {
                            if (lis.onReceived(message, left)) {
                                break;
                            }
                        }
                    }
                    return true;
                }
            }
        });
        // Same first-true-wins dispatch as for received messages, but the SDK is always told
        // false.
        RongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
                synchronized (onRecallMessageListeners) {
                    if (onRecallMessageListeners.size() > 0) {
                        for (RongIMClient.OnRecallMessageListener lis : onRecallMessageListeners) {
                            if (lis.onMessageRecalled(message, recallNotificationMessage)) {
                                break;
                            }
                        }

                    }
                    return false;
                }
            }
        });

        // 监听 IM 的连接状态
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // 将 IM 的连接状态以及被踢下线的事件发送
                EventBus.getDefault().post(new LibEvent.ImConnectionState(connectionStatus));
                // ImConnectionState has already been posted for every change. NETWORK_UNAVAILABLE,
                // UNCONNECTED and TIMEOUT also post ImConnectionStateOffLine, a kick by another
                // client disconnects and then posts OnOffLineEvent, and every other state posts
                // only the first event.
                switch (connectionStatus) {

                    case NETWORK_UNAVAILABLE:
                    case UNCONNECTED:
                    case TIMEOUT:
                        EventBus.getDefault().post(new LibEvent.ImConnectionStateOffLine(connectionStatus));
                        break;

                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        // Disconnecting before posting means subscribers to OnOffLineEvent already
                        // see a disconnected client.
                        disconnect();
                        SLog.e("SealMeetingIM", "By offline");
                        EventBus.getDefault().post(new LibEvent.OnOffLineEvent());
                        break;
                }
            }
        });
    }


    /**
     * 加入聊天室
     *
     * @param liveId   聊天室 ID
     * @param callBack 加入 IM 聊天室回调
     */
    public void joinImRoom(String liveId, RongIMClient.ResultCallback<String> callBack) {
        // A null or empty id fails at once with PARAMETER_ERROR, without calling the SDK. Every
        // path here accepts a null callBack.
        if (liveId == null || liveId.isEmpty()) {
            SLog.e("SealMeetingIM", "Join IM room failed, roomID is null");
            if (callBack != null) {
                callBack.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // On success the callback receives the same liveId that was passed in.
        RongIMClient.getInstance().joinChatRoom(liveId, DEFAULT_MESSAGE_COUNT, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingIM", "Join IM room successfully");
                if (callBack != null) {
                    callBack.onSuccess(liveId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                SLog.e("SealMeetingIM", "join chat room error, error msg:"
                        + errorCode.getMessage() + " , error code" + errorCode.getValue());
                if (callBack != null) {
                    callBack.onError(errorCode);
                }
            }
        });
    }

    public void logout() {
        SLog.e("SealMeetingIM", "IM call logout");
        RongIMClient.getInstance().logout();
    }

    public void quitChatRoom(String liveId, RongIMClient.ResultCallback<String> callBack) {
        // The id goes to the SDK as given. On success the callback gets that id back, and a null
        // callBack is allowed.
        RongIMClient.getInstance().quitChatRoom(liveId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingIM", "quitRoomSuccess");
                if (callBack != null) {
                    callBack.onSuccess(liveId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                SLog.e("SealMeetingIM", "quit chat room error, error msg:"
                        + errorCode.getMessage() + " , error code" + errorCode.getValue());
                if (callBack != null) {
                    callBack.onError(errorCode);
                }
            }
        });
    }

    public void recallMessage(Message message, String pushContent, RongIMClient.ResultCallback<RecallNotificationMessage> callback) {
        RongIMClient.getInstance().recallMessage(message, pushContent, callback);
    }

    public void removeMessageRecallListener(RongIMClient.OnRecallMessageListener listener) {
        synchronized (onRecallMessageListeners) {
            onRecallMessageListeners.remove(listener);
        }
    }

    public void removeMessageReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        synchronized (onReceiveMessageListeners) {
            onReceiveMessageListeners.remove(listener);
        }
    }

    /**
     * 发送消息
     *
     * @param message  消息
     * @param callback 消息结果回调
     */
    public void sendMessage(Message message, SendMessageAdapter callback) {
        // Sends with null push content and null push data, so only the adapter learns the outcome.
        RongIMClient.getInstance().sendMessage(message, null, null, callback);
    }

    public void setChatRoomEntry(String chatRoomId, String key, String value) {

        // Both callbacks are empty, so the caller cannot learn whether the entry was stored.
        RongIMClient.getInstance().setChatRoomEntry(chatRoomId, key, value, true, false, "", new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public void setChatRoomSpeakEntry(String chatRoomId, String key, String value) {

        // Uses the same SDK arguments as setChatRoomEntry and differs only in logging the outcome.
        RongIMClient.getInstance().setChatRoomEntry(chatRoomId, key, value, true, false, "", new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.i("TAG", "存speak" + value);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("TAG", "存speak" + errorCode);

            }
        });
    }


    public Message transformMeetingPingMessage(MeetingPingMessage content) {
        // Uses the meeting id from CacheManager as the chat-room target id, so it must be set
        // before this is called.
        return Message.obtain(CacheManager.getInstance().getMeetingId(), Conversation.ConversationType.CHATROOM, content);
    }

    /**
     * 根据 TextMessage 类型创建一个 Message 对象
     */
    public Message transformMessage(TextMessage content) {
        return Message.obtain(CacheManager.getInstance().getMeetingId(), Conversation.ConversationType.CHATROOM, content);
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private IMClient() {
    }
}

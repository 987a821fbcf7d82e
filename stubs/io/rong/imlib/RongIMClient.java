// Stand-in for the IM client library (io.rong.imlib.RongIMClient, not served). It does the IM service's work
// on this machine: connect takes the token that the app-server stand-in hands out (base64 of "userId:nonce"),
// sending stores the message (encoded through the type's own encode() and decoded again through its byte[]
// constructor) for the sender and the receiver and calls the receiving user's listeners; history, search,
// unread counts, conversation top and notification status read and change that store (LocalImStore). A user of
// this machine signed in on another phone (not this app) gets their messages through that phone's listener. A media
// message's file is first kept by the service, which gives the message its address (a file: URL of its copy).
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.RecallNotificationMessage;

public class RongIMClient {

    /**
     * Holds only some of the library's error codes, so valueOf turns any other code into UNKNOWN,
     * where the library would return the matching constant.
     */
    public enum ErrorCode {
        UNKNOWN(-1), PARAMETER_ERROR(33003), RC_NET_UNAVAILABLE(30002), RC_MSG_ROUTE_ERROR(30005),
        NOT_IN_GROUP(22406), FORBIDDEN_IN_GROUP(22408), NOT_IN_CHATROOM(23406), RC_CHATROOM_NOT_EXIST(23410),
        RC_MSG_BLOCKED_SENSITIVE_WORD(21501), RC_SETTING_SYNC_FAILED(26002),
        RC_PUSHSETTING_CONFIG_NOT_OPEN(26003), RC_MSG_SIZE_OUT_OF_LIMIT(34003), RC_CONNECTION_UNAVAILABLE(33001),
        RC_RECALL_PARAMETER_INVALID(25101), IPC_DISCONNECT(-2);

        private final int code;

        ErrorCode(int code) { this.code = code; }

        public int getValue() { return code; }

        public String getMessage() { return name(); }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode e : values()) if (e.code == code) return e;
            return UNKNOWN;
        }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1), RC_CONN_TOKEN_INCORRECT(31004), RC_CONN_USER_BLOCKED(31009), RC_CONNECT_TIMEOUT(34006),
        RC_CONN_TOKEN_EXPIRE(31020), RC_CONN_APP_BLOCKED_OR_DELETED(31008);

        private final int code;

        ConnectionErrorCode(int code) { this.code = code; }

        public int getValue() { return code; }

        public static ConnectionErrorCode valueOf(int code) {
            for (ConnectionErrorCode e : values()) if (e.code == code) return e;
            return UNKNOWN;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public enum TimestampOrder {
        RC_TIMESTAMP_DESC, RC_TIMESTAMP_ASC
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public void onDatabaseOpened(DatabaseOpenStatus status) {
        }
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public static abstract class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), UNCONNECTED(2), KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4), CONN_USER_BLOCKED(6), SIGN_OUT(12), SUSPEND(13), TIMEOUT(14);

            private final int code;

            ConnectionStatus(int code) { this.code = code; }

            public int getValue() { return code; }

            public String getMessage() { return name(); }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class OnReceiveMessageWrapperListener implements OnReceiveMessageListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);

        @Override
        public boolean onReceived(Message message, int left) {
            return onReceived(message, left, false, false);
        }
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public interface DestructCountDownTimerListener {
        void onTick(long untilFinished, String messageId);

        void onStop(String messageId);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    /** The other phones of this machine, by the user signed in on each: they receive that user's messages. */
    private static final Map<String, OnReceiveMessageListener> otherPhones = new java.util.concurrent.ConcurrentHashMap<>();

    /** A user of this machine signed in on another phone (null: signed out there) receives their messages there. */
    public static void setOtherPhone(String userId, OnReceiveMessageListener phone) {
        if (phone == null) otherPhones.remove(userId);
        else otherPhones.put(userId, phone);
    }
    private static OnRecallMessageListener recallListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static TypingStatusListener typingStatusListener;

    private Context context;
    private String appKey;
    private String naviServer;
    private String fileServer;
    private String statisticDomain;
    private volatile String currentUserId;
    /** The user whose local store stays open after logout, as a device's database does, until another connects. */
    private volatile String storeUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private boolean reconnectKickEnable;
    private boolean pushReceiveStatus = true;
    private int rLogLevel;
    private final Map<String, Map<String, String>> chatRoomEntries = new ConcurrentHashMap<>();
    private final Map<String, List<String>> chatRoomMembers = new ConcurrentHashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    Context context() {
        return context;
    }

    String appKey() {
        return appKey;
    }

    /**
     * enablePush is ignored here and no push service is started, unlike the library, where it
     * controls whether push is turned on at init.
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.appKey = appKey;
        LocalImStore.get().registerDefaults();
        IMLibExtensionModuleManager.getInstance().onCreate(INSTANCE.context, appKey);
    }

    public static void init(Context context, String appKey) {
        init(context, appKey, true);
    }

    /**
     * Both addresses are only stored and never used here, unlike the library, which sends its
     * navigation and file traffic to these servers.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        INSTANCE.naviServer = naviServer;
        INSTANCE.fileServer = fileServer;
    }

    public static void setStatisticDomain(String domain) {
        INSTANCE.statisticDomain = domain;
    }

    public void switchAppKey(String appKey) {
        this.appKey = appKey;
        logout();
    }

    public void setReconnectKickEnable(boolean enable) {
        this.reconnectKickEnable = enable;
    }

    public void setRLogLevel(int level) {
        this.rLogLevel = level;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        LocalImStore.get().registerType(type);
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        if (types == null) return;
        for (Class<? extends MessageContent> type : types) LocalImStore.get().registerType(type);
    }

    /** The user id the token was issued for, or null when it is no token of the app server. */
    static String userIdOfToken(String token) {
        if (TextUtils.isEmpty(token)) return null;
        try {
            String plain = new String(Base64.decode(token, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
            int i = plain.indexOf(':');
            return i > 0 ? plain.substring(0, i) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        return connect(token, -1, callback);
    }

    /**
     * timeLimit is ignored and the connect finishes at once, unlike the library, where it limits
     * how long the attempt may run before failing with RC_CONNECT_TIMEOUT.
     */
    public static RongIMClient connect(String token, int timeLimit, final ConnectCallback callback) {
        final String userId = userIdOfToken(token);
        if (userId == null) {
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(() -> { if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT); });
            return INSTANCE;
        }
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        INSTANCE.currentUserId = userId;
        INSTANCE.storeUserId = userId;
        IMLibExtensionModuleManager.getInstance().onLogin(token);
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(() -> {
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            }
        });
        return INSTANCE;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        final ConnectionStatusListener l = connectionStatusListener;
        if (l != null) post(() -> l.onChanged(status));
    }

    public void disconnect() {
        IMLibExtensionModuleManager.getInstance().onDisconnect();
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    public void logout() {
        currentUserId = null;
        IMLibExtensionModuleManager.getInstance().onLogout();
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Local time minus server time; the server is this machine. */
    public long getDeltaTime() {
        return 0;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.clear();
        if (listener != null) receiveListeners.add(listener);
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if (listener != null) receiveListeners.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    private static <T> void ok(final ResultCallback<T> cb, final T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    private static void fail(final ResultCallback<?> cb, final ErrorCode code) {
        if (cb != null) post(() -> cb.onError(code));
    }

    private static void ok(final OperationCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    private static void fail(final OperationCallback cb, final ErrorCode code) {
        if (cb != null) post(() -> cb.onError(code));
    }

    /** Hands stored copies to the listeners when they belong to the connected user. */
    static void deliver(List<Message> received) {
        String me = INSTANCE.currentUserId;
        if (me == null) return;
        List<Message> mine = new ArrayList<>();
        for (Message m : received) {
            String owner = LocalImStore.get().ownerOf(m.getMessageId());
            OnReceiveMessageListener phone = owner == null ? null : otherPhones.get(owner);
            if (me.equals(owner)) mine.add(m);
            else if (phone != null) post(() -> phone.onReceived(m, 0));
        }
        for (int i = 0; i < mine.size(); i++) {
            final Message m = mine.get(i);
            final int left = mine.size() - 1 - i;
            post(() -> {
                if (ModuleManager.route(m, left)) return;
                if (IMLibExtensionModuleManager.getInstance().onReceiveMessage(m, left)) return;
                for (OnReceiveMessageListener l : receiveListeners) l.onReceived(m, left);
            });
        }
    }

    // ---- sending ----

    private boolean connected() {
        return currentUserId != null && status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    private Message doSend(Message message) {
        List<Message> copies = LocalImStore.get().send(currentUserId, message);
        deliver(copies);
        return message;
    }

    /**
     * pushContent and pushData are ignored because no push is sent, unlike the library, which puts
     * them in the remote notification shown to a receiver who is offline.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null) {
            if (callback != null) post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        if (!connected()) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) post(() -> callback.onError(message, ErrorCode.RC_CONNECTION_UNAVAILABLE));
            return;
        }
        if (message.getConversationType() == Conversation.ConversationType.GROUP
                && LocalImStore.get().isGroupMuted(message.getTargetId(), currentUserId)) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) post(() -> callback.onError(message, ErrorCode.FORBIDDEN_IN_GROUP));
            return;
        }
        doSend(message);
        if (callback != null) post(() -> {
            callback.onAttached(message);
            callback.onSuccess(message);
        });
    }

    public void sendMessage(Message message, String pushContent, String pushData, final ResultCallback<Message> callback) {
        sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message m) { }
            public void onSuccess(Message m) { if (callback != null) callback.onSuccess(m); }
            public void onError(Message m, ErrorCode e) { if (callback != null) callback.onError(e); }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /**
     * onProgress is never called here because the file is copied in one step, unlike the library,
     * which reports upload progress to this callback while the file goes to its file server.
     */
    public void sendMediaMessage(final Message message, String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallback callback) {
        if (message != null && message.getContent() instanceof io.rong.message.MediaMessageContent && connected()) {
            upload((io.rong.message.MediaMessageContent) message.getContent());
        }
        sendMessage(message, pushContent, pushData, (IRongCallback.ISendMessageCallback) callback);
    }

    /** The service keeps a copy of a media message's file and gives its address, where the receivers fetch it. */
    private static void upload(io.rong.message.MediaMessageContent media) {
        if (media.getMediaUrl() != null || media.getLocalPath() == null || media.getLocalPath().getPath() == null) return;
        java.io.File source = new java.io.File(media.getLocalPath().getPath());
        java.io.File copy = new java.io.File(new java.io.File(System.getProperty("java.io.tmpdir"),
                "im-media/" + java.util.UUID.randomUUID()), source.getName());
        try {
            copy.getParentFile().mkdirs();
            java.nio.file.Files.copy(source.toPath(), copy.toPath());
        } catch (java.io.IOException e) {
            return;
        }
        android.net.Uri url = android.net.Uri.fromFile(copy);
        if (media instanceof io.rong.message.FileMessage) ((io.rong.message.FileMessage) media).setFileUrl(url);
        else media.setMediaUrl(url);
    }

    /**
     * onProgress comes once, at 100, just before onSuccess, unlike the library, which reports the
     * upload progress in steps.
     */
    public void sendImageMessage(final Message message, String pushContent, String pushData, final SendImageMessageCallback callback) {
        sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message m) { if (callback != null) callback.onAttached(m); }
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onProgress(m, 100);
                    callback.onSuccess(m);
                }
            }
            public void onError(Message m, ErrorCode e) { if (callback != null) callback.onError(m, e); }
        });
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        Message m = Message.obtain(targetId, type, content);
        m.setSentTime(sentTime);
        ok(callback, LocalImStore.get().insert(currentUserId, m, Message.MessageDirection.SEND, currentUserId, sentStatus, 0));
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        Message m = Message.obtain(targetId, type, content);
        m.setSentTime(sentTime);
        ok(callback, LocalImStore.get().insert(currentUserId, m, Message.MessageDirection.RECEIVE, senderUserId,
                Message.SentStatus.SENT, receivedStatus == null ? 0 : receivedStatus.getFlag()));
    }

    /**
     * pushContent is ignored here, unlike the library, which uses it in the push sent for the
     * recall.
     */
    public void recallMessage(final Message message, String pushContent, final ResultCallback<RecallNotificationMessage> callback) {
        if (message == null || currentUserId == null) { fail(callback, ErrorCode.RC_RECALL_PARAMETER_INVALID); return; }
        final RecallNotificationMessage notice = new RecallNotificationMessage(currentUserId, message.getSentTime(),
                message.getObjectName());
        notice.setRecallActionTime(System.currentTimeMillis());
        List<Message> changed = LocalImStore.get().recall(message, notice);
        final OnRecallMessageListener l = recallListener;
        String me = currentUserId;
        for (final Message m : changed) {
            if (l != null && !me.equals(m.getSenderUserId()) && me.equals(LocalImStore.get().ownerOf(m.getMessageId()))) {
                post(() -> l.onMessageRecalled(m, notice));
            }
        }
        message.setContent(notice);
        message.setObjectName(LocalImStore.objectNameOf(RecallNotificationMessage.class));
        ok(callback, notice);
    }

    // ---- reading ----

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().history(currentUserId, type, targetId, null, oldestMessageId, count));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        List<String> names = objectName == null ? null : Collections.singletonList(objectName);
        ok(callback, LocalImStore.get().history(currentUserId, type, targetId, names, oldestMessageId, count));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames, long timestamp,
                                   int count, RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().historyByTime(currentUserId, type, targetId, objectNames, timestamp, count,
                direction == RongCommonDefine.GetMessageDirection.FRONT));
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message m = LocalImStore.get().message(messageId);
        if (m == null) fail(callback, ErrorCode.PARAMETER_ERROR);
        else ok(callback, m);
    }

    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().search(currentUserId, type, targetId, keyword, count, beginTime));
    }

    public void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
                                    ResultCallback<List<SearchConversationResult>> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().searchConversations(currentUserId, keyword, types, objectNames));
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().conversations(currentUserId, types));
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().conversation(currentUserId, type, targetId));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().unread(currentUserId, type, targetId));
    }

    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        int total = 0;
        for (Conversation c : LocalImStore.get().conversations(currentUserId, types)) total += c.getUnreadMessageCount();
        ok(callback, total);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        getUnreadCount(callback);
    }

    // ---- changing ----

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        LocalImStore.get().markRead(currentUserId, type, targetId, Long.MAX_VALUE);
        ok(callback, true);
    }

    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        LocalImStore.get().markRead(currentUserId, type, targetId, timestamp);
        ok(callback);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        ok(callback, LocalImStore.get().setReceivedFlag(messageId, receivedStatus == null ? 0 : receivedStatus.getFlag()));
    }

    public void setMessageReadTime(long messageId, long readTime, OperationCallback callback) {
        if (LocalImStore.get().setReadTime((int) messageId, readTime)) ok(callback);
        else fail(callback, ErrorCode.PARAMETER_ERROR);
    }

    public void setMessageExtra(int messageId, String extra, ResultCallback<Boolean> callback) {
        ok(callback, LocalImStore.get().setExtra(messageId, extra));
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (messageIds == null || messageIds.length == 0) { fail(callback, ErrorCode.PARAMETER_ERROR); return; }
        LocalImStore.get().delete(messageIds);
        ok(callback, true);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        LocalImStore.get().clear(currentUserId, type, targetId, Long.MAX_VALUE);
        ok(callback, true);
    }

    /**
     * cleanRemote is ignored and only the local store is cleared, unlike the library, which also
     * deletes the history kept on the server when it is true.
     */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, boolean cleanRemote,
                                     OperationCallback callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        LocalImStore.get().clear(currentUserId, type, targetId, recordTime <= 0 ? Long.MAX_VALUE : recordTime);
        ok(callback);
    }

    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                           OperationCallback callback) {
        cleanHistoryMessages(type, targetId, recordTime, true, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().removeConversation(currentUserId, type, targetId));
    }

    public void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        String owner = storeUserId;
        if (owner == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        for (Conversation c : LocalImStore.get().conversations(owner, types)) {
            LocalImStore.get().removeConversation(owner, c.getConversationType(), c.getTargetId());
        }
        ok((ResultCallback<Object>) callback, Boolean.TRUE);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        setConversationToTop(type, targetId, isTop, true, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate,
                                     ResultCallback<Boolean> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().setTop(currentUserId, type, targetId, isTop, needCreate));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        LocalImStore.get().setNotificationStatus(currentUserId, type, targetId, notificationStatus);
        ok(callback, notificationStatus);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        ok(callback, LocalImStore.get().notificationStatus(currentUserId, type, targetId));
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        LocalImStore.get().setDraft(currentUserId, type, targetId, content);
        ok(callback, true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        Conversation c = LocalImStore.get().conversation(currentUserId, type, targetId);
        ok(callback, c == null ? null : c.getDraft());
    }

    // ---- quiet hours and push ----

    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        LocalImStore.get().setQuietHours(currentUserId, startTime, spanMinutes);
        ok(callback);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        LocalImStore.get().setQuietHours(currentUserId, null, 0);
        ok(callback);
    }

    public void getNotificationQuietHours(final GetNotificationQuietHoursCallback callback) {
        if (callback == null) return;
        if (currentUserId == null) { post(() -> callback.onError(ErrorCode.RC_CONNECTION_UNAVAILABLE)); return; }
        final Object[] q = LocalImStore.get().quietHours(currentUserId);
        post(() -> callback.onSuccess((String) q[0], (Integer) q[1]));
    }

    /**
     * The flag is kept only in this object and changes no delivery, unlike the library, which
     * saves the setting on the server.
     */
    public void setPushReceiveStatus(boolean receive, OperationCallback callback) {
        this.pushReceiveStatus = receive;
        ok(callback);
    }

    public void getPushReceiveStatus(ResultCallback<Boolean> callback) {
        ok(callback, pushReceiveStatus);
    }

    /** No push vendor runs here, so there is no vendor token. */
    public void getVendorToken(ResultCallback<String> callback) {
        ok(callback, "");
    }

    // ---- media files: the media lives at its local uri on this machine ----

    public boolean isFileDownloading(String uid) {
        return false;
    }

    /**
     * Reports success without doing anything, unlike the library, which pauses the running
     * download with this uid.
     */
    public void pauseDownloadMediaFile(String uid, OperationCallback callback) {
        ok(callback);
    }

    // ---- chat rooms (meetings use them): members and key/value entries kept here ----

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (currentUserId == null) { fail(callback, ErrorCode.RC_CONNECTION_UNAVAILABLE); return; }
        List<String> members = chatRoomMembers.computeIfAbsent(chatRoomId, k -> new CopyOnWriteArrayList<>());
        if (!members.contains(currentUserId)) members.add(currentUserId);
        LocalImStore.get().joinChatRoom(currentUserId, chatRoomId);
        ok(callback);
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        List<String> members = chatRoomMembers.get(chatRoomId);
        if (members == null || !members.remove(currentUserId)) { fail(callback, ErrorCode.NOT_IN_CHATROOM); return; }
        LocalImStore.get().quitChatRoom(currentUserId, chatRoomId);
        ok(callback);
    }

    public void getChatRoomInfo(String chatRoomId, int count, ChatRoomInfo.ChatRoomMemberOrder order, ResultCallback<ChatRoomInfo> callback) {
        List<String> members = chatRoomMembers.get(chatRoomId);
        if (members == null) { fail(callback, ErrorCode.RC_CHATROOM_NOT_EXIST); return; }
        List<String> list = new ArrayList<>(members);
        if (order == ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC) Collections.reverse(list);
        ok(callback, new ChatRoomInfo(chatRoomId, members.size(), list.subList(0, Math.min(count, list.size()))));
    }

    public void getChatroomHistoryMessages(String chatRoomId, long recordTime, int count, TimestampOrder order,
                                           final IRongCallback.IChatRoomHistoryMessageCallback callback) {
        if (currentUserId == null) { if (callback != null) post(() -> callback.onError(ErrorCode.RC_CONNECTION_UNAVAILABLE)); return; }
        final List<Message> list = LocalImStore.get().historyByTime(currentUserId, Conversation.ConversationType.CHATROOM,
                chatRoomId, null, order == TimestampOrder.RC_TIMESTAMP_ASC ? Math.max(recordTime, 0) : (recordTime <= 0 ? Long.MAX_VALUE : recordTime),
                count, order != TimestampOrder.RC_TIMESTAMP_ASC);
        final long syncTime = list.isEmpty() ? recordTime : list.get(list.size() - 1).getSentTime();
        if (callback != null) post(() -> callback.onSuccess(list, syncTime));
    }

    /**
     * sendNotification, autoDelete and notificationExtra are ignored: no notification message is
     * sent and the entry is never removed automatically. In the library, sendNotification sends a
     * notification message, and autoDelete removes the entry when its setter leaves the room.
     */
    public void setChatRoomEntry(String chatRoomId, String key, String value, boolean sendNotification, boolean autoDelete,
                                 String notificationExtra, OperationCallback callback) {
        chatRoomEntries.computeIfAbsent(chatRoomId, k -> new ConcurrentHashMap<>()).put(key, value);
        ok(callback);
    }

    public void getChatRoomEntry(String chatRoomId, String key, ResultCallback<Map<String, String>> callback) {
        Map<String, String> all = chatRoomEntries.get(chatRoomId);
        Map<String, String> one = new HashMap<>();
        if (all != null && all.containsKey(key)) one.put(key, all.get(key));
        ok(callback, one);
    }

    public void getAllChatRoomEntries(String chatRoomId, ResultCallback<Map<String, String>> callback) {
        Map<String, String> all = chatRoomEntries.get(chatRoomId);
        ok(callback, all == null ? new HashMap<>() : new HashMap<>(all));
    }
}

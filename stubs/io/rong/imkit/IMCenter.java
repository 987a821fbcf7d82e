// Stand-in for the IM UI kit (io.rong.imkit, not served): the kit's hub over the IM client stand-in. It sends
// through the client after the app's interceptor, hands received messages to the kit's listeners, and tells
// message-event listeners (open conversation screens) of sends, inserts, deletes, recalls and clears.
package io.rong.imkit;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

public class IMCenter {
    public enum VoiceMessageType { Ordinary, HighQuality }

    private static final IMCenter INSTANCE = new IMCenter();
    private Context context;
    private MessageInterceptor messageInterceptor;
    private VoiceMessageType voiceMessageType = VoiceMessageType.HighQuality;
    private final List<RongIMClient.OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<RongIMClient.ConnectionStatusListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<MessageEventListener> messageEventListeners = new CopyOnWriteArrayList<>();

    private IMCenter() {
    }

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        INSTANCE.context = context.getApplicationContext();
        RongIMClient.init(context, appKey, true);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                return INSTANCE.dispatchReceived(message, left);
            }
        });
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                for (RongIMClient.ConnectionStatusListener l : INSTANCE.connectionListeners) {
                    l.onChanged(status);
                }
            }
        });
    }

    boolean dispatchReceived(Message message, int left) {
        // Here both this call and the listeners below always get false for hasPackage and offline;
        // the kit passes the received message's real values.
        if (messageInterceptor != null && messageInterceptor.interceptReceivedMessage(message, left, false, false)) {
            return true;
        }
        boolean handled = false;
        for (RongIMClient.OnReceiveMessageWrapperListener l : receiveListeners) {
            handled |= l.onReceived(message, left, false, false);
        }
        for (MessageEventListener l : messageEventListeners) {
            l.onInsertMessage(new InsertEvent(message));
        }
        return handled;
    }

    public Context getContext() {
        return context;
    }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        receiveListeners.add(listener);
    }

    public void addConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionListeners.remove(listener);
    }

    public void addMessageEventListener(MessageEventListener listener) {
        messageEventListeners.add(listener);
    }

    public void removeMessageEventListener(MessageEventListener listener) {
        messageEventListeners.remove(listener);
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        this.messageInterceptor = interceptor;
    }

    public void setVoiceMessageType(VoiceMessageType type) {
        this.voiceMessageType = type;
    }

    public VoiceMessageType getVoiceMessageType() {
        return voiceMessageType;
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) {
            return;
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                notifySend(new SendEvent(SendEvent.ATTACH, m, null));
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (messageInterceptor != null) messageInterceptor.interceptOnSentMessage(m);
                notifySend(new SendEvent(SendEvent.SUCCESS, m, null));
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                notifySend(new SendEvent(SendEvent.ERROR, m, errorCode));
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    private void notifySend(SendEvent event) {
        for (MessageEventListener l : messageEventListeners) {
            l.onSendMessage(event);
        }
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallback callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) {
            return;
        }
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message m, int progress) {
                if (callback != null) callback.onProgress(m, progress);
            }

            @Override
            public void onCanceled(Message m) {
                if (callback != null) callback.onCanceled(m);
            }

            @Override
            public void onAttached(Message m) {
                for (MessageEventListener l : messageEventListeners) l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.ATTACH, m));
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                for (MessageEventListener l : messageEventListeners) l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.SUCCESS, m));
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                for (MessageEventListener l : messageEventListeners) l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.ERROR, m));
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                for (MessageEventListener l : messageEventListeners) l.onInsertMessage(new InsertEvent(message));
                if (callback != null) callback.onSuccess(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    public void recallMessage(final Message message, String pushContent) {
        RongIMClient.getInstance().recallMessage(message, pushContent, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notification) {
                for (MessageEventListener l : messageEventListeners) {
                    l.onRecallEvent(new RecallEvent(message.getConversationType(), message.getTargetId(), message.getMessageId(), notification));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    public void deleteMessages(final Conversation.ConversationType type, final String targetId, final int[] messageIds,
                               final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                for (MessageEventListener l : messageEventListeners) l.onDeleteMessage(new DeleteEvent(type, targetId, messageIds));
                if (callback != null) callback.onSuccess(ok);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    public void deleteRemoteMessages(final Conversation.ConversationType type, final String targetId, final Message[] messages,
                                     final RongIMClient.OperationCallback callback) {
        int[] ids = new int[messages.length];
        for (int i = 0; i < messages.length; i++) ids[i] = messages[i].getMessageId();
        deleteMessages(type, targetId, ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    public void clearMessages(final Conversation.ConversationType type, final String targetId,
                              final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                for (MessageEventListener l : messageEventListeners) l.onClearMessages(new ClearEvent(type, targetId));
                if (callback != null) callback.onSuccess(ok);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    public void removeConversation(final Conversation.ConversationType type, final String targetId,
                                   final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                for (MessageEventListener l : messageEventListeners) l.onRefreshEvent(new RefreshEvent(type, targetId));
                if (callback != null) callback.onSuccess(ok);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    /** A user's name or portrait has come in or changed; open conversations redraw their rows. */
    public void refreshUserInfo() {
        for (MessageEventListener l : messageEventListeners) l.onRefreshEvent(new RefreshEvent(null, null));
    }

    /** The caller has changed the message's sent status; open screens redraw it. */
    public void setMessageSentStatus(final Message message, final RongIMClient.ResultCallback<Boolean> callback) {
        // Nothing is stored here and the result is always true; the kit's version first updates
        // the stored sent status through the IM client, then refreshes.
        for (MessageEventListener l : messageEventListeners) {
            l.onRefreshEvent(new RefreshEvent(message.getConversationType(), message.getTargetId()));
        }
        if (callback != null) callback.onSuccess(true);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      final RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content,
                System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        for (MessageEventListener l : messageEventListeners) l.onInsertMessage(new InsertEvent(message));
                        if (callback != null) callback.onSuccess(message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) callback.onError(e);
                    }
                });
    }

    /** Fetches a media message's file into the app's cache, sets its local path and tells the screens. */
    public void downloadMediaMessage(final Message message, final IRongCallback.IDownloadMediaMessageCallback callback) {
        final io.rong.message.MediaMessageContent media = (io.rong.message.MediaMessageContent) message.getContent();
        final java.io.File dir = new java.io.File(context.getCacheDir(), "media");
        final String name = media.getName() != null ? media.getName() : message.getUId() != null ? message.getUId() : String.valueOf(message.getMessageId());
        MediaDownloader.download(media.getMediaUrl(), new java.io.File(dir, name), new MediaDownloader.Listener() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) callback.onProgress(message, progress);
            }

            @Override
            public void onDone(java.io.File file) {
                media.setLocalPath(android.net.Uri.fromFile(file));
                for (MessageEventListener l : messageEventListeners) l.onDownloadMessage(new io.rong.imkit.event.actionevent.DownloadEvent(io.rong.imkit.event.actionevent.DownloadEvent.SUCCESS, message));
                if (callback != null) callback.onSuccess(message);
            }

            @Override
            public void onFail() {
                for (MessageEventListener l : messageEventListeners) l.onDownloadMessage(new io.rong.imkit.event.actionevent.DownloadEvent(io.rong.imkit.event.actionevent.DownloadEvent.ERROR, message));
                if (callback != null) callback.onError(message, RongIMClient.ErrorCode.valueOf(-1));
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCanceled(message);
            }
        });
    }

    public void cancelDownloadMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        io.rong.message.MediaMessageContent media = (io.rong.message.MediaMessageContent) message.getContent();
        MediaDownloader.cancel(media.getMediaUrl());
        if (callback != null) callback.onSuccess();
    }

    public void downloadMediaFile(String uid, String fileUrl, String fileName, String path,
                                  final IRongCallback.IDownloadMediaFileCallback callback) {
        MediaDownloader.download(android.net.Uri.parse(fileUrl), new java.io.File(path, fileName), new MediaDownloader.Listener() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) callback.onProgress(progress);
            }

            @Override
            public void onDone(java.io.File file) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail() {
                if (callback != null) callback.onError(RongIMClient.ErrorCode.valueOf(-1));
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCanceled();
            }
        });
    }

    public void setConversationToTop(final Conversation.ConversationType type, final String targetId, boolean isTop,
                                     boolean needCreate, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, needCreate, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }
}

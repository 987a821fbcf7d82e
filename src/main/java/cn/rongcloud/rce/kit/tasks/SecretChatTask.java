/*
 * Manages the self-destruct time of each encrypted conversation. The time is kept in a private
 * SharedPreferences file keyed by target id, next to the sent time of the message that last
 * changed it. onInit registers the three secret-chat message types and adds two routers. The
 * receive router adopts newer incoming time changes, and the send router marks outgoing encrypted
 * messages as destructing. setSelfDestructTime sends a time-change message and stores the value
 * once the send succeeds. onInit must run first, because it sets the mContext that the routers and
 * setSelfDestructTime read.
 */
package cn.rongcloud.rce.kit.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.message.SecretChatCanceledMessage;
import cn.rongcloud.rce.lib.message.SecretChatPromptMessage;
import cn.rongcloud.rce.lib.message.SelfDestructTimeMessage;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.common.RLog;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SecretChatTask extends ITask {
    private final static String TAG = "SecretChatTask";
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private final static SecretChatTask sInstance = new SecretChatTask();
    private Context mContext;
    /**
     * Name of the preferences file. For each target id, the destruct time is stored under the id
     * itself, and the sent time of the last change under the id plus LAST_MODIFIED_TIME.
     */
    private static final String SELF_DESTRUCT_TIME = "self_destruct_time";
    private static final String LAST_MODIFIED_TIME = "_last_modified_time";

    private SecretChatTask() {
    }

    public static SecretChatTask getInstance() {
        return sInstance;
    }

    /**
     * Returns 0 when nothing is stored for the target, and the send router then leaves messages
     * unmarked.
     */
    public static long getSelfDestructTime(Context context, String targetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(targetId, 0);
    }

    /**
     * Both values are written in one edit, and commit writes synchronously, so a read right
     * afterwards sees the new pair.
     */
    public static void saveSelfDestructTime(Context context, String targetId, long selfDestructTime, long lastModifiedTime) {
        context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE).edit()
                .putLong(targetId, selfDestructTime)
                .putLong(targetId + LAST_MODIFIED_TIME, lastModifiedTime)
                .commit();
    }

    /**
     * Returns 0 when unset, so the first time-change message with a positive sent time is always
     * accepted.
     */
    private static long getLastModifiedTime(Context context, String targetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(targetId + LAST_MODIFIED_TIME, 0);
    }

    /**
     * Removes both keys, so the next time change of any age is accepted again.
     */
    public static void clearSelfDestructTime(Context context, String targetId) {
        context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE).edit()
                .remove(targetId)
                .remove(targetId + LAST_MODIFIED_TIME)
                .commit();
    }

    @Override
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        mContext = context;

        List<Class<? extends MessageContent>> typeList = new ArrayList<>();
        typeList.add(SelfDestructTimeMessage.class);
        typeList.add(SecretChatPromptMessage.class);
        typeList.add(SecretChatCanceledMessage.class);
        // Registering these content types lets the IM client build the secret-chat messages when
        // they arrive.
        RongIMClient.registerMessageType(typeList);

        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int i, boolean b, boolean b1) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof SelfDestructTimeMessage) {
                    long selfDestructTime = ((SelfDestructTimeMessage) messageContent).getSelfDestructTime();
                    long sentTime = message.getSentTime();
                    // The newer change wins by sent time. For example, if the stored last change
                    // is 1000, a message sent at 900 is ignored, while one sent at 1200 replaces
                    // the time and records 1200. The event is posted only when the stored value
                    // changed.
                    if (sentTime > getLastModifiedTime(mContext, message.getTargetId())) {
                        saveSelfDestructTime(mContext, message.getTargetId(), selfDestructTime, sentTime);
                        EventBus.getDefault().post(new Event.UpdateSelfDestructTimeEvent());
                    }
                }
                // The receive router returns false for every message, secret-chat or not.
                return false;
            }
        });

        IMTask.getInstance().addSendMessageRouter(new IMTask.SendMessageRouter() {
            @Override
            public Message onSend(Message message) {
                RLog.d(TAG, "onSend in SecretChatTask with msg -> " + message.toString());
                // Only encrypted conversations with a positive stored time are changed; every
                // other message passes through unaltered.
                if (message.getConversationType() == Conversation.ConversationType.ENCRYPTED) {
                    long saveTime = getSelfDestructTime(mContext, message.getTargetId());
                    if (saveTime > 0) {
                        MessageContent messageContent = message.getContent();
                        // Content types outside isDestructMessage are sent without the destruct
                        // flag, even in a secret chat.
                        if (!isDestructMessage(messageContent)) {
                            return message;
                        }

                        message.getContent().setDestruct(true);
                        // Voice and sight messages get their duration added to the stored time.
                        // For example, a stored time of 10 and a duration of 6 give a destruct
                        // time of 16.
                        if (messageContent instanceof VoiceMessage) {
                            int duration = ((VoiceMessage) messageContent).getDuration();
                            saveTime += duration;
                        } else if (messageContent instanceof SightMessage) {
                            int duration = ((SightMessage) messageContent).getDuration();
                            saveTime += duration;
                        }
                        message.getContent().setDestructTime(saveTime);
                    }
                }

                return message;
            }

            @Override
            public boolean onSent(Message message) {
                return false;
            }
        });
    }

    /**
     * Lists the content types that the send router may mark as destructing.
     */
    private boolean isDestructMessage(MessageContent messageContent) {
        return messageContent instanceof TextMessage
                || messageContent instanceof ImageMessage
                || messageContent instanceof VoiceMessage
                || messageContent instanceof ContactMessage
                || messageContent instanceof LocationMessage
                || messageContent instanceof SightMessage;
    }

    @Override
    protected void onLogout() {
        super.onLogout();

        // Both callbacks are empty, so whether the clearing succeeds is ignored.
        RongIMClient.getInstance().clearConversations(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, Conversation.ConversationType.ENCRYPTED);
    }

    /**
     * Nothing is sent when the requested time equals the stored one. This includes 0 against an
     * unset entry, since an unset entry reads as 0.
     */
    public void setSelfDestructTime(final String targetId, final long selfDestructTime) {
        if (getSelfDestructTime(mContext, targetId) == selfDestructTime) {
            return;
        }
        // The change is announced as a message that carries the new time and the current user id.
        // It is sent in the encrypted conversation with targetId.
        SelfDestructTimeMessage selfDestructTimeMessage = SelfDestructTimeMessage
                .obtain(selfDestructTime, CacheTask.getInstance().getUserId());
        final Message message = Message.obtain(targetId, Conversation.ConversationType.ENCRYPTED, selfDestructTimeMessage);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(final Message message) {
                // Uses the same newer-than check as the receive router, so whichever change, local
                // or remote, has the later sent time is the one kept.
                long sentTime = message.getSentTime();
                if (sentTime > getLastModifiedTime(mContext, message.getTargetId())) {
                    saveSelfDestructTime(mContext, targetId, selfDestructTime, sentTime);
                    EventBus.getDefault().post(new Event.UpdateSelfDestructTimeEvent());
                }
            }

            // A failed send leaves the stored time and the last-modified time unchanged.
            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}

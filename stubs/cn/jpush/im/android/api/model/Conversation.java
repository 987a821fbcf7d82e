/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One user's conversation with another user or a group; the messages are kept in the client's store. */
public class Conversation {
    final String owner;
    final ConversationType type;
    final Object target;
    final List<Message> messages = new ArrayList<>();
    int unreadCount;

    Conversation(String owner, ConversationType type, Object target) {
        this.owner = owner;
        this.type = type;
        this.target = target;
    }

    public static Conversation createSingleConversation(String userName, String appKey) {
        return JMessageClient.store().conversation(JMessageClient.myName(), ConversationType.single, userName, true);
    }

    public static Conversation createGroupConversation(long groupId) {
        return JMessageClient.store().conversation(JMessageClient.myName(), ConversationType.group, String.valueOf(groupId), true);
    }

    public static Conversation fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return JMessageClient.store().conversation(object.getString("owner"),
                    ConversationType.valueOf(object.getString("type")), object.getString("target"), true);
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("owner", owner).put("type", type.name()).put("target", getTargetId()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public ConversationType getType() {
        return type;
    }

    public Object getTargetInfo() {
        return target;
    }

    public String getTargetId() {
        return type == ConversationType.single ? ((UserInfo) target).getUserName()
                : String.valueOf(((GroupInfo) target).getGroupID());
    }

    public String getId() {
        return owner + "_" + type + "_" + getTargetId();
    }

    public String getTitle() {
        return type == ConversationType.single ? ((UserInfo) target).getDisplayName() : ((GroupInfo) target).getGroupName();
    }

    public int getUnReadMsgCnt() {
        return unreadCount;
    }

    public boolean resetUnreadCount() {
        unreadCount = 0;
        JMessageClient.store().read(this);
        return true;
    }

    /** Up to limit messages, skipping the offset newest ones, oldest first. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        int end = Math.max(0, messages.size() - offset);
        int start = Math.max(0, end - limit);
        return new ArrayList<>(messages.subList(start, end));
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public Message getMessage(int id) {
        for (Message message : messages) {
            if (message.id == id) {
                return message;
            }
        }
        return null;
    }

    public boolean deleteMessage(int id) {
        return messages.remove(getMessage(id));
    }

    public Message createSendMessage(MessageContent content) {
        return createSendMessage(content, Collections.<UserInfo>emptyList(), null);
    }

    public Message createSendMessage(MessageContent content, List<UserInfo> atList, String customFromName) {
        Message message = JMessageClient.store().newMessage(this, content, MessageDirect.send, JMessageClient.getMyInfo());
        messages.add(message);
        return message;
    }

    /**
     * Succeeds at once for any message here, while the SDK asks its server and calls back later.
     */
    public void retractMessage(Message message, BasicCallback callback) {
        JMessageClient.store().retract(this, message);
        callback.gotResult(0, "");
    }
}

/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of every user of this machine: each user has his own conversations; sending stores the
 * message in the sender's conversation and a received copy in each receiver's, and the logged-in
 * receiver is told through EventBus (MessageEvent), as the SDK does.
 */
public class MessageStore {
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<Long, GroupInfo> groups = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private int nextId = 1;
    private long nextServerId = 1;

    public synchronized UserInfo user(String userName) {
        UserInfo user = users.get(userName);
        if (user == null) {
            user = new UserInfo(userName, "");
            users.put(userName, user);
        }
        return user;
    }

    public synchronized GroupInfo group(long groupId) {
        return groups.get(groupId);
    }

    public synchronized List<Long> groupIds(String member) {
        List<Long> ids = new ArrayList<>();
        for (GroupInfo group : groups.values()) {
            if (group.getGroupMemberInfo(member, "") != null) {
                ids.add(group.getGroupID());
            }
        }
        return ids;
    }

    /** The owner's conversation with a user or a group (target id), made when create is true. */
    public synchronized Conversation conversation(String owner, ConversationType type, String targetId, boolean create) {
        if (owner == null) {
            return null;
        }
        String key = owner + "_" + type + "_" + targetId;
        Conversation conversation = conversations.get(key);
        if (conversation == null && create) {
            Object target = type == ConversationType.single ? user(targetId) : group(Long.parseLong(targetId));
            if (target == null) {
                return null;
            }
            conversation = new Conversation(owner, type, target);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** The owner's conversations, the one with the newest message first. */
    public synchronized List<Conversation> conversations(String owner) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.owner.equals(owner)) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    private static long time(Conversation conversation) {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.createTime;
    }

    synchronized Message newMessage(Conversation conversation, MessageContent content, MessageDirect direct, UserInfo from) {
        return new Message(nextId++, nextServerId++, conversation, content, direct, from, System.currentTimeMillis());
    }

    /** Delivers a sent message: a copy goes into each receiver's conversation with the sender. */
    public void send(Message message, String me, String openConversationId) {
        List<Message> received = new ArrayList<>();
        synchronized (this) {
            Conversation from = message.conversation;
            List<String> receivers = new ArrayList<>();
            if (from.type == ConversationType.single) {
                receivers.add(from.getTargetId());
            } else {
                for (UserInfo member : ((GroupInfo) from.target).getGroupMembers()) {
                    receivers.add(member.getUserName());
                }
            }
            receivers.remove(from.owner);
            for (String receiver : receivers) {
                String targetId = from.type == ConversationType.single ? from.owner : from.getTargetId();
                Conversation to = conversation(receiver, from.type, targetId, true);
                Message copy = new Message(nextId++, message.serverMessageId, to, message.content, MessageDirect.receive,
                        message.fromUser, message.createTime);
                to.messages.add(copy);
                if (!to.getId().equals(openConversationId)) {
                    to.unreadCount++;
                }
                if (receiver.equals(me)) {
                    received.add(copy);
                }
            }
            message.unreceiptCount = receivers.size();
            message.status = Message.Status.send_success;
        }
        for (Message copy : received) {
            EventBus.getDefault().post(new MessageEvent(copy));
        }
    }

    /** Marks the received messages of a conversation read and tells the senders' messages. */
    public void read(Conversation conversation) {
        List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = new ArrayList<>();
        synchronized (this) {
            for (Message received : conversation.messages) {
                if (received.direct != MessageDirect.receive || received.read) {
                    continue;
                }
                received.read = true;
                for (Conversation other : conversations.values()) {
                    for (Message sent : other.messages) {
                        if (sent.direct == MessageDirect.send && sent.serverMessageId == received.serverMessageId) {
                            sent.unreceiptCount = Math.max(0, sent.unreceiptCount - 1);
                            metas.add(new MessageReceiptStatusChangeEvent.MessageReceiptMeta(sent.serverMessageId, sent.unreceiptCount));
                        }
                    }
                }
            }
        }
        if (!metas.isEmpty()) {
            EventBus.getDefault().post(new MessageReceiptStatusChangeEvent(metas));
        }
    }

    /** Takes a sent message back from every conversation that holds it. */
    public void retract(Conversation conversation, Message message) {
        List<MessageRetractEvent> events = new ArrayList<>();
        synchronized (this) {
            for (Conversation other : conversations.values()) {
                for (Message held : new ArrayList<>(other.messages)) {
                    if (held.serverMessageId == message.serverMessageId) {
                        other.messages.remove(held);
                        events.add(new MessageRetractEvent(other, held));
                    }
                }
            }
        }
        for (MessageRetractEvent event : events) {
            EventBus.getDefault().post(event);
        }
    }
}

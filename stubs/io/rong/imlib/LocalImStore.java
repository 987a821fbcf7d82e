// Part of the IM client stand-in (io.rong.imlib, not served): the IM service's message store on this machine.
// Each user of this machine holds a copy of every message of their conversations; contents are kept as the
// bytes their type's encode() gave and rebuilt through the type's byte[] constructor on every read. Messages of
// types that are not persisted (status and command messages) are kept out of history and conversations.
package io.rong.imlib;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UnknownMessage;

public class LocalImStore {
    private static final LocalImStore INSTANCE = new LocalImStore();

    public static LocalImStore get() {
        return INSTANCE;
    }

    private static final class Rec {
        int id;
        String owner;
        Conversation.ConversationType type;
        String targetId;
        Message.MessageDirection direction;
        String sender;
        String objectName;
        byte[] data;
        long sentTime;
        long receivedTime;
        Message.SentStatus sentStatus;
        int receivedFlag;
        String extra;
        String uid;
        long readTime;
        int flag;
    }

    private static final class ConvState {
        boolean top;
        Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;
        String draft;
    }

    private final Map<String, Class<? extends MessageContent>> types = new ConcurrentHashMap<>();
    private final Map<Integer, Rec> records = new LinkedHashMap<>();
    private final Map<String, ConvState> states = new HashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final Map<String, Set<String>> groupMuted = new HashMap<>();
    private final Map<String, Set<String>> chatRoomMembers = new HashMap<>();
    private final Map<String, Object[]> quietHours = new HashMap<>();
    private int nextId = 1;
    private long lastTime;

    /** The message types that the client itself knows. */
    void registerDefaults() {
        registerType(io.rong.message.TextMessage.class);
        registerType(io.rong.message.ImageMessage.class);
        registerType(io.rong.message.GIFMessage.class);
        registerType(io.rong.message.VoiceMessage.class);
        registerType(io.rong.message.HQVoiceMessage.class);
        registerType(io.rong.message.SightMessage.class);
        registerType(io.rong.message.FileMessage.class);
        registerType(io.rong.message.RichContentMessage.class);
        registerType(io.rong.message.ReferenceMessage.class);
        registerType(io.rong.message.InformationNotificationMessage.class);
        registerType(io.rong.message.RecallNotificationMessage.class);
        registerType(io.rong.message.RecallCommandMessage.class);
        registerType(io.rong.imlib.location.message.LocationMessage.class);
    }

    public void registerType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) types.put(tag.value(), type);
    }

    public static String objectNameOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    private int flagOf(String objectName) {
        Class<? extends MessageContent> type = objectName == null ? null : types.get(objectName);
        MessageTag tag = type == null ? null : type.getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.ISCOUNTED : tag.flag();
    }

    /** Group members as the app server knows them; receivers of group messages. */
    public synchronized void setGroupMembers(String groupId, Iterable<String> userIds) {
        Set<String> set = new HashSet<>();
        if (userIds != null) for (String id : userIds) set.add(id);
        groupMembers.put(groupId, set);
    }

    /** The group's members the app server has muted (the IM service's group ban): their sends are refused. */
    public synchronized void setGroupMuted(String groupId, Iterable<String> userIds) {
        Set<String> set = new HashSet<>();
        if (userIds != null) for (String id : userIds) set.add(id);
        groupMuted.put(groupId, set);
    }

    synchronized boolean isGroupMuted(String groupId, String userId) {
        Set<String> muted = groupMuted.get(groupId);
        return muted != null && muted.contains(userId);
    }

    synchronized void joinChatRoom(String userId, String roomId) {
        chatRoomMembers.computeIfAbsent(roomId, k -> new HashSet<>()).add(userId);
    }

    synchronized void quitChatRoom(String userId, String roomId) {
        Set<String> s = chatRoomMembers.get(roomId);
        if (s != null) s.remove(userId);
    }

    private static String key(String owner, Conversation.ConversationType type, String targetId) {
        return owner + "|" + (type == null ? 0 : type.getValue()) + "|" + targetId;
    }

    private long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    public MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = objectName == null ? null : types.get(objectName);
        if (type != null && data != null) {
            try {
                Constructor<? extends MessageContent> c = type.getConstructor(byte[].class);
                return c.newInstance((Object) data);
            } catch (Exception e) {
                io.rong.common.RLog.e("LocalImStore", "decode " + objectName + ": " + e);
            }
        }
        return new UnknownMessage(data);
    }

    private Message toMessage(Rec r) {
        Message m = new Message();
        m.setMessageId(r.id);
        m.setConversationType(r.type);
        m.setTargetId(r.targetId);
        m.setMessageDirection(r.direction);
        m.setSenderUserId(r.sender);
        m.setObjectName(r.objectName);
        m.setContent(decode(r.objectName, r.data));
        m.setSentTime(r.sentTime);
        m.setReceivedTime(r.receivedTime);
        m.setSentStatus(r.sentStatus);
        m.setReceivedStatus(new Message.ReceivedStatus(r.receivedFlag));
        m.setExtra(r.extra);
        m.setUId(r.uid);
        m.setReadTime(r.readTime);
        return m;
    }

    private Rec newRec(String owner, Conversation.ConversationType type, String targetId, Message.MessageDirection direction,
                       String sender, String objectName, byte[] data, long sentTime, String uid) {
        Rec r = new Rec();
        r.id = nextId++;
        r.owner = owner;
        r.type = type;
        r.targetId = targetId;
        r.direction = direction;
        r.sender = sender;
        r.objectName = objectName;
        r.data = data;
        r.sentTime = sentTime;
        r.receivedTime = now();
        r.uid = uid;
        r.flag = flagOf(objectName);
        records.put(r.id, r);
        return r;
    }

    /** Stores the sender's copy and one for each receiver; returns the receivers' copies. */
    synchronized List<Message> send(String sender, Message message) {
        MessageContent content = message.getContent();
        String objectName = objectNameOf(content.getClass());
        byte[] data = content.encode();
        long time = now();
        String uid = UUID.randomUUID().toString();
        Rec own = newRec(sender, message.getConversationType(), message.getTargetId(), Message.MessageDirection.SEND, sender,
                objectName, data, time, uid);
        own.sentStatus = Message.SentStatus.SENT;
        own.receivedFlag = 1;
        own.extra = message.getExtra();
        message.setMessageId(own.id);
        message.setSenderUserId(sender);
        message.setObjectName(objectName);
        message.setSentTime(time);
        message.setReceivedTime(own.receivedTime);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setUId(uid);

        Set<String> receivers = new HashSet<>();
        String receiverTarget;
        switch (message.getConversationType()) {
            case GROUP:
            case DISCUSSION:
                Set<String> members = groupMembers.get(message.getTargetId());
                if (members != null) receivers.addAll(members);
                else for (Rec r : records.values())
                    if (r.type == message.getConversationType() && r.targetId.equals(message.getTargetId())) receivers.add(r.owner);
                receiverTarget = message.getTargetId();
                break;
            case CHATROOM:
                Set<String> room = chatRoomMembers.get(message.getTargetId());
                if (room != null) receivers.addAll(room);
                receiverTarget = message.getTargetId();
                break;
            default:
                receivers.add(message.getTargetId());
                receiverTarget = sender;
        }
        receivers.remove(sender);
        List<Message> copies = new ArrayList<>();
        for (String owner : receivers) {
            Rec r = newRec(owner, message.getConversationType(), receiverTarget, Message.MessageDirection.RECEIVE, sender,
                    objectName, data, time, uid);
            r.sentStatus = Message.SentStatus.SENT;
            r.extra = message.getExtra();
            copies.add(toMessage(r));
        }
        return copies;
    }

    /**
     * A message the IM service itself sends (the app server's server-side API): stored for each receiver in
     * its conversation with the sender and handed to the receiving user's listeners.
     */
    public void sendFromServer(String senderId, Conversation.ConversationType type, String objectName, byte[] content,
                               Iterable<String> receivers) {
        sendFromServer(senderId, type, senderId, objectName, content, receivers);
    }

    /** A group message the IM service sends from a member (the app server's group notices): kept in every member's group conversation. */
    public void sendToGroup(String senderId, String groupId, String objectName, byte[] content) {
        List<String> members;
        synchronized (this) {
            members = new ArrayList<>(groupMembers.getOrDefault(groupId, Collections.emptySet()));
        }
        sendFromServer(senderId, Conversation.ConversationType.GROUP, groupId, objectName, content, members);
    }

    private void sendFromServer(String senderId, Conversation.ConversationType type, String targetId, String objectName,
                                byte[] content, Iterable<String> receivers) {
        List<Message> copies = new ArrayList<>();
        synchronized (this) {
            long time = now();
            String uid = UUID.randomUUID().toString();
            for (String owner : receivers) {
                Rec r = newRec(owner, type, targetId, Message.MessageDirection.RECEIVE, senderId, objectName, content, time, uid);
                r.sentStatus = Message.SentStatus.SENT;
                copies.add(toMessage(r));
            }
        }
        RongIMClient.deliver(copies);
    }

    synchronized Message insert(String owner, Message message, Message.MessageDirection direction, String sender,
                                Message.SentStatus sentStatus, int receivedFlag) {
        MessageContent content = message.getContent();
        String objectName = objectNameOf(content.getClass());
        Rec r = newRec(owner, message.getConversationType(), message.getTargetId(), direction, sender, objectName,
                content.encode(), message.getSentTime() > 0 ? message.getSentTime() : now(), UUID.randomUUID().toString());
        r.sentStatus = sentStatus;
        r.receivedFlag = direction == Message.MessageDirection.SEND ? 1 : receivedFlag;
        return toMessage(r);
    }

    synchronized String ownerOf(int messageId) {
        Rec r = records.get(messageId);
        return r == null ? null : r.owner;
    }

    synchronized Message message(int messageId) {
        Rec r = records.get(messageId);
        return r == null ? null : toMessage(r);
    }

    private List<Rec> conversationRecs(String owner, Conversation.ConversationType type, String targetId) {
        List<Rec> list = new ArrayList<>();
        for (Rec r : records.values()) {
            if (r.owner.equals(owner) && r.type == type && r.targetId.equals(targetId)
                    && (r.flag & MessageTag.ISPERSISTED) != 0) list.add(r);
        }
        return list;
    }

    /** Newest first, older than oldestMessageId (-1: from the newest). */
    synchronized List<Message> history(String owner, Conversation.ConversationType type, String targetId, List<String> objectNames,
                                       int oldestMessageId, int count) {
        List<Rec> recs = conversationRecs(owner, type, targetId);
        List<Message> out = new ArrayList<>();
        for (int i = recs.size() - 1; i >= 0 && (count <= 0 || out.size() < count); i--) {
            Rec r = recs.get(i);
            if (oldestMessageId > 0 && r.id >= oldestMessageId) continue;
            if (objectNames != null && !objectNames.contains(r.objectName)) continue;
            out.add(toMessage(r));
        }
        return out;
    }

    /** before=true: older than timestamp, newest first; else newer than timestamp, oldest first. */
    synchronized List<Message> historyByTime(String owner, Conversation.ConversationType type, String targetId,
                                             List<String> objectNames, long timestamp, int count, boolean before) {
        List<Rec> recs = conversationRecs(owner, type, targetId);
        if (before) Collections.reverse(recs);
        List<Message> out = new ArrayList<>();
        for (Rec r : recs) {
            if (count > 0 && out.size() >= count) break;
            if (before ? r.sentTime >= timestamp : r.sentTime <= timestamp) continue;
            if (objectNames != null && !objectNames.contains(r.objectName)) continue;
            out.add(toMessage(r));
        }
        return out;
    }

    private static boolean matches(MessageContent content, String keyword) {
        if (keyword == null || keyword.isEmpty()) return false;
        List<String> words = content.getSearchableWord();
        if (words == null) return false;
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String w : words) if (w != null && w.toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    /** Newest first, sent before beginTime (0: from the newest); count 0 means all. */
    synchronized List<Message> search(String owner, Conversation.ConversationType type, String targetId, String keyword,
                                      int count, long beginTime) {
        List<Rec> recs = conversationRecs(owner, type, targetId);
        List<Message> out = new ArrayList<>();
        for (int i = recs.size() - 1; i >= 0 && (count <= 0 || out.size() < count); i--) {
            Rec r = recs.get(i);
            if (beginTime > 0 && r.sentTime >= beginTime) continue;
            Message m = toMessage(r);
            if (matches(m.getContent(), keyword)) out.add(m);
        }
        return out;
    }

    synchronized List<SearchConversationResult> searchConversations(String owner, String keyword,
                                                                    Conversation.ConversationType[] types, String[] objectNames) {
        List<SearchConversationResult> out = new ArrayList<>();
        List<String> names = objectNames == null ? null : Arrays.asList(objectNames);
        for (Conversation c : conversations(owner, types)) {
            int n = 0;
            for (Rec r : conversationRecs(owner, c.getConversationType(), c.getTargetId())) {
                if (names != null && !names.contains(r.objectName)) continue;
                if (matches(decode(r.objectName, r.data), keyword)) n++;
            }
            if (n > 0) out.add(new SearchConversationResult(c, n));
        }
        return out;
    }

    private Conversation build(String owner, Conversation.ConversationType type, String targetId) {
        List<Rec> recs = conversationRecs(owner, type, targetId);
        ConvState st = states.get(key(owner, type, targetId));
        if (recs.isEmpty() && st == null) return null;
        Conversation c = Conversation.obtain(type, targetId, null);
        int unread = 0;
        int mentioned = 0;
        for (Rec r : recs) {
            if (r.direction == Message.MessageDirection.RECEIVE && (r.receivedFlag & 1) == 0
                    && (r.flag & 2) != 0) {
                unread++;
                MessageContent content = decode(r.objectName, r.data);
                // Counts every unread message that carries mention info, whoever it names, unlike
                // the IM client, which counts only messages that mention the current user or
                // everyone.
                if (content.getMentionedInfo() != null) mentioned++;
            }
        }
        c.setUnreadMessageCount(unread);
        c.setMentionedCount(mentioned);
        if (!recs.isEmpty()) {
            Rec last = recs.get(recs.size() - 1);
            c.setLatestMessageId(last.id);
            c.setLatestMessage(decode(last.objectName, last.data));
            c.setObjectName(last.objectName);
            c.setSenderUserId(last.sender);
            c.setSentTime(last.sentTime);
            c.setReceivedTime(last.receivedTime);
            c.setSentStatus(last.sentStatus);
            c.setReceivedStatus(new Message.ReceivedStatus(last.receivedFlag));
        }
        if (st != null) {
            c.setTop(st.top);
            c.setNotificationStatus(st.status);
            c.setDraft(st.draft);
        }
        return c;
    }

    synchronized Conversation conversation(String owner, Conversation.ConversationType type, String targetId) {
        return build(owner, type, targetId);
    }

    /** Top ones first, then the latest first. No types: every type. */
    synchronized List<Conversation> conversations(String owner, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        Map<String, Object[]> keys = new LinkedHashMap<>();
        // Chatroom records count here like any other, so a chatroom shows up as a conversation,
        // unlike the IM client, whose conversation list leaves chatrooms out.
        for (Rec r : records.values()) {
            if (r.owner.equals(owner) && (r.flag & MessageTag.ISPERSISTED) != 0)
                keys.put(key(owner, r.type, r.targetId), new Object[]{r.type, r.targetId});
        }
        for (String k : states.keySet()) {
            String[] p = k.split("\\|", 3);
            if (p[0].equals(owner)) keys.put(k, new Object[]{Conversation.ConversationType.setValue(Integer.parseInt(p[1])), p[2]});
        }
        List<Conversation> out = new ArrayList<>();
        for (Object[] k : keys.values()) {
            Conversation.ConversationType t = (Conversation.ConversationType) k[0];
            if (wanted != null && !wanted.contains(t)) continue;
            Conversation c = build(owner, t, (String) k[1]);
            if (c != null) out.add(c);
        }
        Collections.sort(out, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return out;
    }

    synchronized int unread(String owner, Conversation.ConversationType type, String targetId) {
        Conversation c = build(owner, type, targetId);
        return c == null ? 0 : c.getUnreadMessageCount();
    }

    synchronized void markRead(String owner, Conversation.ConversationType type, String targetId, long timestamp) {
        for (Rec r : conversationRecs(owner, type, targetId)) if (r.sentTime <= timestamp) r.receivedFlag |= 1;
    }

    synchronized boolean setReceivedFlag(int messageId, int flag) {
        Rec r = records.get(messageId);
        if (r == null) return false;
        r.receivedFlag = flag;
        return true;
    }

    synchronized boolean setReadTime(int messageId, long readTime) {
        Rec r = records.get(messageId);
        if (r == null) return false;
        r.readTime = readTime;
        return true;
    }

    synchronized boolean setExtra(int messageId, String extra) {
        Rec r = records.get(messageId);
        if (r == null) return false;
        r.extra = extra;
        return true;
    }

    synchronized void delete(int[] ids) {
        for (int id : ids) records.remove(id);
    }

    synchronized void clear(String owner, Conversation.ConversationType type, String targetId, long before) {
        for (Iterator<Rec> it = records.values().iterator(); it.hasNext(); ) {
            Rec r = it.next();
            if (r.owner.equals(owner) && r.type == type && r.targetId.equals(targetId) && r.sentTime <= before) it.remove();
        }
    }

    synchronized boolean removeConversation(String owner, Conversation.ConversationType type, String targetId) {
        clear(owner, type, targetId, Long.MAX_VALUE);
        states.remove(key(owner, type, targetId));
        return true;
    }

    private ConvState state(String owner, Conversation.ConversationType type, String targetId) {
        return states.computeIfAbsent(key(owner, type, targetId), k -> new ConvState());
    }

    synchronized boolean setTop(String owner, Conversation.ConversationType type, String targetId, boolean top, boolean create) {
        if (!create && build(owner, type, targetId) == null) return false;
        state(owner, type, targetId).top = top;
        return true;
    }

    synchronized void setNotificationStatus(String owner, Conversation.ConversationType type, String targetId,
                                            Conversation.ConversationNotificationStatus status) {
        state(owner, type, targetId).status = status;
    }

    synchronized Conversation.ConversationNotificationStatus notificationStatus(String owner, Conversation.ConversationType type,
                                                                                String targetId) {
        ConvState st = states.get(key(owner, type, targetId));
        return st == null ? Conversation.ConversationNotificationStatus.NOTIFY : st.status;
    }

    synchronized void setDraft(String owner, Conversation.ConversationType type, String targetId, String draft) {
        state(owner, type, targetId).draft = draft;
    }

    synchronized void setQuietHours(String owner, String startTime, int spanMinutes) {
        if (startTime == null) quietHours.remove(owner);
        else quietHours.put(owner, new Object[]{startTime, spanMinutes});
    }

    synchronized Object[] quietHours(String owner) {
        Object[] q = quietHours.get(owner);
        return q == null ? new Object[]{"", 0} : q;
    }

    /** Replaces every copy of the message with the recall notice; returns the changed copies. */
    synchronized List<Message> recall(Message message, MessageContent notice) {
        List<Message> out = new ArrayList<>();
        String objectName = objectNameOf(notice.getClass());
        byte[] data = notice.encode();
        for (Rec r : records.values()) {
            boolean same = message.getUId() != null ? message.getUId().equals(r.uid) : r.id == message.getMessageId();
            if (!same) continue;
            Message before = toMessage(r);
            r.objectName = objectName;
            r.data = data;
            r.flag = flagOf(objectName);
            out.add(before);
        }
        return out;
    }
}

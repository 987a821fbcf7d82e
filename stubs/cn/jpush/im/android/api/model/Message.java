/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Message {
    public enum Status {
        created, send_going, send_success, send_fail, receive_success
    }

    final int id;
    final long serverMessageId;
    final Conversation conversation;
    final MessageContent content;
    final MessageDirect direct;
    final UserInfo fromUser;
    final long createTime;
    Status status;
    int unreceiptCount;
    boolean read;

    Message(int id, long serverMessageId, Conversation conversation, MessageContent content, MessageDirect direct,
            UserInfo fromUser, long createTime) {
        this.id = id;
        this.serverMessageId = serverMessageId;
        this.conversation = conversation;
        this.content = content;
        this.direct = direct;
        this.fromUser = fromUser;
        this.createTime = createTime;
        this.status = direct == MessageDirect.send ? Status.created : Status.receive_success;
    }

    public int getId() {
        return id;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    public ConversationType getTargetType() {
        return conversation.getType();
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "Message{" + id + ", " + getContentType() + ", " + direct + ", from " + fromUser.getUserName() + "}";
    }
}

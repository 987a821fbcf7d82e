// Stand-in for the IM UI kit (io.rong.imkit, not served): a message as the message list shows it.
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UiMessage {
    public static final int STATE_SENDING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_SENT = 3;

    private Message message;
    private UserInfo userInfo;
    private int progress;
    private boolean selected;
    private SpannableStringBuilder contentSpannable;
    private SpannableStringBuilder referenceContentSpannable;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() { return message; }
    public void setMessage(Message message) { this.message = message; }
    public MessageContent getContent() { return message.getContent(); }
    public void setContent(MessageContent content) { message.setContent(content); }
    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }
    public String getTargetId() { return message.getTargetId(); }
    public int getMessageId() { return message.getMessageId(); }
    public String getSenderUserId() { return message.getSenderUserId(); }
    public long getSentTime() { return message.getSentTime(); }
    public String getObjectName() { return message.getObjectName(); }
    public String getUId() { return message.getUId(); }
    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }
    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }
    public String getExtra() { return message.getExtra(); }

    /** 1 sending, 2 failed, 3 sent or received. */
    public int getState() {
        Message.SentStatus status = message.getSentStatus();
        if (status == Message.SentStatus.SENDING) return STATE_SENDING;
        if (status == Message.SentStatus.FAILED) return STATE_FAILED;
        return STATE_SENT;
    }

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public SpannableStringBuilder getContentSpannable() { return contentSpannable; }
    public void setContentSpannable(SpannableStringBuilder s) { this.contentSpannable = s; }
    public SpannableStringBuilder getReferenceContentSpannable() { return referenceContentSpannable; }
    public void setReferenceContentSpannable(SpannableStringBuilder s) { this.referenceContentSpannable = s; }
}

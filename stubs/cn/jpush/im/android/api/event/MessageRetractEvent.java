/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

public class MessageRetractEvent {
    private final Conversation conversation;
    private final Message retractedMessage;

    public MessageRetractEvent(Conversation conversation, Message retractedMessage) {
        this.conversation = conversation;
        this.retractedMessage = retractedMessage;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Message getRetractedMessage() {
        return retractedMessage;
    }
}

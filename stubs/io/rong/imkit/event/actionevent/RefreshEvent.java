// Stand-in for the IM UI kit (io.rong.imkit, not served): a conversation should be reloaded.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Conversation;

public class RefreshEvent {
    private final Conversation.ConversationType conversationType;
    private final String targetId;

    public RefreshEvent(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
}

/*
 * Keeps a conversation type and target id beside the kit's message list adapter; both stay null
 * until setConversationType is called.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.Conversation;

/**
 * The chat screen's message list adapter; it knows which conversation it shows.
 */
public class RceMessageListAdapter extends MessageListAdapter {
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RceMessageListAdapter(IViewProviderListener<UiMessage> listener) {
        super(listener);
    }

    /**
     * Sets both values in one call so the type and id always describe the same conversation; call
     * it before relying on the getters.
     */
    public void setConversationType(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}

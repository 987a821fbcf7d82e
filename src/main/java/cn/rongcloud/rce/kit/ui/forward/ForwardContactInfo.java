/*
 * SelectedContactInfo variant that keeps conversation type and default icon in its own fields; the
 * overriding getters and setters use only these fields and never call the inherited ones.
 */
package cn.rongcloud.rce.kit.ui.forward;

import cn.rongcloud.group.SelectedContactInfo;

import io.rong.imlib.model.Conversation;

public class ForwardContactInfo extends SelectedContactInfo {

    private Conversation.ConversationType conversationType;

    /**
     * Zero until setDefaultIcon is called.
     */
    private int defaultIcon;

    public ForwardContactInfo() {
    }

    @Override
    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public int getDefaultIcon() {
        return defaultIcon;
    }

    @Override
    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }
}

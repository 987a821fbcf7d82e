/*
 * Claims a chats list item only when its underlying conversation is a group; drawing and binding
 * are left entirely to the base provider.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imlib.model.Conversation;

/**
 * The chats list row of a group conversation.
 */
public class RceGroupConversationProvider extends BaseConversationProvider {
    @Override
    public boolean isItemViewType(BaseUiConversation item) {
        return item.mCore.getConversationType() == Conversation.ConversationType.GROUP;
    }
}

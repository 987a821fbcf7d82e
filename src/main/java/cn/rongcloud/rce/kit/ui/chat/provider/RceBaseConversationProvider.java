package cn.rongcloud.rce.kit.ui.chat.provider;

import io.rong.imkit.conversationlist.provider.BaseConversationProvider;

/**
 * The default row of the chats list: title, last message and time as the kit draws them.
 */
public class RceBaseConversationProvider extends BaseConversationProvider {
}

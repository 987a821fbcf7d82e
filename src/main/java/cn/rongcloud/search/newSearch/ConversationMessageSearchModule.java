/*
 * Narrows the message search to one conversation: the constructor stores the conversation type,
 * id, context and title through the inherited setters, and the module reports the chat tab name as
 * its category and the conversation title as its title.
 */
package cn.rongcloud.search.newSearch;

import android.content.Context;

import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.SubSearchableModule;

import io.rong.imlib.model.Conversation;

/**
 * 在会话界面搜索消息
 */
public class ConversationMessageSearchModule extends MessageSearchModule
        implements SubSearchableModule<MessageSearchModule.MessageSearchResultWrapper> {

    /**
     * constructor
     *
     * @param context 上下文对象
     */
    public ConversationMessageSearchModule(
            Context context,
            Conversation.ConversationType conversationType,
            String conversationId,
            String conversationTitle) {
        // All four values must be set before searching or binding rows, because both read them.
        setConversationType(conversationType);
        setConversationId(conversationId);
        setContext(context);
        setConversationTitle(conversationTitle);
    }

    /**
     * get category name
     *
     * @param context 上下文对象
     */
    @Override
    public String getCategoryName(Context context) {
        return context.getResources().getString(R.string.rce_tab_chat);
    }

    /**
     * @return 返回搜索模块标题
     */
    @Override
    public String getTitle() {
        return conversationTitle;
    }
}

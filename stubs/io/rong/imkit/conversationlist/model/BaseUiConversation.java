// Stand-in for the IM UI kit (io.rong.imkit, not served): a conversation as the conversation list shows it.
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imlib.model.Conversation;

public class BaseUiConversation {
    public Conversation mCore;
    public Spannable mConversationContent = new SpannableString("");
    protected Context mContext;

    public BaseUiConversation(Context context, Conversation conversation) {
        this.mContext = context;
        this.mCore = conversation;
    }
}

// Stand-in for the IM UI kit (io.rong.imkit, not served): told of taps in the conversation screen; true means the app handled it.
package io.rong.imkit.config;

import android.content.Context;
import android.view.View;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public interface ConversationClickListener {
    default boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) { return false; }
    default boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) { return false; }
    default boolean onMessageClick(Context context, View view, Message message) { return false; }
    default boolean onMessageLongClick(Context context, View view, Message message) { return false; }
    default boolean onMessageLinkClick(Context context, String link, Message message) { return false; }
    default boolean onReadReceiptStateClick(Context context, Message message) { return false; }
}

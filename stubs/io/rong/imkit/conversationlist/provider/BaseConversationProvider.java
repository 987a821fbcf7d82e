// Stand-in for the IM UI kit (io.rong.imkit, not served): the default row of the conversation list: title, last message,
// time, the do-not-disturb mark and the unread count.
package io.rong.imkit.conversationlist.provider;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

public class BaseConversationProvider {
    public boolean isItemViewType(BaseUiConversation item) {
        return true;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_conversationlist_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /** The last message as its provider summarises it. */
    @SuppressWarnings("unchecked")
    protected CharSequence summary(Context context, BaseUiConversation uiConversation) {
        MessageContent latest = uiConversation.mCore.getLatestMessage();
        if (latest != null) {
            for (IMessageProvider provider : RongConfigCenter.conversationConfig().getMessageListProvider()) {
                if (provider.isSummaryType(latest)) {
                    return provider.getSummarySpannable(context, latest);
                }
            }
        }
        return uiConversation.mConversationContent;
    }

    /**
     * This stub sets no portrait image, while the kit's row also loads the conversation's avatar.
     */
    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position,
                               List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        String title = uiConversation.mCore.getConversationTitle();
        holder.setText(R.id.rc_conversation_title, title == null ? uiConversation.mCore.getTargetId() : title);
        holder.setText(R.id.rc_conversation_content, summary(holder.getContext(), uiConversation));
        long time = uiConversation.mCore.getSentTime();
        ((TextView) holder.getView(R.id.rc_conversation_date)).setText(
                time > 0 ? DateFormat.format("MM-dd HH:mm", time) : "");
        holder.setVisible(R.id.rc_conversation_no_disturb, uiConversation.mCore.getNotificationStatus()
                == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        int unread = uiConversation.mCore.getUnreadMessageCount();
        holder.setText(R.id.rc_conversation_unread_count, unread > 99 ? "99+" : String.valueOf(unread));
        holder.setVisible(R.id.rc_conversation_unread_count, unread > 0);
    }
}

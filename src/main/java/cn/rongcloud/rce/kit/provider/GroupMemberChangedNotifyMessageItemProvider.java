/*
 * Message list provider for group member changes. It draws each change as a centred notice line in
 * the shared notification layout. getSummarySpannable builds the text from the operator's name,
 * the target users' names and the action type.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/**
 * A member change in a group chat: invited, joined, removed, left.
 */
public class GroupMemberChangedNotifyMessageItemProvider extends BaseMessageItemProvider<GroupMemberChangedNotifyMessage> {
    public GroupMemberChangedNotifyMessageItemProvider() {
        // Notice look: no portrait, centred and no bubble.
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_information_notification_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Binds the same text that getSummarySpannable gives.
     */
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, GroupMemberChangedNotifyMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.getView(R.id.rc_msg)).setText(getSummarySpannable(holder.getContext(), content));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, GroupMemberChangedNotifyMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Taps are not handled.
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GroupMemberChangedNotifyMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, GroupMemberChangedNotifyMessage content) {
        // A missing operator name leaves the operator part empty rather than printing null.
        String who = content.getOperatorName() == null ? "" : content.getOperatorName();
        StringBuilder targetNames = new StringBuilder();
        // Each target user is a map, and every value of every map is added, comma-separated, in
        // list order and then in each map's own order. For example, two maps holding A and B give
        // "A, B".
        if (content.getTargetUsers() != null) {
            for (java.util.Map<String, String> user : content.getTargetUsers()) {
                for (String name : user.values()) {
                    if (targetNames.length() > 0) targetNames.append(", ");
                    targetNames.append(name);
                }
            }
        }
        String targets = targetNames.toString();
        String text;
        // A kick with operator C and targets A and B reads "C removed A, B from the group". A join
        // uses only the targets, a quit only the operator, and any other action gives an empty
        // line.
        switch (content.getActionType()) {
            case ACTION_INVITE: text = who + " invited " + targets + " to the group"; break;
            case ACTION_JOIN: text = targets + " joined the group"; break;
            case ACTION_KICK: text = who + " removed " + targets + " from the group"; break;
            case ACTION_QUIT: text = who + " left the group"; break;
            default: text = ""; break;
        }
        return new SpannableString(text);
    }
}

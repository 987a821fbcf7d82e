/*
 * Draws a group notice message as a centred line of plain text in the chat list, with no portrait
 * or bubble. The base provider picks this provider through isMessageViewType, creates the row in
 * onCreateMessageContentViewHolder and fills it in bindMessageContentViewHolder. That row shows
 * the same text getSummarySpannable returns, so the row and any summary of the message always read
 * alike.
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
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/**
 * The group notice, shown in the chat.
 */
public class GroupNoticeMessageItemProvider extends BaseMessageItemProvider<GroupNoticeMessage> {
    /**
     * The base provider reads these config flags when it lays out the row; together they make the
     * row a centred system-style line rather than a sender's bubble.
     */
    public GroupNoticeMessageItemProvider() {
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_information_notification_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, GroupNoticeMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.getView(R.id.rc_msg)).setText(getSummarySpannable(holder.getContext(), content));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, GroupNoticeMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Returning false leaves the tap unhandled here, so nothing opens.
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GroupNoticeMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, GroupNoticeMessage content) {
        // A null content gives an empty row instead of a NullPointerException from
        // SpannableString.
        return new SpannableString(content.getContent() == null ? "" : content.getContent());
    }
}

/*
 * Draws a group operation message (create, dismiss, rename, notice and mute changes, a new group
 * owner) as a centred line of text with no portrait or bubble, and ignores taps on it.
 * getSummarySpannable builds the sentence from the operator's name, the action type and, for some
 * actions, the group name, the new name or the target users. bindMessageContentViewHolder shows
 * that same sentence, so the row and any summary always agree.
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
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/**
 * A group notice in the chat: created, renamed, dismissed, notice changed, mute changed.
 */
public class GroupNotifyMessageItemProvider extends BaseMessageItemProvider<GroupNotifyMessage> {
    /**
     * The flags are read by the base provider when it lays out the row, turning it into a centred
     * line without portrait or bubble.
     */
    public GroupNotifyMessageItemProvider() {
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
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, GroupNotifyMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.getView(R.id.rc_msg)).setText(getSummarySpannable(holder.getContext(), content));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, GroupNotifyMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GroupNotifyMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, GroupNotifyMessage content) {
        // A missing operator name becomes empty, so the sentence still reads, starting with the
        // space before the action text.
        String who = content.getOperatorName() == null ? "" : content.getOperatorName();
        String text;
        // Each action picks its own parts: ACTION_CREATE appends the group name, ACTION_RENAME
        // appends getData() as the new name, and the mute add and remove actions put the target
        // names between fixed words.
        switch (content.getActionType()) {
            case ACTION_CREATE: text = who + " 创建了群组 " + content.getGroupName(); break;
            case ACTION_DISMISS: text = who + " 解散了群组"; break;
            case ACTION_RENAME: text = who + " 修改群名称为 " + content.getData(); break;
            case ACTION_NOTICE: text = who + " 更新了群公告"; break;
            case ACTION_NOTICE_DELETE: text = who + " 删除了群公告"; break;
            // This sentence names only the targets, not the operator.
            case ACTION_UPDATE_GROUP_MANAGER: text = names(content.getTargetUserNames()) + " 已成为新群主"; break;
            case ACTION_MUTE_OPEN: text = who + " 开启了全员禁言"; break;
            case ACTION_MUTE_CLOSE: text = who + " 关闭了全员禁言"; break;
            case ACTION_MUTE_ADD: text = who + " 将 " + names(content.getTargetUserNames()) + " 禁言"; break;
            case ACTION_MUTE_REMOVE: text = who + " 解除了 " + names(content.getTargetUserNames()) + " 的禁言"; break;
            // An action type not listed here gives an empty row rather than an error.
            default: text = ""; break;
        }
        return new SpannableString(text);
    }

    private static String names(List<String> list) {
        // Targets are joined with the enumeration comma, so targets A and B give "A、B"; a null
        // list yields an empty string, and the sentence keeps only its fixed words.
        return list == null ? "" : TextUtils.join("、", list);
    }
}

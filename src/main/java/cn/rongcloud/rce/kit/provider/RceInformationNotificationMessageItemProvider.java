/*
 * Renders information notification messages in a conversation and in the conversation list. When
 * the message carries an extra text, the extra is appended to the message text and made clickable.
 * The click opens the invite-friend screen only when the extra equals the add-friends action
 * string. The list summary is the message text unchanged.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.rongcloud.contact.InviteFriendActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;

import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

/**
 * 重写系统默认行为 添加好友时 按钮功能响应后续
 */
public class RceInformationNotificationMessageItemProvider extends InformationNotificationMessageItemProvider {
    private String TAG = "RceInformationNotificationMessageItemProvider";


    @Override
    protected void bindMessageContentViewHolder(ViewHolder parentViewHolder, ViewHolder holder, final InformationNotificationMessage message, final UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // When the message or its text is null or empty nothing is set, so the rc_msg view is left
        // untouched by this provider.
        if (message != null) {
            if (!TextUtils.isEmpty(message.getMessage())) {
                final String content = message.getMessage();
                String extra = message.getExtra();
                // With no extra, plain text is shown and no span or movement method is installed.
                if (TextUtils.isEmpty(extra)) {
                    parentViewHolder.setText(R.id.rc_msg, content);
                } else {
                    final Context context = parentViewHolder.getContext();
                    final Intent intent = new Intent();
                    // Only the add-friends action gives the intent a target class; for any other
                    // extra the intent has no component, so the span is still drawn but tapping it
                    // does nothing.
                    if (extra.equals(context.getString(R.string.rce_add_friends_action))) {
                        intent.setClass(context, InviteFriendActivity.class);
                        // The conversation's target id is passed under Const.USER_ID.
                        intent.putExtra(Const.USER_ID, uiMessage.getTargetId());
                    }
                    SpannableString spannableString = new SpannableString(content + extra);
                    ClickableSpan replaceLogoSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            if (intent.getComponent() != null) {
                                context.startActivity(intent);
                            }
                        }
                    };
                    // The span covers exactly the appended extra: for content "abc" and extra "xy"
                    // it runs from 3 to 5, leaving the content itself unclickable.
                    spannableString.setSpan(replaceLogoSpan, content.length(), content.length() + extra.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Setting the spannable text alone does not make the span respond to taps; the
                    // LinkMovementMethod set on the next line is what routes taps to onClick.
                    parentViewHolder.setText(R.id.rc_msg, spannableString);
                    ((TextView) parentViewHolder.getView(R.id.rc_msg)).setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }


    @Override
    public Spannable getSummarySpannable(Context context, InformationNotificationMessage informationNotificationMessage) {

        if (null != informationNotificationMessage) {
            //无论什么平台 无论什么类型的信息提示  统一使用服务器的提示信息
            if (!TextUtils.isEmpty(informationNotificationMessage.getMessage())) {
                return new SpannableString(informationNotificationMessage.getMessage());
            }
        }
        // Null is returned when the message or its text is empty, instead of falling back to the
        // superclass summary.
        return null;
    }
}

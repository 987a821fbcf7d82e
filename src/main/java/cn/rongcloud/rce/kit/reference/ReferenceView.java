/*
 * Shows the message being quoted above the input box and builds the quote to send. The caller
 * passes the chosen message to setMessageContent, which writes "name: summary" into the bar and
 * returns the RceReferenceMessage. The cancel button hides the bar and then notifies the listener
 * set through setCancelListener. The view starts hidden and never shows itself, so the caller
 * makes it visible after setting the content.
 */
package cn.rongcloud.rce.kit.reference;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

/**
 * The bar above the input box that shows the message being quoted, with a button that drops the
 * quote.
 */
public class ReferenceView extends LinearLayout {
    public interface OnCancelListener {
        void onCancel();
    }

    private final TextView contentView;
    private OnCancelListener cancelListener;

    public ReferenceView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.rce_reference_view, this, true);
        contentView = findViewById(R.id.rce_reference_content);
        findViewById(R.id.rce_reference_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding comes before the callback, so the listener already sees the bar gone.
                setVisibility(GONE);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /** Shows the quoted message as "name: summary" and returns the quote to send, or null. */
    @SuppressWarnings("unchecked")
    public RceReferenceMessage setMessageContent(UiMessage message) {
        if (message == null || message.getContent() == null) {
            return null;
        }
        String senderId = message.getSenderUserId();
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(senderId);
        // Falls back to the sender id when no cached user or no name is found.
        String name = user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : senderId;
        CharSequence summary = "";
        // The summary comes from the first registered message provider that claims this message;
        // if none matches, it stays empty and the bar shows just "name: ".
        for (IMessageProvider provider : RongConfigCenter.conversationConfig().getMessageListProvider()) {
            if (provider.isItemViewType(message)) {
                summary = provider.getSummarySpannable(getContext(), message.getContent());
                break;
            }
        }
        contentView.setText(name + ": " + summary);
        // The quote carries the sender id and the original content object, not the text shown in
        // the bar.
        return RceReferenceMessage.obtainMessage(senderId, message.getContent());
    }
}

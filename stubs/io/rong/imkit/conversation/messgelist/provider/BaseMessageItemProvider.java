// Stand-in for the IM UI kit (io.rong.imkit, not served): a message row with the sender's portrait and name around the
// content view that the subclass makes; a tap goes to onItemClick, a long press or a tap on the portrait to the list's listener.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public abstract class BaseMessageItemProvider<T extends MessageContent> implements IMessageProvider<T> {
    public static final int CLICK_TYPE_LONG_CLICK = -1;
    public static final int CLICK_TYPE_USER_PORTRAIT = -3;
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t,
                                                         UiMessage uiMessage, int position, List<UiMessage> list,
                                                         IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position,
                                           List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    /**
     * A fixed false in this stub.
     */
    protected boolean showReadReceiptRequest(Message message) {
        return false;
    }

    @Override
    public boolean isItemViewType(UiMessage item) {
        return item.getContent() != null && isMessageViewType(item.getContent());
    }

    @Override
    public boolean isSummaryType(MessageContent content) {
        return content != null && isMessageViewType(content);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
        FrameLayout content = row.findViewById(R.id.rc_content);
        ViewHolder contentHolder = onCreateMessageContentViewHolder(content, viewType);
        content.addView(contentHolder.itemView);
        row.setTag(contentHolder);
        return new ViewHolder(parent.getContext(), row);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(final ViewHolder holder, final UiMessage uiMessage, final int position,
                               final List<UiMessage> list, final IViewProviderListener<UiMessage> listener) {
        final ViewHolder contentHolder = (ViewHolder) holder.itemView.getTag();
        TextView name = holder.getView(R.id.rc_title);
        UserInfo info = uiMessage.getUserInfo();
        if (info == null && uiMessage.getSenderUserId() != null) {
            info = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getSenderUserId());
        }
        name.setText(info != null && info.getName() != null ? info.getName() : uiMessage.getSenderUserId());
        name.setVisibility(mConfig.showPortrait ? View.VISIBLE : View.GONE);
        // Always the left portrait here, whatever the direction of the message. The kit puts the
        // portrait of a sent message on the right.
        ImageView portrait = holder.getView(R.id.rc_left_portrait);
        portrait.setVisibility(mConfig.showPortrait ? View.VISIBLE : View.GONE);
        portrait.setImageResource(R.drawable.rc_default_portrait);
        if (info != null && info.getPortraitUri() != null && !info.getPortraitUri().toString().isEmpty()) {
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationPortrait(holder.getContext(),
                    info.getPortraitUri().toString(), portrait, uiMessage.getMessage());
        }
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onViewClick(CLICK_TYPE_USER_PORTRAIT, uiMessage);
            }
        });
        final T content = (T) uiMessage.getContent();
        bindMessageContentViewHolder(contentHolder, holder, content, uiMessage, position, list, listener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(contentHolder, content, uiMessage, position, list, listener);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onViewLongClick(CLICK_TYPE_LONG_CLICK, uiMessage);
            }
        });
    }

    @Override
    public abstract Spannable getSummarySpannable(Context context, T t);
}

// Stand-in for the IM UI kit (io.rong.imkit, not served): the message list's adapter: each row from the first registered provider that takes it; while
// messages are being picked a tap selects the row instead.
package io.rong.imkit.conversation;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.R;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {
    public static final int CLICK_TYPE_SELECT = -2;
    protected final IViewProviderListener<UiMessage> mListener;
    protected List<UiMessage> mDataList = new ArrayList<>();
    private boolean editMode;
    private final IMessageProvider unknownProvider = new UnknownMessageProvider();

    public MessageListAdapter(IViewProviderListener<UiMessage> listener) {
        this.mListener = listener;
    }

    public void setDataCollection(List<UiMessage> data) {
        mDataList = data == null ? new ArrayList<UiMessage>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<UiMessage> getData() {
        return mDataList;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    private List<IMessageProvider> providers() {
        return RongConfigCenter.conversationConfig().getMessageListProvider();
    }

    public IMessageProvider getProvider(int viewType) {
        List<IMessageProvider> list = providers();
        return viewType >= 0 && viewType < list.size() ? list.get(viewType) : unknownProvider;
    }

    @Override
    public int getItemViewType(int position) {
        UiMessage item = mDataList.get(position);
        List<IMessageProvider> list = providers();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isItemViewType(item)) return i;
        }
        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getProvider(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UiMessage item = mDataList.get(position);
        getProvider(getItemViewType(position)).bindViewHolder(holder, item, position, mDataList, mListener);
        // Picked rows are marked only by a background tint here, unlike the kit, which shows a
        // check box on each row while messages are being picked.
        holder.itemView.setBackgroundColor(editMode && item.isSelected() ? Color.parseColor("#D6E8FF") : Color.TRANSPARENT);
        if (editMode) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onViewClick(CLICK_TYPE_SELECT, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /** Shows a message of a type no provider takes by its type name. */
    private static class UnknownMessageProvider extends BaseMessageItemProvider<MessageContent> {
        @Override
        protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_text_message_item, parent, false);
            return new ViewHolder(parent.getContext(), view);
        }

        @Override
        protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent content,
                                                    UiMessage uiMessage, int position, List<UiMessage> list,
                                                    IViewProviderListener<UiMessage> listener) {
            ((TextView) holder.getView(R.id.rc_text)).setText("[" + uiMessage.getObjectName() + "]");
        }

        @Override
        protected boolean onItemClick(ViewHolder holder, MessageContent content, UiMessage uiMessage, int position,
                                      List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
            return false;
        }

        @Override
        protected boolean isMessageViewType(MessageContent messageContent) {
            return true;
        }

        @Override
        public Spannable getSummarySpannable(Context context, MessageContent content) {
            return new SpannableString("");
        }
    }
}

/*
 * Shows conversations as share targets in a RecyclerView, each row with a title, a portrait and,
 * for groups, a type tag. Rows come from a list the caller supplies. refresh swaps the whole list,
 * while refreshItem updates the title and portrait of matching entries in place. For group rows,
 * binding asks GroupTask for the group info and sets the tag on the hosting activity's UI thread.
 * Clicks and long clicks go to one listener along with the row's current adapter position.
 */
package cn.rongcloud.rce.kit.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.model.Conversation;

import java.util.List;

class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ConversationExAdapterViewHolder> {

    private static final String TAG = "ShareListFragment";
    private Context context;
    /**
     * The list is held by reference, not copied, so refreshItem changes the caller's Conversation
     * objects directly.
     */
    private List<Conversation> mDatas;
    private OnItemClickListener onItemClickListener;

    /**
     * For group rows, context must be a SharedReceiverActivity, because binding casts it to post
     * the tag update on the UI thread; it is also used to inflate rows.
     */
    ShareAdapter(List<Conversation> datas, Context context) {
        this.mDatas = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    void refresh(List<Conversation> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * A match needs both the conversation type and the target id, so a private chat and a group
     * with the same id stay separate. Every match is updated and notified, not only the first.
     */
    void refreshItem(Conversation conversation) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (conversation.getConversationType() == mDatas.get(i).getConversationType()
                    && conversation.getTargetId().equals(mDatas.get(i).getTargetId())) {
                mDatas.get(i).setConversationTitle(conversation.getConversationTitle());
                mDatas.get(i).setPortraitUrl(conversation.getPortraitUrl());
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Set this before rows are bound, because binding attaches click handlers only if a listener
     * exists at that moment.
     */
    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ConversationExAdapterViewHolder holder, int position) {
        final Conversation conversation = mDatas.get(position);
        holder.title.setText(conversation.getConversationTitle());
        // Hiding the tag first stops a recycled row from showing the previous group's tag while
        // the lookup runs.
        holder.type.setVisibility(View.GONE);
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            // The result arrives through a callback, so the view changes are posted through
            // runOnUiThread instead of made directly.
            GroupTask.getInstance().getGroupInfo(conversation.getTargetId(), new Callback<GroupInfo>() {
                @Override
                public void onSuccess(final GroupInfo groupInfo) {
                    ((SharedReceiverActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GroupInfo.GroupType type = groupInfo.getType();
                            // Only DEPARTMENT, COMPANY and ALL show a tag; CUSTOM, a null type or
                            // any other type keeps it hidden.
                            if (type != null && !type.equals(GroupInfo.GroupType.CUSTOM)) {
                                holder.type.setVisibility(View.VISIBLE);
                                if (type.equals(GroupInfo.GroupType.DEPARTMENT)) {
                                    holder.type.setText(R.string.rce_group_tag_department);
                                } else if (type.equals(GroupInfo.GroupType.COMPANY)) {
                                    holder.type.setText(R.string.rce_group_tag_company);
                                } else if (type.equals(GroupInfo.GroupType.ALL)) {
                                    holder.type.setText(R.string.rce_group_tag_all);
                                } else {
                                    holder.type.setVisibility(View.GONE);
                                }
                            } else {
                                holder.type.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onFail(RceErrorCode errorCode) {

                }
            });
        }

        if (conversation.getPortraitUrl() != null && !conversation.getPortraitUrl().isEmpty()) {

        }

        RceGlideManager.getInstance().loadPortrait(conversation.getPortraitUrl(), holder.portrait);

        if (onItemClickListener != null) {
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it reflects later inserts and removals. It can be RecyclerView.NO_POSITION
                    // while the row is being removed.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            });
            holder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public ConversationExAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ConversationExAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.rce_item_conversation_ex, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    /**
     * Looks up the row's child views once, when the row is inflated, so binding does not search
     * for them again.
     */
    class ConversationExAdapterViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView portrait;
        private RelativeLayout item;
        private TextView type;

        ConversationExAdapterViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.rce_conversation_ex_name);
            portrait = view.findViewById(R.id.rce_conversation_ex_icon);
            item = view.findViewById(R.id.rce_conversation_ex_item);
            type = view.findViewById(R.id.rce_conversation_ex_type);
        }

    }
}

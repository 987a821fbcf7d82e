// Stand-in for the IM UI kit (io.rong.imkit, not served): the conversation list's adapter: each row from the provider that takes it; a tap opens the
// conversation unless the app's behaviour listener handles it.
package io.rong.imkit.conversationlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.ProviderManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ViewHolder;

public class ConversationListAdapter extends RecyclerView.Adapter<ViewHolder> {
    protected List<BaseUiConversation> mDataList = new ArrayList<>();
    private final ProviderManager providerManager = RongConfigCenter.conversationListConfig().getProviderManager();

    public List<BaseUiConversation> getData() {
        return mDataList;
    }

    public void setDataCollection(List<BaseUiConversation> data) {
        mDataList = data == null ? new ArrayList<BaseUiConversation>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public BaseUiConversation getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return providerManager.getViewType(mDataList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return providerManager.getProvider(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BaseUiConversation item = mDataList.get(position);
        providerManager.getProvider(getItemViewType(position)).bindViewHolder(holder, item, position, mDataList, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationListBehaviorListener l = RongConfigCenter.conversationListConfig().getListener();
                if (l != null && l.onConversationClick(v.getContext(), v, item)) {
                    return;
                }
                RouteUtils.routeToConversationActivity(v.getContext(), item.mCore.getConversationType(), item.mCore.getTargetId());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConversationListBehaviorListener l = RongConfigCenter.conversationListConfig().getListener();
                return l != null && l.onConversationLongClick(v.getContext(), v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}

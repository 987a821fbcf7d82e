/*
 * Shows a row of portraits for a list of group member ids and reports which one is tapped. Each id
 * is resolved to its member info through the GroupMemberInfoProvider at bind time, so the provider
 * must know every id passed to setData. Taps hand the id back through
 * RemoveRecycleItemClickListener; the adapter never changes its list itself.
 */
package cn.rongcloud.group.search.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.interfaces.GroupMemberInfoProvider;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class RemovedMembersRecyclerAdapter extends RecyclerView.Adapter<RemovedMembersRecyclerAdapter.ViewHolder> {
    /**
     * Starts empty so that getItemCount works before setData is called.
     */
    private List<String> groupMemberIdList = new ArrayList<>();
    private GroupMemberInfoProvider groupMemberInfoProvider;
    private RemoveRecycleItemClickListener removeRecycleItemClickListener;

    public RemovedMembersRecyclerAdapter(GroupMemberInfoProvider groupMemberInfoProvider, RemovedMembersRecyclerAdapter.RemoveRecycleItemClickListener listener) {
        this.groupMemberInfoProvider = groupMemberInfoProvider;
        this.removeRecycleItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return groupMemberIdList.size();
    }

    /**
     * Takes the caller's list reference as is and redraws every row.
     */
    public void setData(List<String> groupMemberIdList) {
        this.groupMemberIdList = groupMemberIdList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String groupMemberId = groupMemberIdList.get(position);
        // The provider's result is used without a null check, so every id in the list must resolve
        // to a member.
        GroupMemberInfo groupMemberInfo = groupMemberInfoProvider.getGroupMemberInfo(groupMemberId);
        String portraitUrl = groupMemberInfo.getPortraitUrl();
        if (TextUtils.isEmpty(portraitUrl)) {
            RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getMemberId(), holder.portraitImageView, R.drawable.rce_default_portrait);
        } else if (portraitUrl.startsWith("file://") || portraitUrl.startsWith("http")) {
            RceGlideManager.getInstance().loadPortrait(portraitUrl, holder.portraitImageView, R.drawable.rc_default_portrait);
        } else {
            RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getMemberId(), holder.portraitImageView, R.drawable.rce_default_portrait);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.rce_group_member_portrait_list_item, null);
        return new ViewHolder(view);
    }

    public interface RemoveRecycleItemClickListener {
        void onRemoveRecycleItemClick(String groupMemberId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView portraitImageView;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            portraitImageView = view.findViewById(R.id.img_user_portrait);
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter position, which can be NO_POSITION (-1) during updates; the tap is
            // then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Reports only the member id at the tapped position, not the member info.
            removeRecycleItemClickListener.onRemoveRecycleItemClick(groupMemberIdList.get(position));
        }
    }
}

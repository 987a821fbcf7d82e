/*
 * Binds group members to RecyclerView rows that show a portrait, a display name, an owner tag and,
 * in multi-choice mode, a check image. The host supplies the member list, group info, a
 * check-status provider and click or check listeners through setters before rows are bound. Each
 * row holder records the choice mode when it is created. It uses that mode both to route taps
 * (single choice to the click listener, multi choice to the check listener) and to decide what
 * update draws. The adapter keeps no selection state of its own; check state always comes from the
 * provider.
 */
package cn.rongcloud.group.search.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read only when a view holder is created, so changing it after rows exist affects only
     * holders created later.
     */
    private ChoiceMode choiceChoiceMode = ChoiceMode.SINGLE_CHOICE;
    private List<GroupMemberInfo> groupMemberInfos;
    private GroupMemberCheckStatusProvider groupMemberCheckStatusProvider;
    private OnGroupMemberItemClickListener onGroupMemberItemClickListener;
    private OnGroupMemberItemCheckListener onGroupMemberItemCheckListener;
    /**
     * Read on every bind to find the owner id. It must be set before the first row is bound,
     * because update dereferences it.
     */
    private GroupInfo mGroupInfo;

    public enum ChoiceMode {
        SINGLE_CHOICE, MULTI_CHOICE
    }

    public List<GroupMemberInfo> getGroupMemberInfos() {
        return groupMemberInfos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setGroupMemberInfos
        // is called.
        return groupMemberInfos == null ? 0 : groupMemberInfos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupMemberItemViewHolder groupMemberItemViewHolder = (GroupMemberItemViewHolder) holder;
        groupMemberItemViewHolder.update(groupMemberInfos.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.rce_fragment_group_member_item, parent, false);
        return new GroupMemberItemViewHolder(view, choiceChoiceMode);
    }

    public void setChoiceChoiceMode(ChoiceMode choiceChoiceMode) {
        this.choiceChoiceMode = choiceChoiceMode;
    }

    public void setGroupInfo(GroupInfo info) {
        this.mGroupInfo = info;
    }

    public void setGroupMemberCheckStatusProvider(GroupMemberCheckStatusProvider groupMemberCheckStatusProvider) {
        this.groupMemberCheckStatusProvider = groupMemberCheckStatusProvider;
    }

    /**
     * Stores the list reference without notifying the RecyclerView; the caller has to trigger a
     * refresh itself.
     */
    public void setGroupMemberInfos(List<GroupMemberInfo> groupMemberInfos) {
        this.groupMemberInfos = groupMemberInfos;
    }

    public void setOnGroupMemberItemCheckListener(OnGroupMemberItemCheckListener onGroupMemberItemCheckListener) {
        this.onGroupMemberItemCheckListener = onGroupMemberItemCheckListener;
    }

    public void setOnGroupMemberItemClickListener(OnGroupMemberItemClickListener onGroupMemberItemClickListener) {
        this.onGroupMemberItemClickListener = onGroupMemberItemClickListener;
    }

    private class GroupMemberItemViewHolder extends RecyclerView.ViewHolder {
        ChoiceMode choiceMode;
        ImageView statusCheckBox;
        ImageView portraitImageView;
        TextView nameTextView;
        TextView adminTextView;


        public GroupMemberItemViewHolder(View itemView, ChoiceMode choiceMode) {
            super(itemView);
            this.choiceMode = choiceMode;
            statusCheckBox = itemView.findViewById(R.id.rce_checkbox);
            portraitImageView = itemView.findViewById(R.id.rce_portrait);
            nameTextView = itemView.findViewById(R.id.rce_title);
            adminTextView = itemView.findViewById(R.id.rce_group_search_admin_tag);
            // In single choice the check image stays hidden for the holder's lifetime. In multi
            // choice it is shown, and update sets its image.
            if (choiceMode == ChoiceMode.SINGLE_CHOICE) {
                statusCheckBox.setVisibility(View.GONE);
            } else {
                statusCheckBox.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter position; while the list is being changed this can be
                    // NO_POSITION (-1), and the tap is then ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    GroupMemberInfo groupMemberInfo = groupMemberInfos.get(position);
                    // If the listener for the holder's mode has not been set, the tap is ignored.
                    if (choiceMode == ChoiceMode.SINGLE_CHOICE && getOuterAdapter().onGroupMemberItemClickListener != null) {
                        onGroupMemberItemClickListener.onGroupMemberItemClick(groupMemberInfo.getMemberId());
                    } else if (choiceMode == ChoiceMode.MULTI_CHOICE && getOuterAdapter().onGroupMemberItemCheckListener != null) {
                        // check is the status before this tap. It is true only when the provider
                        // reports CHECKED; UN_CHECKABLE and unchecked both give false, and
                        // toggling is left to the listener.
                        boolean check = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getMemberId()) == CheckStatus.CHECKED;
                        onGroupMemberItemCheckListener.onGroupMemberItemCheck(groupMemberInfo.getMemberId(), check);
                    }
                }
            });
        }

        final GroupMemberListAdapter getOuterAdapter() {
            return GroupMemberListAdapter.this;
        }

        /**
         * The name falls back from alias to nickname to plain name, skipping null or empty values.
         * For example, an empty alias and a nickname "nk" show "nk".
         */
        void update(GroupMemberInfo groupMemberInfo) {
            if (!TextUtils.isEmpty(groupMemberInfo.getAlias())) {
                nameTextView.setText(groupMemberInfo.getAlias());
            } else if (!TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                nameTextView.setText(groupMemberInfo.getNickName());
            } else {
                nameTextView.setText(groupMemberInfo.getName());
            }

            // The owner tag appears only for the member whose id equals the group's manager id,
            // and never in multi-choice mode.
            if (groupMemberInfo.getMemberId().equals(mGroupInfo.getManagerId()) && choiceMode == ChoiceMode.SINGLE_CHOICE) {
                adminTextView.setVisibility(View.VISIBLE);
            } else {
                adminTextView.setVisibility(View.GONE);
            }

            // Without a portrait URL the portrait is loaded by member id instead. Both branches
            // use the default portrait drawable as placeholder.
            if (TextUtils.isEmpty(groupMemberInfo.getPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getMemberId(), portraitImageView, R.drawable.rce_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getPortraitUrl(), portraitImageView, R.drawable.rce_default_portrait);
            }

            // Three states map to three images: UN_CHECKABLE shows the grey full box, CHECKED the
            // full box, and any other status the empty box. The provider is read here only in
            // multi choice.
            if (choiceMode == ChoiceMode.MULTI_CHOICE) {
                CheckStatus groupMemberCheckStatus = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getMemberId());
                if (groupMemberCheckStatus == CheckStatus.UN_CHECKABLE) {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                } else if (groupMemberCheckStatus == CheckStatus.CHECKED) {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                } else {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                }
            }
        }
    }
}

/*
 * Uses the same row layout and tap routing as the plain member list adapter, but over search hits
 * of type SearchStaffInfo, which carry match offsets for name and alias. update builds the visible
 * text from either the alias or the name and passes the matched range to the styled title view. It
 * then sets the portrait, owner tag and check image the same way as the plain list. Choice mode is
 * fixed per holder at creation, and check state comes from the provider. Group info, and the
 * provider in multi choice, must be set before rows are bound.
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
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.common.StyledTextView;

import java.util.List;

public class GroupMemberListSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Copied into each holder when it is created; later changes reach only new holders.
     */
    private ChoiceMode choiceChoiceMode = ChoiceMode.SINGLE_CHOICE;
    /**
     * Holds search hits rather than GroupMemberInfo; a null list counts as zero rows.
     */
    private List<SearchStaffInfo> groupMemberInfos;
    private GroupMemberCheckStatusProvider groupMemberCheckStatusProvider;
    private OnGroupMemberItemClickListener onGroupMemberItemClickListener;
    private OnGroupMemberItemCheckListener onGroupMemberItemCheckListener;
    private GroupInfo mGroupInfo;

    public enum ChoiceMode {
        SINGLE_CHOICE, MULTI_CHOICE
    }


    @Override
    public int getItemCount() {
        return groupMemberInfos == null ? 0 : groupMemberInfos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupMemberSearchResultItemViewHolder groupMemberItemViewHolder = (GroupMemberSearchResultItemViewHolder) holder;
        groupMemberItemViewHolder.update(groupMemberInfos.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.rce_fragment_group_member_item, parent, false);
        return new GroupMemberSearchResultItemViewHolder(view, choiceChoiceMode);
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
     * Replaces the list reference without notifying the RecyclerView.
     */
    public void setGroupMemberInfo(List<SearchStaffInfo> groupMemberInfos) {
        this.groupMemberInfos = groupMemberInfos;
    }

    public void setOnGroupMemberItemCheckListener(OnGroupMemberItemCheckListener onGroupMemberItemCheckListener) {
        this.onGroupMemberItemCheckListener = onGroupMemberItemCheckListener;
    }

    public void setOnGroupMemberItemClickListener(OnGroupMemberItemClickListener onGroupMemberItemClickListener) {
        this.onGroupMemberItemClickListener = onGroupMemberItemClickListener;
    }

    private class GroupMemberSearchResultItemViewHolder extends RecyclerView.ViewHolder {
        ChoiceMode choiceMode;
        ImageView statusCheckBox;
        ImageView portraitImageView;
        StyledTextView nameTextView;
        TextView adminTextView;


        public GroupMemberSearchResultItemViewHolder(View itemView, ChoiceMode choiceMode) {
            super(itemView);
            this.choiceMode = choiceMode;
            statusCheckBox = itemView.findViewById(R.id.rce_checkbox);
            portraitImageView = itemView.findViewById(R.id.rce_portrait);
            nameTextView = itemView.findViewById(R.id.rce_title);
            adminTextView = itemView.findViewById(R.id.rce_group_search_admin_tag);
            // Single choice hides the check image for good; multi choice shows it and leaves the
            // image choice to update.
            if (choiceMode == ChoiceMode.SINGLE_CHOICE) {
                statusCheckBox.setVisibility(View.GONE);
            } else {
                statusCheckBox.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Indexes the list by layout position, the row's place as currently drawn.
                    SearchStaffInfo groupMemberInfo = groupMemberInfos.get(getLayoutPosition());
                    // Single choice reports the staff id to the click listener. Multi choice
                    // reports the id together with whether the provider currently says CHECKED.
                    // With no listener for the mode, the tap does nothing.
                    if (choiceMode == ChoiceMode.SINGLE_CHOICE && getOuterAdapter().onGroupMemberItemClickListener != null) {
                        onGroupMemberItemClickListener.onGroupMemberItemClick(groupMemberInfo.getId());
                    } else if (choiceMode == ChoiceMode.MULTI_CHOICE && getOuterAdapter().onGroupMemberItemCheckListener != null) {
                        boolean check = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getId()) == CheckStatus.CHECKED;
                        onGroupMemberItemCheckListener.onGroupMemberItemCheck(groupMemberInfo.getId(), check);
                    }
                }
            });
        }

        final GroupMemberListSearchResultAdapter getOuterAdapter() {
            return GroupMemberListSearchResultAdapter.this;
        }


        void update(SearchStaffInfo groupMemberInfo) {

            int start, end;
            String matchStr;
            // A non-negative alias match start means the query hit the alias. The shown text then
            // becomes the alias followed by the name in parentheses, e.g. alias "ab" and name
            // "xyz" give "ab(xyz)". Because the alias comes first, its offsets still point at the
            // same characters in the combined string.
            if(groupMemberInfo.getAliasMatchStart()>=0){
                start = groupMemberInfo.getAliasMatchStart();
                end = groupMemberInfo.getAliasMatchEnd();
                matchStr = groupMemberInfo.getAlias()+ "("+groupMemberInfo.getName()+")";
            }else{
                // Otherwise the plain name is shown with its own match offsets, passed through
                // exactly as SearchStaffInfo reports them.
                matchStr = groupMemberInfo.getName();
                start = groupMemberInfo.getNameMatchStart();
                end = groupMemberInfo.getNameMatchEnd();
            }

            // The start and end offsets go to the styled title view together with the text they
            // index into, so they must belong to matchStr.
            nameTextView.setTextAndStyle(matchStr,start, end );


            // An empty portrait URL falls back to loading by staff id. Both branches use the
            // default portrait as placeholder.
            if (TextUtils.isEmpty(groupMemberInfo.getPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getId(), portraitImageView, R.drawable.rce_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getPortraitUrl(), portraitImageView, R.drawable.rce_default_portrait);
            }

            // The owner tag shows only for the hit whose id equals the group's manager id, and
            // only in single choice; mGroupInfo must already be set.
            if (groupMemberInfo.getId().equals(mGroupInfo.getManagerId()) && choiceMode == ChoiceMode.SINGLE_CHOICE) {
                adminTextView.setVisibility(View.VISIBLE);
            } else {
                adminTextView.setVisibility(View.GONE);
            }

            // Maps UN_CHECKABLE to the grey full box, CHECKED to the full box and any other status
            // to the empty box.
            if (choiceMode == ChoiceMode.MULTI_CHOICE) {
                CheckStatus groupMemberCheckStatus = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getId());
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

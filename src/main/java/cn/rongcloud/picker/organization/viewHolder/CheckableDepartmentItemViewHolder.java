/*
 * Binds one department row in an organization picker, showing its portrait, name and member count,
 * and turns clicks into either a check toggle or navigation into the department. A tap on the
 * container sends the department id, the check direction and the adapter position to the check
 * listener. A tap on the next-level text sends the id and name to the organization listener. Both
 * paths do nothing until update has stored an item, and the next-level text is only wired while
 * the department is not checked.
 */
package cn.rongcloud.picker.organization.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.picker.OnCheckDepartItemListener;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

public class CheckableDepartmentItemViewHolder extends CheckableItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {
    private ImageView portrait;
    private TextView name;
    private TextView desc;
    private TextView nextLevel;
    private OrganizationMemberInfo organizationMemberInfo;
    private OnCheckDepartItemListener onCheckDepartItemListener;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;

    public CheckableDepartmentItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.depart_portrait);
        name = itemView.findViewById(R.id.depart_name);
        desc = itemView.findViewById(R.id.depart_desc);
        itemView.findViewById(R.id.container).setOnClickListener(this);
        nextLevel = itemView.findViewById(R.id.nextLevelTextView);
    }

    @Override
    public String getBindItemId() {
        // Returns an empty string rather than null while no item has been bound yet.
        return organizationMemberInfo!=null?organizationMemberInfo.getId():"";
    }

    @Override
    protected boolean isToCheck() {
         // Any status other than CHECKED makes a tap ask to check; only a CHECKED row turns a tap
         // into an uncheck.
         return checkStatus != CheckStatus.CHECKED;
    }

    @Override
    public void onClick(View v) {
        // This view only gets this listener from update while the row is unchecked, so this branch
        // can only fire for an unchecked department.
        if (v.getId() == R.id.nextLevelTextView) {
            if (onOrganizationItemClickListener != null && organizationMemberInfo != null) {
                onOrganizationItemClickListener.onDepartItemClick(organizationMemberInfo.getId(), organizationMemberInfo.getName());
            }
        } else if (v.getId() == R.id.container) {
            if (onCheckDepartItemListener != null && organizationMemberInfo != null) {
                onCheckDepartItemListener.onCheckDepart(organizationMemberInfo.getId(), isToCheck(), getAdapterPosition());
            }
        }
    }

    public void setOnCheckDepartItemListener(OnCheckDepartItemListener onCheckDepartItemListener) {
        this.onCheckDepartItemListener = onCheckDepartItemListener;
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    @Override
    public void update(OrganizationMemberInfo organizationMemberInfo, CheckStatus checkStatus) {
        super.update(organizationMemberInfo, checkStatus);
        this.organizationMemberInfo = organizationMemberInfo;
        RceGlideManager.getInstance().loadPortrait(organizationMemberInfo.getPortraitUrl(), portrait, R.drawable.rce_ic_tab_team);
        name.setText(organizationMemberInfo.getName());
        // Counts 0 and 1 use the singular string and every other count uses the plural one, e.g. 1
        // gives singular "1" and 5 gives plural "5".
        if(organizationMemberInfo.getMemberCount() == 0 || organizationMemberInfo.getMemberCount() == 1) {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), organizationMemberInfo.getMemberCount()));
        }else {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), organizationMemberInfo.getMemberCount()));
        }

        // A checked department has its next-level link detached and greyed, so it cannot be opened
        // until unchecked; both branches run on every bind because recycled holders keep the
        // previous row's listener and colour.
        if (isToCheck()) {
            nextLevel.setOnClickListener(this);
            nextLevel.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_primary));
        } else {
            nextLevel.setOnClickListener(null);
            nextLevel.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_gray_text));
        }
    }
}

/*
 * Binds one sub-company row in an organization picker, showing its portrait, its name and a member
 * count with executives subtracted. The check icon toggles selection through the check listener
 * with id, direction and position. The next-level text opens the sub-company through the
 * sub-company listener with id and name. Both listeners are wired once in the constructor and read
 * the item stored by update.
 */
package cn.rongcloud.picker.organization.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnSubCompanyItemClickListener;
import cn.rongcloud.picker.OnCheckSubCompanyItemListener;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

public class CheckableSubCompanyItemViewHolder extends CheckableItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {

    protected ImageView portrait;
    protected TextView name;
    protected TextView desc;
    private TextView nextLevel;
    private OrganizationMemberInfo organizationMemberInfo;
    private OnCheckSubCompanyItemListener onCheckOrganizationMemberListener;
    private OnSubCompanyItemClickListener onSubCompanyItemClickListener;

    public CheckableSubCompanyItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.company_portrait);
        name = itemView.findViewById(R.id.company_name);
        desc = itemView.findViewById(R.id.company_desc);
        // Only the check icon and the next-level text get this listener, and they get it here
        // once, whatever the check status; the row itself has no handler.
        checkStatusImageView.setOnClickListener(this);
        nextLevel = itemView.findViewById(R.id.nextLevelTextView);
        nextLevel.setOnClickListener(this);
    }

    @Override
    public String getBindItemId() {
        return organizationMemberInfo != null ? organizationMemberInfo.getId() : "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextLevelTextView) {
            if (onSubCompanyItemClickListener != null) {
                onSubCompanyItemClickListener.onSubCompanyItemClick(organizationMemberInfo.getId(), organizationMemberInfo.getName());
            }
        } else if (v.getId() == R.id.check_iv) {
            if (onCheckOrganizationMemberListener != null) {
                // The check direction comes from the inherited isToCheck, since this class does
                // not override it.
                onCheckOrganizationMemberListener.onCheckSubCompany(organizationMemberInfo.getId(),isToCheck(),getAdapterPosition());
            }
        }
    }

    public void setOnCheckOrganizationMemberListener(OnCheckSubCompanyItemListener onCheckOrganizationMemberListener) {
        this.onCheckOrganizationMemberListener = onCheckOrganizationMemberListener;
    }

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
        this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
    }

    @Override
    public void update(OrganizationMemberInfo organizationMemberInfo, CheckStatus checkStatus) {
        super.update(organizationMemberInfo, checkStatus);
        this.organizationMemberInfo = organizationMemberInfo;
        RceGlideManager.getInstance().loadPortrait(organizationMemberInfo.getPortraitUrl(), portrait,
                R.drawable.rce_ic_my_organize);
        name.setText(organizationMemberInfo.getName());
        // The singular or plural form is picked from the total member count, but the number shown
        // is memberCount minus executiveCount, e.g. 5 members with 2 executives gives the plural
        // string with 3, and 1 member with 1 executive gives the singular string with 0.
        if (organizationMemberInfo.getMemberCount() == 0 || organizationMemberInfo.getMemberCount() == 1) {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count),
                    (organizationMemberInfo.getMemberCount() - organizationMemberInfo.getExecutiveCount())));
        } else {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural),
                    (organizationMemberInfo.getMemberCount() - organizationMemberInfo.getExecutiveCount())));
        }
    }
}

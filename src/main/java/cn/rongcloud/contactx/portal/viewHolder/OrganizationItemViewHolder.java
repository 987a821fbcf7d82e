/*
 * Shows a department row with its display name and an optional divider, and reports the department
 * id and name when tapped. Binding must go through the two-argument update.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.portal.ContactDepartItemInfo;

public class OrganizationItemViewHolder extends ContactBaseItemViewHolder<ContactDepartItemInfo> {


    private OnOrganizationItemClickListener onOrganizationItemClickListener;
    private ContactDepartItemInfo info;
    private View divider;

    public OrganizationItemViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.rce_divider);
    }

    @Override
    public void onClick(View v) {
        if (onOrganizationItemClickListener != null) {
            // info is set only by the two-argument update, which must have run before clicks
            // arrive.
            onOrganizationItemClickListener.onDepartItemClick(info.getId(), info.getDisplayName());
        }
    }


    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    @Override
    public void update(ContactDepartItemInfo item) {
        // The base class's one-argument form is rejected, so every bind has to decide the
        // divider's visibility.
        throw new IllegalStateException("pls call the other one");
    }

    public void update(ContactDepartItemInfo item, boolean hideDivider) {
        info = item;
        titleTextView.setText(item.getDisplayName());
        // GONE removes the divider and its space from the layout, while VISIBLE shows it.
        divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
    }
}

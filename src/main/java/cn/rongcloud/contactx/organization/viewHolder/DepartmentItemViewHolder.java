/*
 * Shows one department row in an organization list. update() records the bound item, clears the
 * cached department and asks OrganizationTask for the department's details by id. The UI-thread
 * callback fills the portrait, name and member-count text and caches the DepartmentInfo. A click
 * reports the cached department's id and name to the listener, so clicks that come before the
 * lookup returns, or with no listener set, do nothing.
 */
package cn.rongcloud.contactx.organization.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.DepartmentInfo;

public class DepartmentItemViewHolder extends BaseItemViewHolder<BaseOrgMemberInfo>
        implements View.OnClickListener {
    protected ImageView portrait;
    protected TextView name;
    protected TextView desc;

    /**
     * Set only by a lookup that matched the current binding; it is null between update() and that
     * lookup's callback, which keeps onClick idle.
     */
    private DepartmentInfo department;

    /**
     * Binding token compared by reference in the callback, so two items with equal ids still count
     * as different bindings.
     */
    private BaseOrgMemberInfo boundData;

    private OnOrganizationItemClickListener onOrganizationItemClickListener;

    public DepartmentItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.depart_portrait);
        name = itemView.findViewById(R.id.depart_name);
        desc = itemView.findViewById(R.id.depart_desc);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onOrganizationItemClickListener != null && department != null) {
            onOrganizationItemClickListener.onDepartItemClick(department.getId(), department.getName());
        }
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener listener) {
        this.onOrganizationItemClickListener = listener;
    }

    @Override
    public void update(final BaseOrgMemberInfo data) {
        // The callback only writes to this holder's views if the holder is still bound to the same
        // data, so a recycled holder ignores an earlier row's result.
        boundData = data;
        // Cleared before the new request so a click on a recycled row cannot report the previous
        // row's department while the lookup is pending.
        department = null;
        OrganizationTask.getInstance().getDepartmentInfo(data.getId(), new SimpleResultCallback<DepartmentInfo>() {
            @Override
            public void onSuccessOnUiThread(DepartmentInfo departmentInfo) {
                if (boundData != data) {
                    return;
                }
                department = departmentInfo;
                RceGlideManager.getInstance().loadPortrait(departmentInfo.getPortraitUrl(), portrait, R.drawable.rce_ic_tab_team);
                name.setText(departmentInfo.getName());
                // Counts 0 and 1 use the singular format string and anything else the plural one;
                // for example, a count of 5 is formatted into rce_member_count_plural.
                if (departmentInfo.getMemberCount() == 0
                        || departmentInfo.getMemberCount() == 1) {
                    desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), departmentInfo.getMemberCount()));
                } else {
                    desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), departmentInfo.getMemberCount()));
                }
            }
        });

    }
}

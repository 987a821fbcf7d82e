/*
 * Flattens the member list of one organization into wrapped rows for a RecyclerView, keyed by
 * layout id. updateAdapterItems sorts members into staff, department and company groups, and
 * addGroup writes each non-empty group behind a divider. onCreateViewHolder maps the layout id
 * back to the matching holder and wires in the click listener for that kind of row.
 */
package cn.rongcloud.contactx.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.DividerItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.contactx.organization.viewHolder.DepartmentItemViewHolder;
import cn.rongcloud.contactx.organization.viewHolder.StaffItemViewHolder;
import cn.rongcloud.contactx.organization.viewHolder.SubCompanyItemViewHolder;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;

/**
 * Members of one organization for browsing: its staff first, then its departments, then its
 * sub-companies, each group after a gap.
 */
public class OrganizationMemberAdapter extends BaseOrganizationMemberAdapter {
    /**
     * Given to each staff holder only when it is created, so it must be set before the list is
     * first laid out.
     */
    private OnStaffItemClickListener onStaffItemClickListener;

    public void setOnStaffItemClickListener(OnStaffItemClickListener listener) {
        this.onStaffItemClickListener = listener;
    }

    @Override
    protected void updateAdapterItems(List<BaseOrgMemberInfo> orgMemberInfos) {
        // Rebuilds from scratch. A null list leaves no rows, and members of any other type are
        // dropped.
        items.clear();
        if (orgMemberInfos == null) {
            return;
        }
        List<BaseOrgMemberInfo> staffList = new ArrayList<>();
        List<BaseOrgMemberInfo> departList = new ArrayList<>();
        List<BaseOrgMemberInfo> companyList = new ArrayList<>();
        // Input order is kept inside each group. Example: department D, staff S1, company C, staff
        // S2 yields divider, S1, S2, divider, D, divider, C, which is seven rows.
        for (BaseOrgMemberInfo info : orgMemberInfos) {
            switch (info.getType()) {
                case STAFF:
                    staffList.add(info);
                    break;
                case DEPARTMENT:
                    departList.add(info);
                    break;
                case NORMAL_COMPANY:
                case INDEPENDENT_COMPANY:
                    companyList.add(info);
                    break;
                default:
                    break;
            }
        }
        addGroup(staffList, R.layout.rce_contactx_organization_staff_item);
        addGroup(departList, R.layout.rce_contactx_organization_department_item);
        addGroup(companyList, R.layout.rce_contactx_organization_sub_company_item);
    }

    private void addGroup(List<BaseOrgMemberInfo> list, int layout) {
        // An empty group adds nothing, not even its divider, so no gap appears for a missing kind.
        if (list.isEmpty()) {
            return;
        }
        // The divider wraps a null item; its holder ignores it.
        items.add(new ItemWrapper<>(R.layout.rce_item_divider_20, null));
        for (BaseOrgMemberInfo info : list) {
            items.add(new ItemWrapper<>(layout, info));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        holder.update(items.get(position).getItemValue());
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is used directly as the layout to inflate, so every wrapper must carry a
        // real layout id.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        if (viewType == R.layout.rce_contactx_organization_staff_item) {
            StaffItemViewHolder holder = new StaffItemViewHolder(view);
            holder.setOnStaffItemClickListener(onStaffItemClickListener);
            return holder;
        } else if (viewType == R.layout.rce_contactx_organization_department_item) {
            DepartmentItemViewHolder holder = new DepartmentItemViewHolder(view);
            holder.setOnOrganizationItemClickListener(onOrganizationItemClickListener);
            return holder;
        } else if (viewType == R.layout.rce_contactx_organization_sub_company_item) {
            SubCompanyItemViewHolder holder = new SubCompanyItemViewHolder(view);
            holder.setOnSubCompanyItemClickListener(onSubCompanyItemClickListener);
            return holder;
        }
        // Any layout not matched above, such as the divider's, gets a holder that shows nothing.
        return new DividerItemViewHolder(view);
    }
}

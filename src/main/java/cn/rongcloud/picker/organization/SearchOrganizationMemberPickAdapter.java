/*
 * Extends the organization member pick adapter so that rows using the checkable staff
 * search-result layout get a SearchCheckStaffItemViewHolder, wired to the inherited
 * onCheckStaffItemListener. Every other view type, the item updates and the binding are left to
 * the parent.
 */
package cn.rongcloud.picker.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.picker.organization.viewHolder.SearchCheckStaffItemViewHolder;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;

import java.util.List;

public class SearchOrganizationMemberPickAdapter extends OrganizationMemberPickAdapter {

    public SearchOrganizationMemberPickAdapter(OrganizationMemberPickFragment fragment) {
        super(fragment);
    }

    @Override
    protected void updateAdapterItems(List<BaseOrgMemberInfo> baseOrgMemberInfos) {
        super.updateAdapterItems(baseOrgMemberInfos);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 即布局 id，直接按布局判断
        if (viewType == R.layout.rce_searchx_fragment_base_checkable_orgainzation_staff_result_item) {
            // Inflated without attaching to the parent, because the RecyclerView attaches item
            // views itself.
            View itmeView = LayoutInflater.from(parent.getContext()).inflate(
                    viewType, parent, false);
            SearchCheckStaffItemViewHolder viewHolder = new SearchCheckStaffItemViewHolder(itmeView);
            // The listener is read when the holder is created, so it must be set on the adapter
            // before any rows appear.
            viewHolder.setOnCheckStaffItemListener(onCheckStaffItemListener);
            return viewHolder;
        }
        // Any other layout falls back to the parent's holder creation.
        return super.onCreateViewHolder(parent, viewType);
    }
}

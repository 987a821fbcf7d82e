/*
 * Shows one sub-company row in an organization list. update() records the bound item, clears the
 * cached company and asks CompanyTask for the company's details by id. The UI-thread callback
 * fills the portrait, name and member-count text and caches the CompanyInfo, but only while the
 * holder is still bound to the same item. A click sends the cached company's id and name to the
 * listener, so it does nothing until the lookup for the current binding has returned.
 */
package cn.rongcloud.contactx.organization.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnSubCompanyItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyInfo;

public class SubCompanyItemViewHolder extends BaseItemViewHolder<BaseOrgMemberInfo> implements View.OnClickListener {
    protected ImageView portrait;
    protected TextView name;
    protected TextView desc;

    /**
     * Cached result of the latest matching lookup; it is cleared in update() so onClick stays idle
     * until the new data arrives.
     */
    private CompanyInfo company;
    private BaseOrgMemberInfo boundData;
    private OnSubCompanyItemClickListener onSubCompanyItemClickListener;

    public SubCompanyItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.company_portrait);
        name = itemView.findViewById(R.id.company_name);
        desc = itemView.findViewById(R.id.company_desc);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onSubCompanyItemClickListener != null && company != null) {
            onSubCompanyItemClickListener.onSubCompanyItemClick(company.getId(), company.getName());
        }
    }

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener listener) {
        this.onSubCompanyItemClickListener = listener;
    }

    @Override
    public void update(BaseOrgMemberInfo data) {
        // Final alias the callback captures; boundData is compared with it by reference to detect
        // that the holder was rebound.
        final BaseOrgMemberInfo requested = data;
        boundData = data;
        company = null;
        CompanyTask.getInstance().getCompanyInfo(data.getId(), new SimpleResultCallback<CompanyInfo>() {
            @Override
            public void onSuccessOnUiThread(CompanyInfo companyInfo) {
                if (boundData != requested) {
                    return;
                }
                company = companyInfo;
                RceGlideManager.getInstance().loadPortrait(companyInfo.getPortraitUrl(), portrait, R.drawable.rce_ic_my_organize);
                name.setText(companyInfo.getName());
                // As with departments, 0 and 1 take the singular string and larger counts the
                // plural; for example, 12 members use rce_member_count_plural.
                if (companyInfo.getMemberCount() == 0
                        || companyInfo.getMemberCount() == 1) {
                    desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), companyInfo.getMemberCount()));
                } else {
                    desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), companyInfo.getMemberCount()));
                }
            }
        });

    }
}

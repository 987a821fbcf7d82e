/*
 * Binds a company entry in an expandable contact list, showing its name and portrait. On a click
 * it reports the company id together with the opposite of the current expanded flag. The stored
 * CompanyInfo is set only by update, so update must run before any click is handled.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;

/**
 * 公司分部
 */
public class CompanyCategoryItemViewHolder extends ContactExpandableItemViewHolder<CompanyInfo> {

    private OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener;
    private CompanyInfo companyInfo;

    public CompanyCategoryItemViewHolder(View itemView, boolean isExpanded) {
        super(itemView, isExpanded);
    }

    @Override
    public void onClick(View v) {
        if (onCompanyCategoryItemClickListener != null) {
            // !isExpanded asks for the toggled state, so a collapsed row (false) reports true. The
            // holder does not flip its own flag here.
            onCompanyCategoryItemClickListener.onCompanyCategoryItemClick(companyInfo.getId(), !isExpanded);
        }
    }

    public void setOnCompanyCategoryItemClickListener(OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener) {
        this.onCompanyCategoryItemClickListener = onCompanyCategoryItemClickListener;
    }

    @Override
    public void update(CompanyInfo item, boolean isExpanded) {
        super.update(item, isExpanded);
        this.companyInfo = item;
        titleTextView.setText(item.getName());
        String portraitUrl = item.getPortraitUrl();
        // A null URL starts no load, so the image view keeps whatever it was already showing.
        if (portraitUrl != null) {
            RceGlideManager.getInstance().loadPortrait(portraitUrl, portraitImageView, R.drawable.rce_ic_my_organize);
        }
    }
}

/*
 * Binds and creates the rows of the multi-pick contacts page. View types are layout ids, so
 * onCreateViewHolder inflates the type directly and attaches the fragment as the listener for
 * department, friend, other-company and starred-contact taps. onBindViewHolder picks the update
 * call by holder class and takes starred contacts' check states from PickManager. Starred rows are
 * redrawn when the fragment calls notifyDataSetChanged after a check status change.
 */
package cn.rongcloud.picker.portal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.DividerItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.contactx.portal.BaseContactAdapter;
import cn.rongcloud.contactx.portal.ContactDepartItemInfo;
import cn.rongcloud.contactx.portal.OnMyFriendItemClickListener;
import cn.rongcloud.contactx.portal.OnOtherCompanyItemClickListener;
import cn.rongcloud.contactx.portal.viewHolder.CompanyCategoryItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.MyFriendItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.OrganizationItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.OtherCompanyItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.StarContactCategoryItemViewHolder;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * The contacts page of the multi-pick screen: the company and its departments (a tap opens the
 * department to pick from), friends, other companies, and the starred contacts with check boxes.
 * Rows the subclass's init() returns come first. There is no "my groups" row when picking.
 */
public class ContactMultiPickAdapter extends BaseContactAdapter {
    /**
     * The page's fragment; it implements every listener the rows are given, which makes the casts
     * below succeed.
     */
    private final ContactMultiPickFragment fragment;

    public ContactMultiPickAdapter(ContactMultiPickFragment fragment) {
        super(fragment, true, false);
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // items is indexed by adapter position, so the value's type matches the holder chosen for
        // this position's view type.
        ItemWrapper wrapper = items.get(position);
        // Category rows are always bound expanded; the starred category also learns whether any
        // starred contacts exist.
        if (holder instanceof CompanyCategoryItemViewHolder) {
            ((CompanyCategoryItemViewHolder) holder).update((CompanyInfo) wrapper.getItemValue(), true);
        } else if (holder instanceof StarContactCategoryItemViewHolder) {
            ((StarContactCategoryItemViewHolder) holder).update((String) wrapper.getItemValue(), true, !starContacts.isEmpty());
        } else if (holder instanceof OrganizationItemViewHolder) {
            // A department row is the last of its run when it is the final item or the next item
            // has another view type; for example, with company, depart, depart, divider, position
            // 2 is last and position 1 is not.
            boolean last = position + 1 >= getItemCount() || getItemViewType(position + 1) != getItemViewType(position);
            ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) wrapper.getItemValue(), last);
        } else if (holder instanceof CheckableStarContactItemViewHolder) {
            // Each starred contact's box shows PickManager's current status for its user id, so a
            // pick made on another page shows here after a redraw.
            StaffInfo staff = (StaffInfo) wrapper.getItemValue();
            ((CheckableStarContactItemViewHolder) holder).update(staff, PickManager.getInstance().getStaffCheckStatus(staff.getUserId()));
        } else {
            // Any other holder gets the plain update with its value.
            holder.update(wrapper.getItemValue());
        }
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is itself a layout resource id, inflated unattached so the list adds it
        // itself.
        View view = inflater.inflate(viewType, parent, false);
        BaseItemViewHolder holder;
        if (viewType == R.layout.rce_contactx_contact_company_category_item) {
            CompanyCategoryItemViewHolder company = new CompanyCategoryItemViewHolder(view, false);
            company.setOnCompanyCategoryItemClickListener((OnCompanyCategoryItemClickListener) (companyId, expand) -> {
            });
            holder = company;
        } else if (viewType == R.layout.rce_contactx_contact_depart_item) {
            OrganizationItemViewHolder depart = new OrganizationItemViewHolder(view);
            depart.setOnOrganizationItemClickListener((OnOrganizationItemClickListener) fragment);
            holder = depart;
        } else if (viewType == R.layout.rce_contactx_contact_other_company) {
            OtherCompanyItemViewHolder other = new OtherCompanyItemViewHolder(view);
            other.setOnOtherCompanyItemClickListener((OnOtherCompanyItemClickListener) fragment);
            holder = other;
        } else if (viewType == R.layout.rce_contactx_contact_my_friend) {
            MyFriendItemViewHolder friend = new MyFriendItemViewHolder(view);
            friend.setOnMyFriendItemClickListener((OnMyFriendItemClickListener) fragment);
            holder = friend;
        } else if (viewType == R.layout.rce_contactx_contact_star_contact_category_item) {
            holder = new StarContactCategoryItemViewHolder(view, false);
        } else if (viewType == R.layout.rce_contactx_contact_check_star_staff_item) {
            CheckableStarContactItemViewHolder staff = new CheckableStarContactItemViewHolder(view);
            // Check taps on starred contacts go to the fragment's onCheckStaff.
            staff.setCheckStaffListener(fragment);
            holder = staff;
        } else if (viewType == R.layout.rce_item_divider_20) {
            holder = new DividerItemViewHolder(view);
        } else {
            // A view type not listed here is a programming error and fails at once.
            throw new IllegalStateException("unknown view type");
        }
        // With the watermark on, every row except dividers gets the
        // rce_selector_item_hover_transparent background in place of its own.
        if (isShowWaterMark && !(holder instanceof DividerItemViewHolder)) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }
}

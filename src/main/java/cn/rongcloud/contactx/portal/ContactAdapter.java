/*
 * Backs the contacts portal list as a flat list of wrapped rows: a company header at position 0
 * followed by department rows, with starred contacts kept at the tail. expandCompany and
 * expandStarContact take those row blocks out of the list or put them back, and report the exact
 * ranges that changed. removeStarContact drops a single row. onCreateViewHolder maps each view
 * type, which is a layout resource id, to a holder and hands it the listener stored at that
 * moment. onBindViewHolder feeds each holder its value and the current expand state. In pick mode
 * both sections stay as built.
 */
package cn.rongcloud.contactx.portal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.common.OnStaffItemLongClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.DividerItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.contactx.portal.viewHolder.CompanyCategoryItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.MyFriendItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.MyGroupItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.OrganizationItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.OtherCompanyItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.StarContactCategoryItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.StarContactItemViewHolder;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.Iterator;

/**
 * Works on state held by BaseContactAdapter: items is the list on screen, while
 * contactDepartItemInfos and starContacts keep the section rows so they can be added back after a
 * collapse.
 */
public class ContactAdapter extends BaseContactAdapter {

    private OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener;
    private OnMyFriendItemClickListener onMyFriendItemClickListener;
    private OnMyGroupItemClickListener onMyGroupItemClickListener;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;
    private OnOtherCompanyItemClickListener onOtherCompanyItemClickListener;
    private OnStaffItemClickListener onStaffItemClickListener;
    private OnStaffItemLongClickListener onStaffItemLongClickListener;
    private OnStarContactCategoryItemClickListener onStarContactCategoryItemClickListener;
    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;
    /**
     * Both sections start expanded. onBindViewHolder passes these flags to the two category
     * headers, so each header shows the state after every toggle.
     */
    private boolean organizationExpanded = true;
    private boolean starContactExpanded = true;

    public ContactAdapter(Fragment fragment, boolean showMyGroupItem) {
        // The second argument is fixed to false for this adapter; showMyGroupItem is passed
        // through unchanged.
        super(fragment, false, showMyGroupItem);
    }

    /**
     * 展开或收起公司组织架构
     */
    public void expandCompany(boolean expanded) {
        // In pick mode the list is never reshaped, so the call does nothing.
        if (enablePick) {
            return;
        }
        if (this.organizationExpanded == expanded) {
            return;
        }
        // With no department rows there is nothing to show or hide. The flag is left as it was, so
        // a later call still compares against the old state.
        if (contactDepartItemInfos.isEmpty()) {
            return;
        }
        this.organizationExpanded = expanded;
        if (expanded) {
            // Department rows go back right after the header at index 0, in their stored order.
            // With 3 departments they land at 1, 2 and 3.
            for (int i = 0; i < contactDepartItemInfos.size(); i++) {
                items.add(i + 1, contactDepartItemInfos.get(i));
            }
            // The header is rebound so it picks up the new organizationExpanded value, then the
            // inserted block is announced as one range.
            notifyItemChanged(0);
            notifyItemRangeInserted(1, contactDepartItemInfos.size());
        } else {
            // Collapsing removes rows by their value type, not by position. The notification below
            // reports them as the contactDepartItemInfos.size() rows starting at index 1.
            for (Iterator<ItemWrapper> iter = items.iterator(); iter.hasNext(); ) {
                ItemWrapper wrapper = iter.next();
                if (wrapper.getItemValue() instanceof ContactDepartItemInfo) {
                    iter.remove();
                }
            }
            notifyItemChanged(0);
            notifyItemRangeRemoved(1, contactDepartItemInfos.size());
        }
    }

    public void expandStarContact(boolean expanded) {
        if (enablePick) {
            return;
        }
        if (this.starContactExpanded == expanded) {
            return;
        }
        // An empty starred list leaves both the rows and the flag untouched, as in expandCompany.
        if (starContacts.isEmpty()) {
            return;
        }
        this.starContactExpanded = expanded;
        if (expanded) {
            // Starred rows always sit at the tail. With 10 rows and 3 starred contacts, index is
            // 10: row 9, the one just above the block, is rebound to show the new flag, and rows
            // 10 to 12 are reported inserted.
            int index = items.size();
            items.addAll(starContacts);
            notifyItemChanged(index - 1);
            notifyItemRangeInserted(index, starContacts.size());
        } else {
            // Collapsing cuts the same count off the tail. With 13 rows and 3 starred, rows 10 to
            // 12 are cleared and items.size() becomes 10. Row 9 is then rebound and rows 10 to 12
            // are reported removed. This only holds while starContacts matches the tail exactly.
            items.subList(items.size() - starContacts.size(), items.size()).clear();
            notifyItemChanged(items.size() - 1);
            notifyItemRangeRemoved(items.size(), starContacts.size());
        }
    }

    /**
     * 移除收藏联系人
     */
    public void removeStarContact(String userId) {
        // Removes the first StaffInfo row whose userId matches. position counts rows visited, so
        // on a match it holds the index of the removed row. With no match nothing is reported.
        int position = 0;
        // Any StaffInfo row can match, whatever section it sits in, and the loop stops at the
        // first match.
        for (Iterator<ItemWrapper> iter = items.iterator(); iter.hasNext(); position++) {
            ItemWrapper wrapper = iter.next();
            if (wrapper.getItemValue() instanceof StaffInfo) {
                StaffInfo info = (StaffInfo) wrapper.getItemValue();
                if (info.getUserId().equals(userId)) {
                    iter.remove();
                    // Keeping starContacts in step with items keeps the tail arithmetic in
                    // expandStarContact correct after the removal.
                    starContacts.remove(wrapper);
                    notifyItemRemoved(position);
                    return;
                }
            }
        }
    }

    public void setOnCompanyCategoryItemClickListener(OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener) {
        this.onCompanyCategoryItemClickListener = onCompanyCategoryItemClickListener;
    }

    public void setOnMyFriendItemClickListener(OnMyFriendItemClickListener onMyFriendItemClickListener) {
        this.onMyFriendItemClickListener = onMyFriendItemClickListener;
    }

    public void setOnMyGroupItemClickListener(OnMyGroupItemClickListener onMyGroupItemClickListener) {
        this.onMyGroupItemClickListener = onMyGroupItemClickListener;
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    public void setOnOtherCompanyItemClickListener(OnOtherCompanyItemClickListener onOtherCompanyItemClickListener) {
        this.onOtherCompanyItemClickListener = onOtherCompanyItemClickListener;
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    public void setOnStaffItemLongClickListener(OnStaffItemLongClickListener onStaffItemLongClickListener) {
        this.onStaffItemLongClickListener = onStaffItemLongClickListener;
    }

    public void setOnStarContactCategoryItemClickListener(OnStarContactCategoryItemClickListener onStarContactCategoryItemClickListener) {
        this.onStarContactCategoryItemClickListener = onStarContactCategoryItemClickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        ItemWrapper wrapper = items.get(position);
        // Each category header is bound together with its section's current expand flag.
        if (holder instanceof CompanyCategoryItemViewHolder) {
            ((CompanyCategoryItemViewHolder) holder).update((CompanyInfo) wrapper.getItemValue(), organizationExpanded);
        } else if (holder instanceof StarContactCategoryItemViewHolder) {
            // Besides its title and expand state, the starred header is told whether any starred
            // contacts remain.
            if (starContacts.size() > 0) {
                ((StarContactCategoryItemViewHolder) holder).update((String) wrapper.getItemValue(), starContactExpanded, true);
            } else {
                ((StarContactCategoryItemViewHolder) holder).update((String) wrapper.getItemValue(), starContactExpanded, false);
            }
        } else if (holder instanceof OrganizationItemViewHolder) {
            // A department row gets false when the next row has the same view type, and true when
            // the next row's type differs, which ends its run.
            if (position < getItemCount()) {
                int currentType = getItemViewType(position);
                int nextType = getItemViewType(position + 1);
                if (currentType == nextType) {
                    ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) wrapper.getItemValue(), false);
                } else {
                    ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) wrapper.getItemValue(), true);
                }
            } else {
                ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) wrapper.getItemValue(), true);
            }
        } else {
            // Every other holder takes only the raw wrapped value.
            holder.update(wrapper.getItemValue());
        }
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types are layout resource ids, so each branch inflates the very layout it matched.
        // Each holder gets the listener stored at this moment, and holders created earlier keep
        // the one they were given, so the setters take full effect only if called before rows are
        // first created.
        if (viewType == R.layout.rce_contactx_contact_company_category_item) {
            View view = inflater.inflate(R.layout.rce_contactx_contact_company_category_item, parent, false);
            CompanyCategoryItemViewHolder companyCategoryItemViewHolder = new CompanyCategoryItemViewHolder(view, true);
            companyCategoryItemViewHolder.setOnCompanyCategoryItemClickListener(onCompanyCategoryItemClickListener);
            holder = companyCategoryItemViewHolder;
        } else if (viewType == R.layout.rce_contactx_contact_depart_item) {
            View view = inflater.inflate(R.layout.rce_contactx_contact_depart_item, parent, false);
            OrganizationItemViewHolder organizationItemViewHolder = new OrganizationItemViewHolder(view);
            organizationItemViewHolder.setOnOrganizationItemClickListener(onOrganizationItemClickListener);
            holder = organizationItemViewHolder;
        } else if (viewType == R.layout.rce_contactx_contact_other_company) {
            View view = inflater.inflate(R.layout.rce_contactx_contact_other_company, parent, false);
            OtherCompanyItemViewHolder otherCompanyItemViewHolder = new OtherCompanyItemViewHolder(view);
            otherCompanyItemViewHolder.setOnOtherCompanyItemClickListener(onOtherCompanyItemClickListener);
            holder = otherCompanyItemViewHolder;
        } else if (viewType == R.layout.rce_contactx_contact_my_friend) {
            View view = inflater.inflate(R.layout.rce_contactx_contact_my_friend, parent, false);
            MyFriendItemViewHolder myFriendItemViewHolder = new MyFriendItemViewHolder(view);
            myFriendItemViewHolder.setOnMyFriendItemClickListener(onMyFriendItemClickListener);
            holder = myFriendItemViewHolder;
        } else if (viewType == R.layout.rce_contactx_contact_my_group) {
            View view = inflater.inflate(R.layout.rce_contactx_contact_my_group, parent, false);
            MyGroupItemViewHolder myGroupItemViewHolder = new MyGroupItemViewHolder(view);
            myGroupItemViewHolder.setOnMyGroupItemClickListener(onMyGroupItemClickListener);
            holder = myGroupItemViewHolder;
        } else if (viewType == R.layout.rce_contactx_contact_star_contact_category_item) {
            View view = inflater.inflate(R.layout.rce_contactx_contact_star_contact_category_item, parent, false);
            StarContactCategoryItemViewHolder starContactCategoryItemViewHolder = new StarContactCategoryItemViewHolder(view, true);
            starContactCategoryItemViewHolder.setOnStarContactCategoryItemClickListener(onStarContactCategoryItemClickListener);
            holder = starContactCategoryItemViewHolder;
        } else if (viewType == R.layout.rce_contactx_contact_star_staff_item) {
            View view = inflater.inflate(R.layout.rce_contactx_contact_star_staff_item, parent, false);
            StarContactItemViewHolder starContactItemViewHolder = new StarContactItemViewHolder(view);
            // Starred rows reuse the staff click listener for taps and carry their own long-press
            // listener.
            starContactItemViewHolder.setClickListener(onStaffItemClickListener);
            starContactItemViewHolder.setOnStarContactItemLongClickListener(onStarContactItemLongClickListener);
            holder = starContactItemViewHolder;
        } else if (viewType == R.layout.rce_item_divider_20) {
            View view = inflater.inflate(R.layout.rce_item_divider_20, parent, false);
            holder = new DividerItemViewHolder(view);
        } else {
            // A view type not handled above fails at once rather than producing an unbound row.
            throw new IllegalStateException("unknown view type");
        }
        // With the watermark on, every row except dividers gets the transparent hover selector as
        // its background.
        if (isShowWaterMark && !(holder instanceof DividerItemViewHolder)) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.rce_selector_item_hover_transparent));
        }

        return holder;
    }
}

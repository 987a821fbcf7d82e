/*
 * Builds the flat row list of a contacts portal screen as ItemWrapper entries, each holding a
 * layout id that serves as its view type and a payload; subclasses create and bind the holders.
 * setData() rebuilds everything: reset() clears the lists and seeds rows from init(), then it
 * appends a company header, an organization row, one row per membership, an optional
 * other-companies row and dividers, and through setOtherData() the my-group row and starred
 * contacts. contactDepartItemInfos and starContacts hold the same wrapper objects as items for the
 * department and starred rows.
 */
package cn.rongcloud.contactx.portal;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContactAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    protected Context context;
    /**
     * Rows in display order; getItemViewType returns each row's layout id, so onCreateViewHolder
     * in a subclass receives layout resource ids as viewType.
     */
    protected List<ItemWrapper> items = new ArrayList<>();
    protected List<ItemWrapper> contactDepartItemInfos = new ArrayList<>();//记录初始化部门数据项
    protected List<ItemWrapper> starContacts = new ArrayList<>();//记录初始化星标联系人数据项
    /**
     * When true, starred contacts use the checkable star-staff layout instead of the plain one.
     */
    protected boolean enablePick;
    protected boolean isShowWaterMark;
    private boolean showMyGroupItem;


    public BaseContactAdapter(Fragment fragment, boolean enablePick, boolean showMyGroupItem) {
        // The fragment should be attached when the adapter is built, since setData and
        // setOtherData call getString on this context.
        this.context = fragment.getActivity();
        this.enablePick = enablePick;
        this.showMyGroupItem = showMyGroupItem;
        isShowWaterMark = FeatureConfigManager.getInstance()
                .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    /**
     * Appends without notifying the RecyclerView; the caller must trigger a notify call for the
     * row to appear.
     */
    public void addItem(ItemWrapper item) {
        this.items.add(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Does not notify by itself. Rows from init() come first in every rebuild, and with the base
     * init() returning null the list starts empty.
     */
    public void reset() {
        items.clear();
        contactDepartItemInfos.clear();
        starContacts.clear();
        List<ItemWrapper> itemWrapperList = init();
        if (itemWrapperList != null) {
            items.addAll(itemWrapperList);
        }
    }

    public void setData(CompanyInfo company, List<OrganizationMemberInfo> organizationMemberInfoList,
                        List<StaffInfo> staffs, int otherCompanyCount) {
        reset();
        // A null company leaves only the init() rows and returns without notifying.
        if (company == null) {
            return;
        }
        ItemWrapper<CompanyInfo> headerItemWrapper = new ItemWrapper(R.layout.rce_contactx_contact_company_category_item, company);
        items.add(headerItemWrapper);

        // The whole-organization row reuses the department row layout with the company's id and a
        // fixed label.
        ContactDepartItemInfo contactDepartItemInfo = new ContactDepartItemInfo(company.getId(),
                context.getString(R.string.rce_company_organization));
        ItemWrapper<ContactDepartItemInfo> organizationItem = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, contactDepartItemInfo);
        items.add(organizationItem);
        contactDepartItemInfos.add(organizationItem);

        // Each membership adds one department row; the list must be non-null and each path
        // non-empty, because the last path element is read without a check.
        for (OrganizationMemberInfo organizationMemberInfo : organizationMemberInfoList) {
            List<OrganizationPathInfo> pathInfoList = organizationMemberInfo.getPath();

            ItemWrapper<ContactDepartItemInfo> itemWrapper;
            // With exactly one membership, the row gets the fixed "my department" label and the id
            // of the last path element.
            if (organizationMemberInfoList.size() == 1) {//可携带单部门进入
                String departmentId = pathInfoList.get(pathInfoList.size() - 1).getId();
                ContactDepartItemInfo departmentItemInfo = new ContactDepartItemInfo(departmentId, context.getString(R.string.rce_contact_my_department));
                itemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, departmentItemInfo);
            } else if (company.getCompanyType() == CompanyType.INDEPENDENT) { //没有子公司，只显示部门
                OrganizationPathInfo departmentInfo = pathInfoList.get(pathInfoList.size() - 1);
                ContactDepartItemInfo departmentItemInfo = new ContactDepartItemInfo(departmentInfo.getId(), departmentInfo.getName());
                itemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, departmentItemInfo);
            } else {//显示 子公司_部门 样式
                //    name 如果出现 一级部门（子公司）- 自身部门
                String name;
                // Example: the path [company, subsidiary of type NORMAL_COMPANY, dept A, dept B]
                // has size 4 > 2 with a company at index 1, so the label is "subsidiary - dept B";
                // the path [company, dept B] gives just "dept B".
                OrganizationPathInfo departmentInfo = pathInfoList.get(pathInfoList.size() - 1);
                //判断是否有一级部门子公司
                if (pathInfoList.size() > 2 && pathInfoList.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                    name = new StringBuilder(pathInfoList.get(1).getName()).append(" - ").append(departmentInfo.getName()).toString();
                } else {
                    name = departmentInfo.getName();
                }
                ContactDepartItemInfo departmentItemInfo = new ContactDepartItemInfo(departmentInfo.getId(), name);
                itemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, departmentItemInfo);
            }
            items.add(itemWrapper);
            contactDepartItemInfos.add(itemWrapper);

        }
        // With a count of 3, the other_companies string is formatted with 3 and gets its own
        // divider before it; with 0, both rows are skipped.
        if (otherCompanyCount > 0) {
            ItemWrapper<Object> dividerWrapper = new ItemWrapper(R.layout.rce_item_divider_20, null);
            items.add(dividerWrapper);
            ItemWrapper<Object> otherCompany = new ItemWrapper(R.layout.rce_contactx_contact_other_company,
                    context.getString(R.string.other_companies, otherCompanyCount));
            items.add(otherCompany);
        }
        ItemWrapper<Object> dividerWrapper = new ItemWrapper(R.layout.rce_item_divider_20, null);
        items.add(dividerWrapper);

        //更新我的群组和星标联系人
        setOtherData(staffs);

        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so setData calls reset() before it; calling this again on its own
     * would add a second set of group and starred rows.
     */
    public void setOtherData(List<StaffInfo> staffs) {
        if (showMyGroupItem) {
            ItemWrapper<Object> myGroup = new ItemWrapper(R.layout.rce_contactx_contact_my_group, null);
            items.add(myGroup);
            ItemWrapper<Object> dividerWrapper = new ItemWrapper(R.layout.rce_item_divider_20, null);
            items.add(dividerWrapper);
        }
        // The starred-contacts header is added even when staffs is null or empty.
        ItemWrapper<String> categoryItemWrapper = new ItemWrapper(R.layout.rce_contactx_contact_star_contact_category_item,
                context.getString(R.string.rce_contact_star_contacts));
        items.add(categoryItemWrapper);
        if (staffs != null) {
            for (StaffInfo staffInfo : staffs) {
                ItemWrapper<StaffInfo> staffItemWrapper;
                if (enablePick) {
                    staffItemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_check_star_staff_item, staffInfo);
                } else {
                    staffItemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_star_staff_item, staffInfo);
                }
                items.add(staffItemWrapper);
                starContacts.add(staffItemWrapper);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Subclass hook for leading rows that reset() places first on every rebuild; null means none.
     */
    protected List<ItemWrapper> init() {
        return null;
    }

    @Override
    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

    @Override
    public abstract void onBindViewHolder(BaseItemViewHolder baseItemViewHolder, int i);

}

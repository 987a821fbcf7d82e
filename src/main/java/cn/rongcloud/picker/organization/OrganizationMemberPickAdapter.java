/*
 * Builds and binds the rows of an organization picker list: updateAdapterItems turns one level's
 * fetched members into grouped rows, and onBindViewHolder fills each checkable row with its check
 * status. Staff, department and sub-company groups are each preceded by a divider, the last two
 * also by a category label, and an offline notice row is appended when the network is down. Member
 * details are fetched per row on first bind and kept in two caches, while a batch staff request
 * flags executives, whose rows are then shown disabled. Staff check status comes from the
 * PickManager singleton, organization status from the owning fragment, which also supplies strings
 * and resources.
 */
package cn.rongcloud.picker.organization;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.CategoryLabelItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.DividerItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.contactx.organization.BaseOrganizationMemberAdapter;
import cn.rongcloud.picker.OnCheckDepartItemListener;
import cn.rongcloud.picker.OnCheckStaffItemListener;
import cn.rongcloud.picker.OnCheckSubCompanyItemListener;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.organization.viewHolder.CheckableDepartmentItemViewHolder;
import cn.rongcloud.picker.organization.viewHolder.CheckableSubCompanyItemViewHolder;
import cn.rongcloud.picker.organization.viewHolder.SearchCheckStaffItemViewHolder;
import cn.rongcloud.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.util.Utils;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrganizationMemberPickAdapter extends BaseOrganizationMemberAdapter {

    /**
     * Organization details by ID, filled by the per-row fetch in onBindViewHolder so later binds
     * skip the network; a null reply is stored too, and since get then returns null that ID is
     * fetched again on its next bind.
     */
    private HashMap<String, OrganizationMemberInfo> organizationMemberInfoCache = new HashMap<>();
    /**
     * Same caching for staff details by staff ID; only onBindViewHolder fills it, not the batch
     * request in updateAdapterItems.
     */
    private HashMap<String, StaffInfo> staffInfoCache = new HashMap<>();
    /**
     * Owning fragment, used for label strings, organization check status and, with the watermark
     * on, the activity's resources.
     */
    private OrganizationMemberPickFragment fragment;

    protected OnCheckStaffItemListener onCheckStaffItemListener;

    private OnCheckDepartItemListener onCheckDepartItemListener;
    private OnCheckSubCompanyItemListener onCheckSubCompanyItemListener;
    /**
     * Loading dialog from showProgressDialog, kept so dismissProgressDialog can close it once the
     * rows are ready.
     */
    private ProgressDialog mProgressDialog;
    private Context mContext;
    /**
     * User IDs flagged as executives by the batch staff request; onBindViewHolder disables their
     * rows. Entries are only added here, on each successful batch.
     */
    private ArrayList executiveIds = new ArrayList();
    /**
     * Watermark feature flag, read once at construction and applied in onCreateViewHolder.
     */
    private boolean isShowWaterMark = false;

    public OrganizationMemberPickAdapter(OrganizationMemberPickFragment fragment) {
        this.fragment = fragment;
        this.mContext = fragment.getContext();
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    /**
     * The fragment's onResolveAdapter uses this form, passing its activity as the context for the
     * loading dialog and the network check.
     */
    public OrganizationMemberPickAdapter(Context context, OrganizationMemberPickFragment fragment) {
        this.mContext = context;
        this.fragment = fragment;
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    /**
     * Factory hooks for row wrappers; here each one just pairs the layout ID with the member, and
     * a subclass can override them to wrap company, department or staff rows differently.
     */
    protected ItemWrapper getCompanyItemWrapper(int type, BaseOrgMemberInfo info) {
        return new ItemWrapper(type, info);
    }

    protected ItemWrapper getDepartmentItemWrapper(int type, BaseOrgMemberInfo info) {
        return new ItemWrapper(type, info);
    }

    protected ItemWrapper getStaffItemWrapper(int type, BaseOrgMemberInfo info) {
        return new ItemWrapper(type, info);
    }

    /**
     * 根据 ID 刷新 item
     */
    public void notifyItemChangedByItemId(String itemId) {
        // Nothing to refresh when no rows exist.
        if (items == null || items.size() == 0) {
            return;
        }
        // An empty ID means refresh everything; the fragment passes an empty string after any
        // check change so every row re-reads its status.
        if (TextUtils.isEmpty(itemId)) {
            notifyDataSetChanged();
            return;
        }
        // Linear scan for the first row whose value is a member with this ID; dividers and labels
        // fail the type check and are skipped. For rows [divider, staff a, staff b] and ID b,
        // position becomes 2 and only that row is rebound.
        int position = -1;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemWrapper wrapper = items.get(i);
            if (wrapper.getItemValue() instanceof BaseOrgMemberInfo) {
                BaseOrgMemberInfo item = (BaseOrgMemberInfo) wrapper.getItemValue();
                if (item.getId().equals(itemId)) {
                    position = i;
                    break;
                }
            }
        }
        // An ID not found in the list falls back to a full refresh.
        if (position != -1) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setOnCheckDepartItemListener(OnCheckDepartItemListener onCheckDepartItemListener) {
        this.onCheckDepartItemListener = onCheckDepartItemListener;
    }

    public void setOnCheckStaffItemListener(OnCheckStaffItemListener onCheckStaffItemListener) {
        this.onCheckStaffItemListener = onCheckStaffItemListener;
    }

    public void setOnCheckSubCompanyItemListener(OnCheckSubCompanyItemListener onCheckSubCompanyItemListener) {
        this.onCheckSubCompanyItemListener = onCheckSubCompanyItemListener;
    }

    @Override
    protected void updateAdapterItems(List<BaseOrgMemberInfo> fetchList) {
        // A null fetch leaves the current rows as they are.
        if (fetchList == null) {
            return;
        }
        List<BaseOrgMemberInfo> staffList = new ArrayList<>();
        List<BaseOrgMemberInfo> departList = new ArrayList<>();
        List<BaseOrgMemberInfo> subCompanyList = new ArrayList<>();
        // Rows are rebuilt from scratch on every call.
        items.clear();

        // Staff IDs of this level, used only for the batch request that flags executives.
        ArrayList tmpIds = new ArrayList();
        for (BaseOrgMemberInfo itemInfo : fetchList) {
            if (itemInfo.getType() == OrganizationType.STAFF) {
                tmpIds.add(itemInfo.getId());
            }
        }
        // The dialog stays up until the rows are ready: closed right after building when there is
        // no staff, otherwise when the batch request returns, on success or failure.
        showProgressDialog();
        boolean isBatch = tmpIds.size() > 0 ? true : false;
        if (isBatch) {
            UserTask.getInstance().getBatchStaffInfoFromServer(tmpIds, new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    // Only executive status is taken from the batch reply; the StaffInfo objects
                    // are not put in staffInfoCache.
                    for (StaffInfo staffInfo : staffInfos) {
                        if (staffInfo.isExecutive()) {
                            executiveIds.add(staffInfo.getUserId());
                        }
                    }
                    dismissProgressDialog();
                    notifyDataSetChanged();
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    // On failure no one is flagged as executive, but the dialog is still closed
                    // and the list redrawn.
                    super.onFailOnUiThread(errorCode);
                    RLog.e(OrganizationMemberPickAdapter.class.getSimpleName(), "getBatchStaffInfoFromServer error:" + errorCode);
                    dismissProgressDialog();
                    notifyDataSetChanged();
                }
            });
        }

        for (BaseOrgMemberInfo itemInfo : fetchList) {
            // Members in PickManager's zero-member set get no row at all.
            if (PickManager.getInstance().getZeroMemberInOrg().contains(itemInfo.getId())) {
                continue;
            }
            // Only STAFF, DEPARTMENT and NORMAL_COMPANY members are grouped; any other type
            // matches no case and is left out.
            switch (itemInfo.getType()) {
                case STAFF:
                    staffList.add(itemInfo);
                    break;
                case DEPARTMENT:
                    departList.add(itemInfo);
                    break;
                case NORMAL_COMPANY:
                    subCompanyList.add(itemInfo);
                    break;
            }
        }
        // Staff come first, after a divider but with no label; two staff and one department give:
        // divider, staff, staff, divider, label, department.
        if (staffList.size() > 0) {
            items.add(new ItemWrapper<>(R.layout.rce_item_divider_20, null));
            for (BaseOrgMemberInfo itemInfo : staffList) {
                items.add(getStaffItemWrapper(R.layout.rce_contactx_check_staff_item, itemInfo));
            }
        }
        if (departList.size() > 0) {
            items.add(new ItemWrapper<>(R.layout.rce_item_divider_20, null));
            items.add(new ItemWrapper<String>(R.layout.rce_item_contact_category, fragment.getString(R.string.rce_group_type)));
            for (BaseOrgMemberInfo itemInfo : departList) {
                items.add(getDepartmentItemWrapper(R.layout.rce_contactx_check_organization_department_item, itemInfo));
            }
        }

        if (subCompanyList.size() > 0) {
            items.add(new ItemWrapper<>(R.layout.rce_item_divider_20, null));
            items.add(new ItemWrapper<String>(R.layout.rce_item_contact_category, fragment.getString(R.string.rce_sub_company)));
            for (BaseOrgMemberInfo itemInfo : subCompanyList) {
                items.add(getCompanyItemWrapper(R.layout.rce_contactx_check_sub_company_item, itemInfo));
            }
        }

        //网络状态错误
        if (mContext != null && !Utils.isNetWorkAvailable(mContext)) {
            // Appended after all member groups; with a null context the network check is skipped
            // and no notice is added.
            items.add(new ItemWrapper<String>(R.layout.rce_item_network_unavailable, null));
        }
        // Without staff there is no batch callback, so the dialog is closed and the list shown
        // here.
        if (!isBatch) {
            dismissProgressDialog();
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing if no dialog was ever shown.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Replaces the stored reference each time; needs a non-null context and shows an empty title
     * with the loading message.
     */
    private void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.rce_contact_loading));
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Only member rows use CheckableItemViewHolder; dividers, labels and the offline row take
        // the else branch.
        if (holder instanceof CheckableItemViewHolder) {
            BaseOrgMemberInfo item = (BaseOrgMemberInfo) items.get(position).getItemValue();
            switch (item.getType()) {
                case STAFF:
                    // Cached details give the status from PickManager; for an executive the row is
                    // then redrawn as DISABLED, overriding it.
                    StaffInfo staffInfo = staffInfoCache.get(item.getId());
                    final CheckableItemViewHolder staffHolder = (CheckableItemViewHolder) holder;
                    if (staffInfo != null) {
                        staffHolder.update(staffInfo, PickManager.getInstance().getStaffCheckStatus(staffInfo.getUserId()));
                        //executives cannot be checked
                        if (executiveIds.contains(staffInfo.getUserId())) {
                            staffHolder.update(staffInfo, CheckStatus.DISABLED);
                        }
                    } else {
                        // Until details arrive the row shows a disabled placeholder carrying only
                        // the ID, so it cannot be checked with incomplete data.
                        StaffInfo disableStaff = new StaffInfo();
                        disableStaff.setId(item.getId());
                        staffHolder.update(disableStaff, CheckStatus.DISABLED);
                        // The holder may be rebound to another row before the reply; comparing
                        // with getBindItemId drops replies for a row no longer shown in it.
                        UserTask.getInstance().getStaffInfo(item.getId(), new SimpleResultCallback<StaffInfo>() {
                            @Override
                            public void onSuccessOnUiThread(StaffInfo data) {
                                // The reply is cached even when the holder has moved on, so the
                                // next bind of this ID uses it.
                                staffInfoCache.put(item.getId(), data);
                                if (data != null && data.getUserId().equals(staffHolder.getBindItemId())) {
                                    staffHolder.update(data, PickManager.getInstance().getStaffCheckStatus(data.getUserId()));
                                }
                                //executives cannot be checked
                                if (data != null && executiveIds.contains(data.getUserId())
                                        && data.getUserId().equals(staffHolder.getBindItemId())) {
                                    staffHolder.update(data, CheckStatus.DISABLED);
                                }
                            }
                        });
                    }
                    break;
                case DEPARTMENT:
                case NORMAL_COMPANY:
                case INDEPENDENT_COMPANY:
                    // Same cache-or-fetch flow as for staff, but the status comes from the
                    // fragment and there is no executive rule.
                    OrganizationMemberInfo org = organizationMemberInfoCache.get(item.getId());
                    final CheckableItemViewHolder orgHolder = (CheckableItemViewHolder) holder;
                    if (org != null) {
                        orgHolder.update(org, fragment.getOrganizationMemberCheckStatus(org));
                    } else {
                        OrganizationMemberInfo disableOrg = new OrganizationMemberInfo();
                        disableOrg.setId(item.getId());
                        orgHolder.update(disableOrg, CheckStatus.DISABLED);
                        OrganizationTask.getInstance().getOrganizationInfo(item.getId(), new SimpleResultCallback<OrganizationMemberInfo>() {
                            @Override
                            public void onSuccessOnUiThread(OrganizationMemberInfo data) {
                                organizationMemberInfoCache.put(item.getId(), data);
                                if (data != null && data.getId().equals(orgHolder.getBindItemId())) {
                                    orgHolder.update(data, fragment.getOrganizationMemberCheckStatus(data));
                                }
                            }
                        });
                    }
                    break;
            }
        } else {
            // Plain rows get their raw value: null for dividers and the offline row, the label
            // text for category rows.
            Object objValue = items.get(position).getItemValue();
            holder.update(objValue);
        }

    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout resource ID stored in each ItemWrapper, so it is inflated
        // directly and then mapped to its holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        BaseItemViewHolder holder = null;
        // The offline notice reuses the divider holder since it binds no member data.
        if (viewType == R.layout.rce_item_divider_20 || viewType == R.layout.rce_item_network_unavailable) {
            holder = new DividerItemViewHolder(view);
        } else if (viewType == R.layout.rce_contactx_check_staff_item) {
            // Listeners are handed over when a holder is created, so they must be set on the
            // adapter before the list first shows; the fragment's initAdapter does that.
            holder = new SearchCheckStaffItemViewHolder(view);
            ((SearchCheckStaffItemViewHolder) holder).setOnCheckStaffItemListener(onCheckStaffItemListener);
        } else if (viewType == R.layout.rce_item_contact_category) {
            holder = new CategoryLabelItemViewHolder(view);
        } else if (viewType == R.layout.rce_contactx_check_organization_department_item) {
            holder = new CheckableDepartmentItemViewHolder(view);
            ((CheckableDepartmentItemViewHolder) holder).setOnCheckDepartItemListener(onCheckDepartItemListener);
            ((CheckableDepartmentItemViewHolder) holder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
        } else if (viewType == R.layout.rce_contactx_check_sub_company_item) {
            holder = new CheckableSubCompanyItemViewHolder(view);
            ((CheckableSubCompanyItemViewHolder) holder).setOnSubCompanyItemClickListener(onSubCompanyItemClickListener);
            ((CheckableSubCompanyItemViewHolder) holder).setOnCheckOrganizationMemberListener(onCheckSubCompanyItemListener);
        }
        // With the watermark on, every non-divider row gets a transparent hover background.
        if (isShowWaterMark && !(holder instanceof DividerItemViewHolder)) {
            holder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }
}

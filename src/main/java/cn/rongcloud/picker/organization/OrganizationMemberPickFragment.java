/*
 * Shows one organization level as a checkable list and sends every check action to the PickManager
 * singleton. Row checks from the adapter and clicks on the select-all control both call into
 * PickManager, which reports changes through onCheckStatusUpdate; that redraws all rows and
 * recomputes the select-all box on a background thread. Select-all acts on the deepest node of
 * organizationPathNodes, while checked staff are recorded against the first node. The listener is
 * registered in onCreateView and removed in onDestroyView, and the adapter reads organization
 * status back through getOrganizationMemberCheckStatus.
 */
package cn.rongcloud.picker.organization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.organization.BaseOrganizationMemberAdapter;
import cn.rongcloud.contactx.organization.BaseOrganizationMemberFragment;
import cn.rongcloud.contactx.organization.OrganizationPathNode;
import cn.rongcloud.picker.CheckedStaffChangedCallback;
import cn.rongcloud.picker.OnCheckDepartItemListener;
import cn.rongcloud.picker.OnCheckStaffItemListener;
import cn.rongcloud.picker.OnCheckSubCompanyItemListener;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.searchx.common.ActionBarTitleProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrganizationMemberPickFragment
        extends BaseOrganizationMemberFragment
        implements
        OnCheckStaffItemListener,
        OnCheckDepartItemListener,
        OnCheckSubCompanyItemListener,
        CheckedStaffChangedCallback,
        PickManager.OnCheckStatusUpdateListener,
        View.OnClickListener,
        ActionBarTitleProvider,
        View.OnTouchListener {

    private static final String TAG = OrganizationMemberPickFragment.class.getSimpleName();
    /**
     * Shared picker state, taken in onCreate; it must be set before onCreateView registers this
     * fragment with it.
     */
    private PickManager pickManager;
    /**
     * Kept so onCheckStatusUpdate can redraw the rows.
     */
    private OrganizationMemberPickAdapter organizationMemberPickAdapter;
    private ImageView checkAllImageView;
    /**
     * Status last shown on the select-all box; onClick reads it to choose between checking and
     * unchecking all. Null until the first computation.
     */
    private CheckStatus checkAllStatus;
    /**
     * Time in ms of the last accepted check-all click; reset to zero by an uncheck-all.
     */
    private long time = 0L;
    /**
     * Row position of the latest check event, or -1 when it came from the select-all control.
     */
    private int currentCheckPosition;

    @Override
    protected void showInitialData() {
        // The root node at index 0 is the company whose checked-staff set is seeded from
        // PickManager's current selection, so the path must not be empty here.
        showCurrentOrganizationMembers();
        initCompanyIds(organizationPathNodes.get(0).getId());
    }

    /**
     * Wires every row callback back to this fragment and keeps the adapter for later refreshes;
     * onResolveAdapter calls it before returning the adapter, so holders created afterwards get
     * the listeners.
     */
    protected void initAdapter(OrganizationMemberPickAdapter adapter) {
        adapter.setOnCheckStaffItemListener(this);
        adapter.setOnCheckDepartItemListener(this);
        adapter.setOnCheckSubCompanyItemListener(this);
        adapter.setOnOrganizationItemClickListener(this);
        adapter.setOnSubCompanyItemClickListener(this);
        organizationMemberPickAdapter = adapter;
    }

    @Override
    protected void onLoadCurrentOrganizationMembers(List<BaseOrgMemberInfo> fetchList) {
        // The select-all box is recomputed after each load, since it reflects the organization now
        // shown.
        super.onLoadCurrentOrganizationMembers(fetchList);
        updateCheckAllStatus();
    }

    public void initCompanyIds(String currentCompanyId) {
        // Copies the currently checked staff IDs into PickManager's per-company record for this
        // company ID.
        Set<String> checkedStaffIds = pickManager.getCheckedStaffIds();
        pickManager.setCompanyCheckedStaffIds(currentCompanyId, checkedStaffIds);
    }

    // 选中部门
    @Override
    public void onCheckDepart(String id, boolean checked, int currentCheckPosition) {
        // Passing true lets an uncheck clear the select-all box at once, before PickManager's
        // update arrives.
        this.currentCheckPosition = currentCheckPosition;
        toCheckDepart(id, checked, true);
    }

    // 选中人员
    @Override
    public void onCheckStaff(String id, boolean checked, int currentCheckPosition) {
        this.currentCheckPosition = currentCheckPosition;
        pickManager.checkStaff(id, checked);
    }

    @Override
    public void onCheckSubCompany(String id, boolean checked, int currentCheckPosition) {
        // Sub-companies are checked the same way as departments.
        this.currentCheckPosition = currentCheckPosition;
        onCheckDepart(id, checked, currentCheckPosition);
    }

    // 在当前组织下全选/取消全选
    private void checkAllInCurrentOrganization(boolean isAll) {
        // Without a path there is no current organization, so nothing is checked.
        if (organizationPathNodes == null || organizationPathNodes.size() == 0) {
            return;
        }
        // The last path node is the organization currently displayed.
        String currentOrganizationId =
                organizationPathNodes.get(organizationPathNodes.size() - 1).getId();
        // Unlike a row check, the select-all box is left for onCheckStatusUpdate to redraw.
        toCheckDepart(currentOrganizationId, isAll, false);
    }

    /**
     * Stores the starting organization and back-press behaviour as arguments under the keys
     * departId and showParentOnBackPressed.
     */
    public static OrganizationMemberPickFragment newFragment(String startOrganizationId, boolean showParentOnBackPressed) {
        OrganizationMemberPickFragment fragment = new OrganizationMemberPickFragment();
        Bundle args = new Bundle();
        args.putString("departId", startOrganizationId);
        args.putBoolean("showParentOnBackPressed", showParentOnBackPressed);
        fragment.setArguments(args);
        return fragment;
    }

    private void toCheckDepart(String currentOrganizationId, boolean isAll,
                               boolean refreshAllCheckStatus) {
        // Only a row-triggered uncheck clears the box early; checks wait for the recomputed
        // status.
        if (refreshAllCheckStatus && !isAll) {
            updateCheckAllStatusDirect(CheckStatus.UN_CHECKED);
        }
        pickManager.checkOrganization(currentOrganizationId, isAll);
    }

    private void updateCheckAllStatus() {
        if (currentOrganizationMemberInfo == null) {
            return;
        }
        // Status is computed off the UI thread and applied on it; if the fragment is detached by
        // then, getActivity is null and the result is dropped.
        new Thread() {
            @Override
            public void run() {
                CheckStatus organizationMemberCheckStatus =
                        pickManager.getOrganizationMemberCheckStatus(currentOrganizationMemberInfo);
                if (getActivity() != null) {
                    getActivity()
                            .runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The box shows three states only: DISABLED or
                                            // UN_CHECKABLE become DISABLED, CHECKED stays, and
                                            // PART_CHECKED, PART_UNCHECKABLE or UN_CHECKED become
                                            // UN_CHECKED. A partly checked level thus shows empty,
                                            // and a click on it checks all.
                                            CheckStatus status = organizationMemberCheckStatus;
                                            if (status == CheckStatus.DISABLED || status == CheckStatus.UN_CHECKABLE) {
                                                status = CheckStatus.DISABLED;
                                            } else if (status != CheckStatus.CHECKED) {
                                                status = CheckStatus.UN_CHECKED;
                                            }
                                            // An organization with no members always shows
                                            // unchecked, even when computed as checked or
                                            // disabled.
                                            if(currentOrganizationMemberInfo != null && currentOrganizationMemberInfo.getMemberCount() == 0) {
                                                status = CheckStatus.UN_CHECKED;
                                            }
                                            updateCheckAllStatusDirect(status);
                                        }
                                    });
                }
            }
        }.start();
    }

    private void updateCheckAllStatusDirect(CheckStatus checkAllStatus) {
        // Stored for onClick, also when set early by toCheckDepart.
        this.checkAllStatus = checkAllStatus;
        // Alpha is reset first so only the DISABLED case ends up faded, at 128 of 255.
        checkAllImageView.setImageAlpha(255);
        switch (checkAllStatus) {
            case CHECKED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_full);
                break;
            case UN_CHECKABLE:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                break;
            case DISABLED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                checkAllImageView.setImageAlpha(128);
                break;
            case PART_CHECKED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_part);
                break;
            case PART_UNCHECKABLE:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                break;
            case UN_CHECKED:
            default:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                break;
        }
    }

    @Override
    public void onCheckStatusUpdate(String id) {
        // 更新全部 item 的状态，再刷新“全选”状态
        organizationMemberPickAdapter.notifyItemChangedByItemId("");
        updateCheckAllStatus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selectAllLinearLayout) {
            currentCheckPosition = -1;
            // Any status other than CHECKED or PART_CHECKED, including null and DISABLED, asks for
            // check-all.
            if (checkAllStatus != CheckStatus.CHECKED
                    && checkAllStatus != CheckStatus.PART_CHECKED) {
                // Check-all clicks within 3000 ms of the last accepted one are ignored: with
                // clicks at 0, 2000 and 3500 ms, the first and third check all.
                if (System.currentTimeMillis() - time > 3000) {
                    checkAllInCurrentOrganization(true);
                    time = System.currentTimeMillis();
                }
            } else {
                checkAllInCurrentOrganization(false);
                // Resetting time lets a check-all right after an uncheck-all go through at once.
                time = 0;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so it exists before onCreateView registers with it.
        pickManager = PickManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view =
                inflater.inflate(
                        R.layout.rce_contactx_module_pick_organization_member_fragment,
                        container,
                        false);
        checkAllImageView = view.findViewById(R.id.selectAllCheckBox);
        LinearLayout selectAllLinearLayout = view.findViewById(R.id.selectAllLinearLayout);
        selectAllLinearLayout.setOnClickListener(this);
        setWaterMark(view);

        //消费根视图上的触摸事件，不再传递给下层的 view
        view.setOnTouchListener(this);
        // Registered with each view and unregistered in onDestroyView, so a view recreated from
        // the back stack is registered again.
        pickManager.registerOnCheckStatusUpdateListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pickManager.unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    public void updateCheckedStaffIds(List<String> list) {
        // A null or empty list leaves the stored set unchanged rather than clearing it; duplicate
        // IDs collapse in the set, which is recorded under the root company at path node 0.
        if (list != null && !list.isEmpty()) {
            Set<String> checkedStaffIds = new HashSet<>(list);
            String currentCompanyId = organizationPathNodes.get(0).getId();
            pickManager.setCompanyCheckedStaffIds(currentCompanyId, checkedStaffIds);
        }
    }

    @Override
    protected BaseOrganizationMemberAdapter onResolveAdapter() {
        // The activity serves as the adapter's context for its loading dialog and network check.
        OrganizationMemberPickAdapter adapter = new OrganizationMemberPickAdapter(getActivity(), this);
        initAdapter(adapter);
        return adapter;
    }

    @Override
    public String getTitle() {
        return getString(R.string.rce_contact_card_list_title_name);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Called by the adapter when it binds department and company rows.
     */
    public CheckStatus getOrganizationMemberCheckStatus(OrganizationMemberInfo info) {
        return pickManager.getOrganizationMemberCheckStatus(info);
    }
}

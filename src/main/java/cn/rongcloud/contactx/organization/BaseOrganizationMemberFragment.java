/*
 * Shows one organization level at a time, with a breadcrumb bar over a member list whose adapter a
 * subclass supplies. organizationPathNodes is the shared state: its last node is the current
 * organization. A department or sub-company click pushes a node, a breadcrumb click cuts the path
 * back, and back pops one node. Every change goes through showCurrentOrganizationMembers, which
 * refreshes the breadcrumb, loads the organization info and then its members, and restores the
 * scroll position saved for that organization. onCreate must read the arguments before
 * onActivityCreated builds the views and seeds the path.
 */
package cn.rongcloud.contactx.organization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.OnSubCompanyItemClickListener;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.searchx.common.ActionBarTitleProvider;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.widget.HorizontalListView;
import cn.rongcloud.widget.WaterMark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构部分的 fragment 该fragment 布局 有 面包屑导航 和 组织member列表两部分组成
 * 成员列表由子类提供的 BaseOrganizationMemberAdapter 进行控制
 */
public abstract class BaseOrganizationMemberFragment extends Fragment implements OnOrganizationItemClickListener, OnSubCompanyItemClickListener, OnBackPressedListener, ActionBarTitleProvider {

    private static final String TAG = OrganizationMemberAdapter.class.getSimpleName();
    public static final String INITIAL_ORGANIZATION_ID = "departId";
    public static final String SHOW_PARENT_ON_BACK_PRESSED = "showParentOnBackPressed";
    /**
     * Maps an organization id to the first visible row saved when leaving it for a child. The
     * entry is removed when that organization is shown again, so it is used only once.
     */
    private Map<String, Integer> lastVisibleItemPositions = new HashMap<>();
    protected LinearLayoutManager layoutManager;
    protected BaseOrganizationMemberAdapter organizationMemberAdapter;
    private HorizontalListView horizontalListView;
    private OrganizationPathAdapter organizationPathAdapter;

    /**
     * Breadcrumb from the top organization down to the one currently shown.
     */
    protected List<OrganizationPathNode> organizationPathNodes;
    protected String currentOrganizationId;
    protected OrganizationMemberInfo currentOrganizationMemberInfo;
    protected boolean showParentOnBackPressed = true;

    /**
     * 由子类提供成员列表的 adapter
     */
    protected abstract BaseOrganizationMemberAdapter onResolveAdapter();


    /**
     * Looks the organization up synchronously. An organization with an empty path, or an
     * independent company, is titled by its own name. Otherwise the first path entry is used: for
     * path [Group, Dept A] the title is "Group".
     */
    @Override
    public String getTitle() {

        OrganizationMemberInfo organization = OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId);
        if (organization.getPath().isEmpty() || organization.getCompanyType() == CompanyType.INDEPENDENT) {
            return organization.getName();
        }

        return organization.getPath().get(0).getName();
    }

    /**
     * The adapters, the layout manager and the path list are created before
     * loadOrganizationPathInfo, because its callback ends in showCurrentOrganizationMembers, which
     * uses all of them.
     */
    protected void initBaseView(View view) {
        horizontalListView = (HorizontalListView) view.findViewById(R.id.horizontalListViewEx);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        organizationMemberAdapter = onResolveAdapter();
        recyclerView.setAdapter(organizationMemberAdapter);

        organizationPathAdapter = new OrganizationPathAdapter();
        horizontalListView.setAdapter(organizationPathAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the path up to the tapped crumb. For [A, B, C, D], tapping position 1
                // clears subList(2, 4), leaving [A, B], and B becomes current.
                organizationPathNodes.subList(position + 1, organizationPathNodes.size()).clear();
                showCurrentOrganizationMembers();
            }
        });
        organizationPathNodes = new ArrayList<>();
        loadOrganizationPathInfo();
    }

    /**
     * Seeds the path from the organization's ancestor list, then appends the organization itself
     * when it is a department, normal company or independent company. contains stops a duplicate.
     * A null result or null path leaves the path empty and shows nothing.
     */
    protected void loadOrganizationPathInfo() {
        OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId, new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo organizationInfo) {
                if (organizationInfo != null) {
                    List<OrganizationPathInfo> path = organizationInfo.getPath();
                    if (path == null) {
                        return;
                    }
                    for (OrganizationPathInfo organizationPathInfo : path) {
                        OrganizationPathNode organizationPathNode = new OrganizationPathNode(organizationPathInfo.getId(), organizationPathInfo.getName());
                        organizationPathNodes.add(organizationPathNode);
                    }

                    OrganizationPathNode node = new OrganizationPathNode(organizationInfo.getId(), organizationInfo.getName());

                    if (organizationInfo.getType() == OrganizationType.DEPARTMENT
                            || organizationInfo.getType() == OrganizationType.NORMAL_COMPANY
                            || organizationInfo.getType() == OrganizationType.INDEPENDENT_COMPANY) {
                        if (!organizationPathNodes.contains(node)) {
                            organizationPathNodes.add(node);
                        }
                    }
                    if (organizationInfo.getType() == OrganizationType.INDEPENDENT_COMPANY) {

                    }
                    showInitialData();
                }
            }

        });
    }

    /**
     * getView is non-null only after onCreateView, so the watermark and view setup run here
     * instead of in onCreate.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            setWaterMark(getView());
            initBaseView(getView());
        }
    }

    @Override
    public boolean onBackPressed() {
        // When enabled, back pops one level; false lets the host handle it.
        if (showParentOnBackPressed) {
            return showParentOrganizationMember();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing boolean key reads as false, so arguments without it turn
            // showParentOnBackPressed off. The field's default of true applies only when there are
            // no arguments at all.
            currentOrganizationId = args.getString(INITIAL_ORGANIZATION_ID);
            showParentOnBackPressed = args.getBoolean(SHOW_PARENT_ON_BACK_PRESSED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_module_organization_member_fragment, container, false);

        return view;
    }

    @Override
    public void onDepartItemClick(String departId, String departName) {
        OrganizationPathNode node = new OrganizationPathNode(departId, departName);
        if (!organizationPathNodes.contains(node)) {
            lastVisibleItemPositions.put(currentOrganizationId, layoutManager.findFirstVisibleItemPosition());
            organizationPathNodes.add(node);
            showCurrentOrganizationMembers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The adapter only rebuilds its rows, so notifyDataSetChanged must follow. The saved row is
     * removed as it is read; with none saved the list starts at the top.
     */
    protected void onLoadCurrentOrganizationMembers(List<BaseOrgMemberInfo> orgMemberInfos) {
        // 更新部门成员列表
        organizationMemberAdapter.setOrganizationMemberInfos(orgMemberInfos);
        organizationMemberAdapter.notifyDataSetChanged();

        // 部门列表定位到上次位置
        Integer position = lastVisibleItemPositions.remove(currentOrganizationId);
        layoutManager.scrollToPositionWithOffset(position == null ? 0 : position, 0);
    }

    @Override
    public void onSubCompanyItemClick(String departId, String departName) {
        OrganizationPathNode node = new OrganizationPathNode(departId, departName);
        if (!organizationPathNodes.contains(node)) {
            lastVisibleItemPositions.put(currentOrganizationId, layoutManager.findFirstVisibleItemPosition());
            organizationPathNodes.add(new OrganizationPathNode(departId, departName));
            showCurrentOrganizationMembers();
        }
    }

    /**
     * With the watermark feature on, the view's background is replaced by the watermark drawable;
     * otherwise it is left unchanged.
     */
    protected void setWaterMark(View view) {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            // 显示水印
            WaterMark waterMark = new WaterMark.Builder(getActivity()).build();
            view.setBackground(waterMark.getBitmapDrawable());
        }

    }

    protected void showCurrentOrganizationMembers() {
        // The last node becomes current. An empty path keeps the previous id.
        if (organizationPathNodes.size() > 0) {
            currentOrganizationId = organizationPathNodes.get(organizationPathNodes.size() - 1).getId();
        }
        organizationPathAdapter.setOrganizationNames(organizationPathNodes);
        organizationPathAdapter.notifyDataSetChanged();

        if (organizationPathAdapter.getCount() > 1) {
            // Selecting the last crumb is posted to the view's message queue, so it runs after the
            // adapter change. It is skipped when only one crumb exists.
            horizontalListView.post(new Runnable() {
                @Override
                public void run() {
                    horizontalListView.setSelection(organizationPathAdapter.getCount() - 1);
                }
            });
        }

        // 异步获取部门成员
        SimpleResultCallback<List<BaseOrgMemberInfo>> basicDirectOrgMembers = new SimpleResultCallback<List<BaseOrgMemberInfo>>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                RceLog.e(TAG, "Getting department info was failed with error code: " + errorCode);
                super.onFailOnUiThread(errorCode);
            }

            @Override
            public void onSuccessOnUiThread(List<BaseOrgMemberInfo> orgMemberInfos) {
                // Results that arrive after the fragment is detached or the activity is finishing
                // are dropped.
                if (BaseOrganizationMemberFragment.this.isAdded() && !getActivity().isFinishing()) {
                    onLoadCurrentOrganizationMembers(orgMemberInfos);
                }
            }
        };
        // 异步获取部门信息
        SimpleResultCallback<OrganizationMemberInfo> organizationInfo = new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo organizationInfo) {
                currentOrganizationMemberInfo = organizationInfo;
                // 获取成员列表
                OrganizationTask.getInstance().getBasicDirectOrgMembers(currentOrganizationId, basicDirectOrgMembers);
            }
        };

        // Starts the chain: organization info, then members, then the list update.
        OrganizationTask.getInstance().getOrganizationInfo(currentOrganizationId, organizationInfo);
    }

    protected void showInitialData() {
        showCurrentOrganizationMembers();
    }

    public boolean showParentOrganizationMember() {
        // The top crumb is never removed. [A, B] becomes [A] and returns true; [A] returns false,
        // leaving back to the caller.
        if (organizationPathNodes.size() > 1) {
            organizationPathNodes.remove(organizationPathNodes.size() - 1);
            showCurrentOrganizationMembers();
            return true;
        }
        return false;
    }

    /**
     * Always returns false, so this fragment never consumes the back-click event.
     */
    @Override
    public boolean onBackClick() {
        return false;
    }
}

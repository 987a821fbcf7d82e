/*
 * Shows the user's chosen home apps as a draggable grid above an expandable list of every home
 * app, and lets the user reorder, add, remove and open them. The incoming list comes from the
 * intent and the full catalogue from OaDatabaseHelper. The list's single group marks which
 * catalogue entries are already chosen. The title's right button toggles edit mode: its text "保存"
 * means editing, and pressing it then sends the new order through MenuApi. onBackPressed returns
 * the edited list only after a save. The lists and adapters are static, so addSelectedApp can
 * update both views from outside an instance.
 */
package com.rallaren.oa.activity.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.common.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.amap.location.demo.HightAccuracyActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.accesscode.AccessEmployeeCodeActivity;
import com.rallaren.oa.activity.app.bi.BIWebView;
import com.rallaren.oa.activity.app.business.BusinessHome;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.activity.app.culture.RulesRegulationsList;
import com.rallaren.oa.activity.app.devicemanage.DeviceManageActivity;
import com.rallaren.oa.activity.app.farm.FarmHomeActivity;
import com.rallaren.oa.activity.app.feedback.CustomerFeedbackHome;
import com.rallaren.oa.activity.app.gcsp.ProjectSpListActivity;
import com.rallaren.oa.activity.app.hr.HrHomeActivity;
import com.rallaren.oa.activity.app.kingdee.KingdeeProcessList;
import com.rallaren.oa.activity.app.knowclassfile.GroupList;
import com.rallaren.oa.activity.app.learn.LearnHome;
import com.rallaren.oa.activity.app.meeting.MeetingMaterialList;
import com.rallaren.oa.activity.app.qywh.QywhHomeActivity;
import com.rallaren.oa.activity.app.safety.SafetySignIn;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.menu.CustomExpandableListView;
import com.rallaren.oa.view.menu.DragCallback;
import com.rallaren.oa.view.menu.DragForScrollView;
import com.rallaren.oa.view.menu.DragGridView;
import com.rallaren.oa.view.menu.ExpandableAppAdapter;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import app.config.CodeTable;

import menu.MenuApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 显示全部应用列表
 */
public class AppAllActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback {

    private static final String TAG = "AppAllActivity";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;

    @ViewInject(id = R.id.hint_text)
    TextView hintText;

    @ViewInject(id = R.id.gridview)
    DragGridView gridView;

    @ViewInject(id = R.id.expandableListView)
    CustomExpandableListView expandableListView;

    @ViewInject(id = R.id.sv_index)
    DragForScrollView scrollView;
    /**
     * Static so that addSelectedApp can reach them without an instance; each onCreate overwrites
     * the adapters, and the lists survive between launches until loadUserData clears them.
     */
    private static AppManageAdapter gridAdapter;
    private static ExpandableAppAdapter expandAdapter;
    /**
     * Ordered list behind the grid; its order is exactly what saveAppOrder sends and what
     * onBackPressed returns.
     */
    private static List<AppBean> selectedApps = new ArrayList<>();
    /**
     * After setupExpandableList it holds one group whose children carry select flags mirroring
     * selectedApps.
     */
    private static ArrayList<AppBean> groupedApps = new ArrayList<>();
    /**
     * Null until checkPermissions first runs; onRequestPermissionsResult clears and reuses it.
     */
    private List<String> missingPermissions;

    // 标识应用列表是否改变
    private boolean hasChanged = false;

    private OaDatabaseHelper dataManager;
    private SharedPreferences prefs;
    private MenuApi presenter;
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to the request made in
     * checkPermissions.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 10002;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Appends to the grid list and flags every catalogue child with the same app name as selected.
     * Matching here is by name, while setupExpandableList matches by yyid. Both adapters must
     * already exist, so this is only valid after onCreate has run.
     */
    public static void addSelectedApp(AppBean appBean, Context context) {
        selectedApps.add(appBean);
        for (int i = 0; i < groupedApps.size(); i++) {
            for (int j = 0; j < groupedApps.get(i).getChilds().size(); j++) {
                if (groupedApps.get(i).getChilds().get(j).getAppName().equals(appBean.getAppName())) {
                    groupedApps.get(i).getChilds().get(j).setSelect(true);
                }
            }
        }

        expandAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Gate for the video meeting entry: it opens the meeting screen at once when every permission
     * in PERMISSIONS is granted, otherwise it asks only for the missing ones.
     */
    private void checkPermissions() {

        missingPermissions = new ArrayList();
        // check all required dynamic permissions
        for (final String permission : PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.size() == 0) {
            // The target screen is named by a class-name string and resolved by RouterFactory, not
            // by a direct class reference.
            RouterFactory.getInstance().toAction(this, "cn.rongcloud.sealmeeting.ui.activity.main.MainActivity");
        } else {
            // request all missing permissions
            final String[] permissions = new String[missingPermissions.size()];
            // The answer arrives asynchronously in onRequestPermissionsResult, which repeats the
            // routing decision.
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(permissions),
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * 设置可展开的列表
     */
    private void setupExpandableList(List<AppBean> homeApps) {
        // Null removes the expand/collapse arrow, since the single group is always kept open.
        expandableListView.setGroupIndicator(null);
        groupedApps.clear();
        try {
            // One synthetic group titled "全部应用" wraps the whole catalogue; groupedApps never has
            // more than this group.
            AppBean appo = new AppBean();
            appo.setAppName("全部应用");
            // Marks each catalogue app whose yyid appears in selectedApps. This mutates the list
            // returned by getHomeApps, and it is O(catalogue × selected).
            for (int i = 0; i < homeApps.size(); i++) {
                for (int j = 0; j < selectedApps.size(); j++) {
                    if (homeApps.get(i).getYyid().equals(selectedApps.get(j).getYyid())) {
                        homeApps.get(i).setSelect(true);
                    }
                }
            }
            appo.setChilds(homeApps);
            groupedApps.add(appo);
            expandAdapter = new ExpandableAppAdapter(this, groupedApps);
            expandableListView.setAdapter(expandAdapter);
            // Expands every group once; with one group this is just group 0.
            for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }

            // The list starts in edit mode, in step with the grid, which initViews also puts in
            // edit mode.
            if (expandAdapter != null) {
                expandAdapter.enterEditMode();
            }

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                    AppBean group = groupedApps.get(i);

                    // Returning true consumes the group click, so the default collapse never
                    // happens and the list stays expanded.
                    return true;
                }
            });

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int j, long l) {

                    // Children open their app only outside edit mode, when the right button reads
                    // "编辑".
                    if (titleView.getRightTitle().equals("编辑")) {
                        AppBean appBean = groupedApps.get(i).getChilds().get(j);
                        openApp(appBean);
                    }
                    return true;
                }
            });


            // A long press anywhere in the list switches both adapters into edit mode. Returning
            // false leaves the event unconsumed.
            expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if (titleView.getRightTitle().equals("编辑")) {
                        titleView.setRightTitle("保存");
                        hintText.setVisibility(View.VISIBLE);
                        gridAdapter.enterEditMode();
                        expandAdapter.enterEditMode();
                    }
                    return false;
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Reads the list passed by launch, drops its final element, and copies the rest into
     * selectedApps. It then builds the catalogue list. The extra must hold at least one element.
     */
    @SuppressWarnings("unchecked")
    private void loadUserData() {
        // 上个界面传递过来的用户数据
        List<AppBean> appList = (List<AppBean>) getIntent().getSerializableExtra("userData");
        appList.remove(appList.size() - 1);

        // clear plus addAll keeps the same list object that gridAdapter was built on; assigning a
        // new list would leave the adapter showing the old one.
        selectedApps.clear();
        selectedApps.addAll(appList);
        gridAdapter.notifyDataSetChanged();

        // The catalogue comes from the local database, not from the intent.
        List<AppBean> appList1 = dataManager.getHomeApps(this);
        setupExpandableList(appList1);
    }

    private void initServices() {
        // prefs is read later by openApp for the customer-feedback entry; presenter reports back
        // through this activity's ResultCallback methods.
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        dataManager = new OaDatabaseHelper(this);
        presenter = new MenuApi(this);
    }

    private void initViews() {


        titleView.initViewsVisible(true, true, false, true, false, getResources().getColor(R.color.bg_page_gray));
        StatusBarUtil.setStatusBarColor(this,true,  getResources().getColor(R.color.bg_page_gray),true);
        titleView.setAppTitle("应用列表");
        // The screen opens already editing: the button shows "保存", the hint is visible and the
        // grid is in edit mode.
        titleView.setRightTitle("保存");
        titleView.setOnRightButtonClickListener(this);

        gridAdapter = new AppManageAdapter(this, selectedApps);
        gridView.setAdapter(gridAdapter);
        hintText.setVisibility(View.VISIBLE);
        gridAdapter.enterEditMode();

        // Forwards drag start and end positions to the enclosing scroll view so it can follow a
        // dragged grid item.
        gridView.setDragCallback(new DragCallback() {
            @Override
            public void onDragStart(int i) {

                scrollView.startDrag(i);
            }

            @Override
            public void onDragEnd(int position) {
                scrollView.endDrag(position);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtils.debugWithTag(TAG, "setOnItemClickListener" + gridAdapter.isEditMode());
                // The tap meaning depends on the grid adapter's own mode: outside edit mode it
                // opens the app, inside it removes that tile.
                if (!gridAdapter.isEditMode()) {
                    openApp(selectedApps.get(position));
                } else {
                    removeApp(selectedApps.get(position), position);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A long press first switches everything into edit mode if needed, then decides
                // whether a drag may start.
                if (titleView.getRightTitle().equals("编辑")) {
                    hintText.setVisibility(View.VISIBLE);
                    titleView.setRightTitle("保存");
                    gridAdapter.enterEditMode();
                    if (expandAdapter != null) {
                        expandAdapter.enterEditMode();
                    }
                }
                // Apps with grade 0 are fixed and rejected with a toast before any drag begins;
                // every other grade can be dragged.
                if (selectedApps.get(position).getAppGrade() == 0) {
                    ToastUtils.showShortToast(AppAllActivity.this, "固定应用，不可以编辑");
                    return false;
                }

                gridView.startDragAt(position);
                return false;
            }
        });
    }


    /**
     * Starts this screen for a result from AppHideShowActivity. userList is cast to Serializable,
     * so its runtime class must implement it.
     */
    public static void launch(AppHideShowActivity app, int reqCode, List<AppBean> userList) {
        Intent intent = new Intent(app.getActivity(), AppAllActivity.class);
        intent.putExtra("userData", (Serializable) userList);
        app.startActivityForResult(intent, reqCode);
    }

    /**
     * Refuses to remove the last remaining app. Otherwise it clears the matching catalogue flag,
     * found by app name, and removes the grid entry by position.
     */
    public void removeApp(AppBean appBean, int position) {
        if (selectedApps.size() == 1) {
            ToastUtils.showShortToast(this, "至少显示一项功能");
            return;
        }
        for (int i = 0; i < groupedApps.size(); i++) {
            for (int j = 0; j < groupedApps.get(i).getChilds().size(); j++) {
                if (groupedApps.get(i).getChilds().get(j).getAppName().equals(appBean.getAppName())) {
                    groupedApps.get(i).getChilds().get(j).setSelect(false);
                }
            }
        }
        if (expandAdapter != null) {
            expandAdapter.notifyDataSetChanged();
        }
        // Removal is by index, so position must be the index of appBean in selectedApps, as the
        // grid click supplies.
        selectedApps.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the selected yyids in grid order with "!" between them and no trailing separator. For
     * example, ids a, b and c give "a!b!c" and a single id x gives "x". The string is sent to the
     * server.
     */
    protected void saveAppOrder() {
        String appID = "";
        for (int i = 0; i < selectedApps.size(); i++) {
            AppBean app = selectedApps.get(i);
            if (i == selectedApps.size() - 1) {
                appID += app.getYyid();
            } else {
                appID += app.getYyid() + "!";
            }
        }

        // Message 1 goes to the base class's progressHandler; onSuccess sends message 0 when the
        // reply arrives.
        progressHandler.sendEmptyMessage(1);

        // The same op code is checked in onSuccess to recognise this reply.
        presenter.getUserMenu(22112211, appID);
        // Set as soon as the request is sent, so onBackPressed returns the list whatever the
        // server answers.
        hasChanged = true;
    }

    /**
     * Moves by removing and then inserting, applied only when posTo is below the current size. For
     * example, [A,B,C] moving 0 to 2: removing A leaves [B,C], and inserting at 2 gives [B,C,A].
     */
    public void moveApp(int posFrom, int posTo) {
        if (posTo < selectedApps.size()) {
            AppBean app = selectedApps.remove(posFrom);
            selectedApps.add(posTo, app);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles edit mode on both views. Leaving edit mode, when the button reads "保存", also
     * triggers saveAppOrder, so saving happens only on this button.
     */
    @Override
    public void OnRightButtonClick(View view) {
        if (titleView.getRightTitle().equals("编辑")) {
            titleView.setRightTitle("保存");
            hintText.setVisibility(View.VISIBLE);
            gridAdapter.enterEditMode();
            if (expandAdapter != null) {
                expandAdapter.enterEditMode();
            }
        } else {
            titleView.setRightTitle("编辑");
            hintText.setVisibility(View.GONE);
            gridAdapter.exitEditMode();
            if (expandAdapter != null) {
                expandAdapter.exitEditMode();
            }
            saveAppOrder();
        }
    }


    /**
     * Dispatches on the app's yyid to the matching screen, only when not in edit mode. Ids with no
     * case do nothing.
     */
    public void openApp(AppBean appBean) {
        if (titleView.getRightTitle().equals("编辑")) {
            switch (appBean.getYyid()) {
                case "yy_gzzd":      //规章制度
                    Intent intent = new Intent();
                    intent.setClass(AppAllActivity.this, RulesRegulationsList.class);
                    startActivity(intent);
                    break;

                case "yy_zxlwj":       //在线文档
                    startActivity(new Intent(this, GroupList.class));
                    break;


                case "yy_ygfw": //员工服务
                    StaffServiceActivity.start(this);
                    break;
                case "yy_kqgl": // 考勤管理
                    startActivity(new Intent(this, AttendanceManagementActivity.class));
                    break;
                case "yy_hycl":
                    startActivity(new Intent(this, MeetingMaterialList.class));
                    break;
                case "yy_VideoMeeting": // 视频会议
                    // Video meeting is the only entry that goes through a runtime permission check
                    // before navigating.
                    checkPermissions();
                    break;
                case "yy_nbyx": //内部邮箱
                    startActivity(new Intent(this, CollaborativeProcessList.class));
                    break;
                case "yy_zxxx":

                    startActivity(new Intent(this, LearnHome.class));
                    break;
                case "yy_mj":  // 门禁查询
                    AccessEmployeeCodeActivity.start(this);
                    break;

                case "yy_jtbb": // 集团报表
                    FormsActivity.open(AppAllActivity.this, "0");
                    break;
                case "yy_gzq": // 工作区
                    RecycleViewCommonActivity.start(this);
                    break;

                case "yy_gcxmsp": // 工程项目审批
                    startActivity(new Intent(this, ProjectSpListActivity.class));
                    break;

                case "yy_smfw"://扫码服务
                    startActivity(new Intent(this, CaptureActivity.class));
                    break;

                case "business_manage"://经营管理
                    BusinessHome.start(this);

                    break;

                case "yy_jdgzl"://金蝶工作流
                    startActivity(new Intent(this, KingdeeProcessList.class));
                    break;

                case "yy_ydqd"://移动签到
                    // The "sign" extra tells the shared location screen which sign-in flow to run;
                    // the attendance screen passes "smqd" to the same activity.
                    Intent intent1 = new Intent(this, HightAccuracyActivity.class);
                    intent1.putExtra("sign", "ydqd");
                    startActivity(intent1);
                    break;

                case "yy_aqdk"://安全打卡
                    SafetySignIn.start(this);
                    break;
                case "yy_sbgl":      //设备管理
                    DeviceManageActivity.start(this);
                    break;
                case "rlzxfw":      //人力资源
                    HrHomeActivity.start(this);
                    break;
                case "yy_qywh":      //企业文化
                    QywhHomeActivity.start(this);
                    break;
                case "yy_farm": // 农业数字化
                    startActivity(new Intent(this, FarmHomeActivity.class));
                    break;
                case "yy_khfk":  // 客户反馈
                    // Both preference values default to "0" when they have never been stored.
                    CustomerFeedbackHome.start(this, prefs.getString("app_khfk", "0"), prefs.getString("app_fuxzl", "0"));
                    break;
                case "yy_LitigationRelatedList":  // 涉讼名单
                    MyWebView.start(AppAllActivity.this, "涉诉名单", "http://203.0.113.10:8088/PhoneWeb/personser/shesuInfo.jsp");
                    break;
                case "yy_bisjfx":  // BI
                    startActivity(new Intent(this, BIWebView.class));
                    break;

            }
        }
    }


    /**
     * Sends progress message 0 for every reply. It then parses only the order-save reply and shows
     * its retyy text as a toast.
     */
    @Override
    public void onSuccess(int op, String json) {
        progressHandler.sendEmptyMessage(0);
        if (op == 22112211) {
            HttpResultBean rs = JSON.parseObject(json, HttpResultBean.class);
            if (rs.getRet().equals("1001")) {
                ToastUtils.showShortToast(this, rs.getRetyy());
            } else {
                ToastUtils.showShortToast(this, rs.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int op) {

        ToastUtils.showShortToast(AppAllActivity.this, R.string.net_err);

    }

    /**
     * Returns the current selectedApps as "userData" with RESULT_OK only after a save has been
     * attempted; otherwise it finishes with no result.
     */
    @Override
    public void onBackPressed() {
        if (hasChanged) {
            Intent intent = new Intent();
            intent.putExtra("userData", (Serializable) selectedApps);
            setResult(RESULT_OK, intent);
        }
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_all);
        // Order matters: initServices creates dataManager, and initViews creates gridAdapter;
        // loadUserData needs both.
        initServices();
        initViews();
        loadUserData();
    }

    /**
     * Recomputes which of the requested permissions were denied. If none were, it routes to the
     * meeting screen as checkPermissions does; otherwise it shows one toast per denied permission.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Rebuilt from grantResults instead of kept from checkPermissions, because the user
            // may have granted some permissions and not others.
            missingPermissions.clear();

            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    missingPermissions.add(permissions[i]);
                }
            }

            if (missingPermissions.size() == 0) {
                RouterFactory.getInstance().toAction(this, "cn.rongcloud.sealmeeting.ui.activity.main.MainActivity");
            } else {
                for (String permission : missingPermissions) {
                    final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (!showRationale) {
                        // 用户选择了不再提示
                        ToastUtil.showToast(R.string.granted_permission);
                    } else {
                        ToastUtil.showToast(R.string.granted_permission);
                    }
                }
            }
        }
    }

}

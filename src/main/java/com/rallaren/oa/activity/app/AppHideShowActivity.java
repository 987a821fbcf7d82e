/*
 * Shows the signed-in user's workbench apps in a four-column grid and loads them from the server.
 * It also fetches their badge counts and lets a long press switch to an edit mode where apps are
 * removed and the new order is saved. onCreateView runs initData, initView and refreshApps in that
 * order. Each list load then starts the badge count request from setAppList, and every reply
 * arrives in onSuccess or onFailure, keyed by request code. appList is the list given to the
 * adapter, and once loaded it ends with a synthetic "more" tile that edit actions refuse to
 * remove. Tapping an app outside edit mode opens the screen matched to its id.
 */
package com.rallaren.oa.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.approval.ApprovalApi;
import menu.MenuApi;
import app.selmetec.RltuApi;

import cn.rongcloud.rce.lib.model.Event;

import com.alibaba.fastjson.JSON;
import com.amap.location.demo.HightAccuracyActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.accesscode.AccessEmployeeCodeActivity;
import com.rallaren.oa.activity.app.bi.BIWebView;
import com.rallaren.oa.activity.app.bus.ByBusAuthentication;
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
import com.rallaren.oa.activity.app.search.SearchConditionActivity;
import com.rallaren.oa.activity.app.search.SearchResultActivity;
import com.rallaren.oa.adapter.AppAdapter;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.BaseFragment;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.bean.app.AppPermissionsBean;
import com.rallaren.oa.bean.app.HomeAppResultBean;
import com.rallaren.oa.bean.personcenter.FaceIsVerify;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.CustomItemAnimator;
import com.rallaren.oa.view.DefaultTitleView;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Workbench fragment that shows the user's chosen apps in a four-column grid and lets them be
 * reordered or removed in edit mode. Each network call carries a numeric request code, and
 * onSuccess and onFailure branch on the same codes, so a code must match at both ends.
 */
public class AppHideShowActivity extends BaseFragment implements View.OnClickListener,SearchView.OnQueryTextListener, ResultCallback, OnItemActionListener {
    private static final String TAG = "AppHideShowActivity";
 private LinearLayout llRoot;
    private RecyclerView appRecyclerView;
    private TextView searchButton;
    private TextView searchText;
    private TextView advancedSearchButton;
    private SearchView searchView;
    private DefaultTitleView titleView;
    private AppAdapter appAdapter;
    /**
     * Passed to appAdapter in its constructor and again through setApps after each change,
     * followed by notifyDataSetChanged; removals and selection flags are applied to this list in
     * place.
     */
    private ArrayList<AppBean> appList = new ArrayList<AppBean>();


    private OaDatabaseHelper appDataHelper = null;
    private MenuApi homeRequest;
    private ApprovalApi permissionRequest;
    private RltuApi authRequest;

    private OaApplication application;

    /**
     * Request code for AppAllActivity; onActivityResult reloads the list only when this code comes
     * back with RESULT_OK.
     */
    private static final int REQUEST_APP_MORE = 0x0b;
    /**
     * String events with this value reach onEvent, which only logs them.
     */
    public static final String ACTION_REFRESH_LIST = "REFRESH_LIST";
    public static final String ACTION_SET_NOREADNUM = "SET_NOREADNUM";

    private SharedPreferences preferences;
    /**
     * Read once in initData from the "config" preferences, defaulting to "", and sent with the
     * permission request.
     */
    private String username;

    /**
     * The feedback counts start at "0" until the permission reply replaces them; they are handed
     * to CustomerFeedbackHome when that app is opened.
     */
    private String khfkCount = "0";
    private String fuxzlCount = "0";
    private String sbglCount = "0";
    /**
     * Badge counts start empty and are filled from the count reply; updateMessageNums copies them
     * onto matching apps.
     */
    private String gcxmCount = "";
    private String fwztcCount = "";
    private String jdgzlCount = "";

    private boolean paused = false;


    private void initView(View view) {
        llRoot = (LinearLayout)view.findViewById(R.id.ll_root);
        appRecyclerView            = (RecyclerView) view.findViewById(R.id.app_recycleview);

        searchButton = (TextView) view.findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        advancedSearchButton = (TextView) view.findViewById(R.id.tv_search_advanced);
        advancedSearchButton.setOnClickListener(this);

        searchView = (SearchView) view.findViewById(R.id.et_search);
        searchView.setOnQueryTextListener(this);

        titleView = (DefaultTitleView) view.findViewById(R.id.v_title_bar);

        /*** 获取搜索框输入实例 ***/
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // SearchView offers no public getter for its inner text field, so the platform id
        // search_src_text is looked up by name to reach it and restyle its hint and text colors.
        searchText = (TextView)searchView.findViewById(id);
        searchText.setHintTextColor(getResources().getColor(R.color.white));
        searchText.setTextColor(getResources().getColor(R.color.white));
        //据当前语言环境设置搜索字体；
        String regionLanguage = LocaleUtils.getRegionLanguage();
        // Any region language other than "CHS" gets the smaller 12sp size.
        if (regionLanguage.equals("CHS")) {
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }


        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        appRecyclerView.setLayoutManager(gridLayoutManager);
        final CustomItemAnimator animator = new CustomItemAnimator();
        // Change animations are set to 10000 ms, that is ten seconds.
        animator.setChangeDuration(10000);
        appRecyclerView.setItemAnimator(animator);


        // Normal, non-edit title bar state; onItemLongClick sets the same flags except the fourth
        // to true, and saveAppOrder and refreshApps restore this one.
        titleView.initViewsVisible(false, true, false, false, true, 0);
        titleView.setAppTitle("工作台");
        titleView.setRightTitle(R.string.complete_btn);
        // The right title button ends editing by saving the current order, which also leaves edit
        // mode.
        titleView.setOnRightButtonClickListener(new DefaultTitleView.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                saveAppOrder();
            }
        });

        appAdapter = new AppAdapter(context, appList, false);
        appRecyclerView.setAdapter(appAdapter);
        // With this fragment as listener, taps, long presses and item button presses come back to
        // the OnItemActionListener methods below.
        appAdapter.setListener(this);

    }


    /**
     * Leaves edit mode before reloading, so a refreshed list is never shown half-edited. Message 1
     * is sent before the request; onSuccess and onFailure both send message 0 when the reply arrives.
     */
    private void loadAppList() {

        appAdapter.setEditMode(false);
        handler.sendEmptyMessage(1);
        homeRequest.getYyMenuList(22112213);
    }

    /**
     * Called from setAppList after every list load so the counts land on the freshly built list;
     * the reply is applied by updateMessageNums.
     */
    private void loadMessageCounts() {
        homeRequest.getYyCount(21072910, application.getLoginUserId());
    }

    /**
     * On a "1001" reply the feedback, device and safety sign-in values are written to preferences
     * under app_ keys, and the feedback counts are also kept in fields.
     */
    private void loadPermissions() {
        permissionRequest.getPermission(18951007, application.getLoginUserId(), username);

    }

    /**
     * Joins the app ids with "!" and skips the "more" tile, then sends the string to the server
     * and leaves edit mode at once without waiting for the reply.
     */
    private void saveAppOrder() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < appList.size(); i++) {
            AppBean bean = appList.get(i);
            if (!appList.get(i).getYyid().equals("more")) {
                // Index size-2 is the last real app while "more" sits at the end, so it gets no
                // separator. Example: [a, b, more] has size 3, so i=1 appends "b" alone, giving
                // "a!b".
                if (i == appList.size() - 2) {
                    ids.append(bean.getYyid());
                } else {
                    ids.append(bean.getYyid()).append("!");
                }
            }

        }

        handler.sendEmptyMessage(1);
        homeRequest.getUserMenu(22112211, ids.toString());
        // Edit state is cleared locally before the reply arrives; a reply with ret other than
        // "1001", or a failure, calls loadAppList to restore the server's order.
        for (int i = 0; i < appList.size(); i++) {
            appList.get(i).setSelect(false);
        }
        titleView.initViewsVisible(false, true, false, false, true, 0);
        appAdapter.setApps(appList);
        appAdapter.notifyDataSetChanged();
        appAdapter.setEditMode(false);
    }


    /**
     * Must run before initView and refreshApps, because it creates the API objects and preferences
     * they use. It casts context to Activity to reach OaApplication, so the host must be an
     * Activity. The EventBus registration here is matched by the unregister in onDestroy.
     */
    private void initData() {
        EventBus.getDefault().register(this);

        appDataHelper = new OaDatabaseHelper(context);


        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");

        application = (OaApplication) ((Activity) context).getApplication();
        homeRequest = new MenuApi(this);
        permissionRequest = new ApprovalApi(this);
        authRequest = new RltuApi(this, "");

    }

    /**
     * Starts the list and permission requests back to back; their replies may arrive in either
     * order, since each onSuccess branch handles only its own code.
     */
    private void refreshApps() {
        loadAppList();
        loadPermissions();
        paused = false;
        titleView.initViewsVisible(false, true, false, false, true, 0);
    }

    /**
     * Replaces the whole list and then appends the "more" tile, so the tile is last; saveAppOrder
     * relies on that position. Even an empty input leaves one item.
     */
    private void setAppList(List<AppBean> aryList) {

        appList.clear();
        appList.addAll(aryList);
        appList.add(new AppBean("icon_app_more", "more", "添加应用"));
        appAdapter.setApps(appList);
        appAdapter.notifyDataSetChanged();
        loadMessageCounts();
    }

    /**
     * yy_khfk is matched with contains, so any id containing it takes fwztcCount; ids matched by
     * no rule keep their current badge.
     */
    private void updateMessageNums() {
        for (int i = 0; i < appList.size(); i++) {
            String yyid = appList.get(i).getYyid();
            if (yyid.equals("yy_jdgzl")) {
                appList.get(i).setMessageNum(jdgzlCount);
            }
            if (yyid.equals("yy_gcxmsp")) {
                appList.get(i).setMessageNum(gcxmCount);
            }
            if (yyid.contains("yy_khfk")) {
                appList.get(i).setMessageNum(fwztcCount);
            }
        }

        appAdapter.setApps(appList);
        appAdapter.notifyDataSetChanged();
    }


    //删除事件
    @Override
    public void onItemButtonClick(View view, int position) {
        // Size 2 means one real app plus the "more" tile, so the last real app cannot be removed,
        // and the tile itself is never removable.
        if (appAdapter.isEditMode()) {
            if (appList.size() == 2) {
                ToastUtils.showShortToast(context, "至少显示一项功能");
                return;
            }
            if (appList.get(position).getYyid().equals("more")) {
                return;
            }
            appList.remove(position);
            appAdapter.notifyDataSetChanged();
        } else {
            // Delete buttons are acted on only in edit mode; a press outside it just shows a
            // toast.
            ToastUtils.showShortToast(context, "异常");
        }
    }

    //item 点击事件
    @Override
    public void onItemClick(View view, int position) {
        // In edit mode a tap removes the item under the same rules as the delete button.
        if (appAdapter.isEditMode()) {
            if (appList.size() == 2) {
                ToastUtils.showShortToast(context, "至少显示一项功能");
                return;
            }
            if (appList.get(position).getYyid().equals("more")) {
                return;
            }
            appList.remove(position);
            appAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode the app id picks the destination; an id matched by no branch does
            // nothing.
            String yyid = appList.get(position).getYyid();
            if (yyid.equals("yy_ydqd")) {
                // Passes the label shown in the tapped cell, so the target screen receives the
                // displayed name.
                TextView textView = view.findViewById(R.id.app_item_text);
                String string1 = textView.getText().toString();
                Intent intent = new Intent(context, HightAccuracyActivity.class);
                intent.putExtra("app", string1);
                intent.putExtra("sign", "ydqd");
                LogUtils.debugWithTag("ydqd 也就是第1个应用模块的名字：", string1);
                startActivity(intent);
            } else if (yyid.equals("yy_kqgl")) {
                TextView textView = view.findViewById(R.id.app_item_text);
                String string2 = textView.getText().toString();
                Intent intent = new Intent(context, AttendanceManagementActivity.class);
                intent.putExtra("app", string2);
                LogUtils.debugWithTag("kqgl 也就是第2个应用模块的名字：", string2);
                startActivity(intent);
            } else if (yyid.equals("yy_smfw")) {
                startActivity(new Intent(context, CaptureActivity.class));
            } else if (yyid.equals("yy_jtbb")) {
                FormsActivity.open((Activity) context, "0");
            } else if (yyid.equals("yy_ygfw")) {
                StaffServiceActivity.start((Activity) context);
            } else if (yyid.equals("rlzxfw")) {
                HrHomeActivity.start((Activity) context);
            } else if (yyid.equals("yy_nbyx")) {
                startActivity(new Intent(context, CollaborativeProcessList.class));
            } else if (yyid.equals("yy_qywh")) {
                QywhHomeActivity.start((Activity) context);
            } else if (yyid.equals("yy_gzzd")) {
                Intent intent = new Intent();
                intent.setClass(context, RulesRegulationsList.class);
                startActivity(intent);
            } else if (yyid.equals("yy_gzq")) {
                RecycleViewCommonActivity.start((Activity) context);
            } else if (yyid.equals("yy_sbgl")) {
                DeviceManageActivity.start((Activity) context);
            } else if (yyid.equals("yy_hycl")) {
                startActivity(new Intent(context, MeetingMaterialList.class));
            } else if (yyid.equals("yy_khfk")) {
                // Passes the counts from the last permission reply, or "0" if none has arrived
                // yet.
                CustomerFeedbackHome.start((Activity) context, khfkCount, fuxzlCount);
            } else if (yyid.equals("yy_mj")) {
                AccessEmployeeCodeActivity.start((Activity) context);
            } else if (yyid.equals("yy_zxxx")) {
                startActivity(new Intent(context, LearnHome.class));
            } else if (yyid.equals("yy_zxlwj")) {
                startActivity(new Intent(context, GroupList.class));
            } else if (yyid.equals("yy_bisjfx")) {
                startActivity(new Intent(context, BIWebView.class));
            } else if (yyid.equals("yy_jdgzl")) {
                startActivity(new Intent(context, KingdeeProcessList.class));
            } else if (yyid.equals("yy_farm")) {
                startActivity(new Intent(context, FarmHomeActivity.class));
            } else if (yyid.equals("yy_gcxmsp")) {
                startActivity(new Intent(context, ProjectSpListActivity.class));
            } else if (yyid.equals("yy_bybus")) {
                // Opens no screen directly: the reply under this code in onSuccess launches
                // ByBusAuthentication on "1001" or otherwise shows the server message.
                authRequest.checkTubd(2111131415);
            } else if (yyid.equals("business_manage")) {
                BusinessHome.start((Activity) context);
            } else if (yyid.equals("yy_LitigationRelatedList")) {
                MyWebView.start((Activity) context, "涉诉名单", "http://203.0.113.10:8088/PhoneWeb/personser/shesuInfo.jsp");
            } else if (yyid.equals("yy_VideoMeeting")) {
                ((MainActivityTemp) context).checkPermissions();
            } else if (yyid.equals("yy_aqdk")) {
                SafetySignIn.start(getActivity());
            } else if (yyid.equals("more")) {
                // Hands the current list to AppAllActivity; on RESULT_OK, onActivityResult reloads
                // from the server rather than reading returned data.
                AppAllActivity.launch(this, REQUEST_APP_MORE, appList);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press on any item puts the whole grid into edit mode and marks every item
        // selected, the "more" tile included.
        for (int i = 0; i < appList.size(); i++) {
            appList.get(i).setSelect(true);
        }

        titleView.initViewsVisible(false, true, false, true, true, 0);
        appAdapter.setApps(appList);
        appAdapter.notifyDataSetChanged();
        appAdapter.setEditMode(true);
    }


    @Override
    public void onSuccess(int requestCode, String result) {
        // Message 0 is sent for every reply, pairing with the message 1 that loadAppList and
        // saveAppOrder send before their requests.
        handler.sendEmptyMessage(0);
        if (requestCode == 22112211) {
            HttpResultBean hrb = JSON.parseObject(result, HttpResultBean.class);
            String ret = hrb.getRet();
            if (ret.equals("1001")) {
                ToastUtils.showShortToast(context, hrb.getRetyy());
            } else {
                loadAppList();//排序失败时刷新一次
                ToastUtils.showShortToast(context, hrb.getRetyy());
            }

        } else if (requestCode == 22112213) {
            // On "1001" the returned ids are resolved to AppBean rows by the local database. On
            // "1004" the database's default apps are shown instead. Any other ret keeps the
            // current list and shows the server message.
            HomeAppResultBean hrab = JSON.parseObject(result, HomeAppResultBean.class);
            String ret = hrab.getRet();
            if (ret.equals("1001")) {
                List<HomeAppResultBean.AppIdBean> data = hrab.getData();
                List<AppBean> dataList = appDataHelper.getHomeAppsByIds(data);
                setAppList(dataList);
                appAdapter.notifyDataSetChanged();
            } else if (ret.equals("1004")) {
                List<AppBean> dataList = appDataHelper.getDefaultApps();

                setAppList(dataList);
                appAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(context, hrab.getRetyy());
            }
        } else if (requestCode == 18951007) {
            AppPermissionsBean appPermissionsBean = JSON.parseObject(result, AppPermissionsBean.class);
            String ret = appPermissionsBean.getRet();
            if (ret.equals("1001")) {
                khfkCount = appPermissionsBean.getKhfk();
                fuxzlCount = appPermissionsBean.getFuxzl();
                sbglCount = appPermissionsBean.getSbgl();

                // commit writes synchronously, so the values are stored before this callback
                // returns.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("app_khfk", khfkCount);
                editor.putString("app_fuxzl", fuxzlCount);
                editor.putString("app_sbgl", sbglCount);

                String aqdaka = appPermissionsBean.getAqdaka();
                editor.putString("app_aqdk", aqdaka);
                editor.commit();
            } else {
                LogUtils.debugWithTag(TAG, appPermissionsBean.getRetyy());
            }

        } else if (requestCode == 21072910) {
            AppPermissionsBean appPermissionsBean = JSON.parseObject(result, AppPermissionsBean.class);
            String ret = appPermissionsBean.getRet();
            LogUtils.debugWithTag(TAG, "getYYnumber:" + result + "\t ret:" + ret);
            if (ret.equals("1001")) {
                gcxmCount = appPermissionsBean.getGcxmshu();
                fwztcCount = appPermissionsBean.getFwztcshu();
                jdgzlCount = appPermissionsBean.getJdgzlshu();
            }
            // Runs even when ret is not "1001", in which case the previous counts are reapplied.
            updateMessageNums();

        } else if (requestCode == 2111131415) {
            FaceIsVerify verify = JSON.parseObject(result, FaceIsVerify.class);
            switch (verify.getRet()) {
                case "1001":
                    ByBusAuthentication.launch((Activity) context, verify.getBdtype(), verify.getRetyy());
                    break;
                default:
                    ToastUtils.showShortToast(context, verify.getRetyy());
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        handler.sendEmptyMessage(0);
        // Only list load and order save failures react: a failed load shows the network error and
        // a failed save reloads. Other codes only get message 0.
        if (requestCode == 22112213) {
            ToastUtils.showShortToast(context, R.string.net_err);
        } else if (requestCode == 22112211) {
            loadAppList();//不成功时刷新一次
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled AppAllActivity, leaves the grid unchanged.
        if (requestCode == REQUEST_APP_MORE && resultCode == Activity.RESULT_OK) {
            loadAppList();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // Reads the SearchView's inner text field found in initView; empty text shows a
                // prompt instead of searching.
                String searchStr = searchText.getText().toString();
                if (!TextUtils.isEmpty(searchStr)) {
                    Intent intent = new Intent(context, SearchResultActivity.class);
                    intent.putExtra("jumpFlag", "AppActivity");
                    intent.putExtra("keyword", searchStr);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.query_alert, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_search_advanced:
                startActivity(new Intent(context, SearchConditionActivity.class));
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Empty submissions are ignored but still reported as handled by returning true. The
        // search screen opens only when the input method service is available.
        if (query.length() > 0) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra("jumpFlag", "AppActivity");
                intent.putExtra("keyword", query);
                startActivity(intent);
            }
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // refreshApps sets this back to false.
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Focus is also cleared after each submit; this covers leaving the screen without
        // submitting.
        searchView.clearFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String event) {
        // Only ACTION_REFRESH_LIST is recognized, and it is only logged; the list is not reloaded
        // here.
        switch (event) {
            case ACTION_REFRESH_LIST:
                LogUtils.debugWithTag(TAG, ACTION_REFRESH_LIST);
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnAppNeedUpdateEvent event) {
        // Since setAppList always adds the "more" tile, the list is empty only until the first
        // load completes, so the event triggers a refresh only then.
        if (appList.size() == 0) {
            refreshApps();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.activity_app_hide_show,container,false);
        // Order matters: initView needs nothing from initData beyond context, but refreshApps
        // needs both the API objects and the adapter.
        initData();
        initView(view);
        refreshApps();
        return view;
    }
}

/*
 * Shows a paged list of work reports and lets the user narrow it with search conditions. Each
 * request goes out through WorkApi tagged with a step number, and the replies are handled by this
 * activity's onSuccess and onFailure, which parse them, update the paging state and grow the
 * reports list that the adapter displays. queryMode picks one of three WorkApi calls, and the same
 * three-way choice is repeated in loadReports and in both pull-to-refresh callbacks. loadReports
 * needs the adapter that initViews creates, and onActivityResult switches to search mode and
 * reloads from the first page.
 */
package com.rallaren.oa.activity.app.workworld;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.address.ReportAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.workworld.ReportBean;
import com.rallaren.oa.bean.app.workworld.ReportListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 工作汇报-查询汇报Activity
 */
public class WorkReportSearchHome extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback {
    public static final String TAG = "WorkReportSearchHome";
    private SharedPreferences prefs;
    private OaApplication app;
    /**
     * Filled in onCreate from AppUtils.getVersionName and sent as an argument of every list
     * request, in both directions.
     */
    private String deviceId = null;

    /**
     * Created in initServices with this activity, which is also the ResultCallback whose onSuccess
     * and onFailure receive the step numbers used below.
     */
    private WorkApi reportRequest;
    /**
     * Holds only the latest parsed reply; each branch of onSuccess overwrites it before reading
     * ret, pages, maxid and data from it.
     */
    private ReportListBean reportResponse;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.tv_search_condition)
    TextView conditionText;
    @ViewInject(id = R.id.tv_search_dept)
    TextView deptText;
    @ViewInject(id = R.id.tv_search_group)
    TextView groupText;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.lv_report)
    ListView reportListView;
    //汇报类型
    private String reportType = "1";
    // 汇报人姓名
    private String reporterName = "汇报查询";
    //汇报组id
    private String groupId = "";
    //汇报人所在的部门名称
    private String deptId = "";
    //开始日期
    private String startDate = "";
    //结束日期
    private String endDate = "";

    // 工作汇报内容
    private String encodedContent = "";
    //查询模式：常规查询、按部门查询、按条件查询
    private String queryMode = "ordinaryData";
    //当前已加载的页数
    private int pageNo = 0;
    //上拉加载时使用的maxId
    private String upMaxId = null;
    //下拉刷新时使用的maxId
    private String downMaxId = null;
    //汇报总页数
    private int totalPages = 0;
    //工作汇报列表项的adapter
    private ReportAdapter adapter;
    //存储已加载的所有汇报信息
    private List<ReportBean> reports = new ArrayList<ReportBean>();
    /**
     * One underline drawable shared by the three filter tabs; onClick moves it to whichever tab
     * was tapped. Its bounds are set once in onCreate because setCompoundDrawables draws a
     * drawable only within bounds already set on it.
     */
    Drawable selectedDrawable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreport_searchhome);

        deviceId = AppUtils.getVersionName(this);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_blue_xh_line);
        selectedDrawable = drawable;
        // drawable and selectedDrawable are the same object, so these bounds, from 0,0 to its
        // minimum width and height, are the ones every tab later draws with.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
        // Order matters: initViews reads prefs set by initServices, and loadReports calls
        // notifyDataSetChanged on the adapter that initViews creates.
        initServices();
        initViews();
        loadReports();
        LogUtils.debugWithTag(TAG, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debugWithTag(TAG, "onNewIntent");
        // The new intent itself is not read; the list is simply reloaded from page one with
        // whatever query fields are already set.
        loadReports();
    }

    private void initServices() {
        // The "config" preferences supply username and userbm, which are sent with the requests,
        // and the username handed to the adapter.
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        reportRequest = new WorkApi(this);
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.report_search_home);
        ListViewUtils.addRefreshFooter(this, reportListView);
        // The adapter wraps this same reports list object, so every later change mutates it in
        // place and then calls notifyDataSetChanged; reassigning the field would leave the adapter
        // showing the old list.
        adapter = new ReportAdapter(this, reports, prefs.getString("username", ""));
        reportListView.setAdapter(adapter);
        conditionText.setOnClickListener(this);
        deptText.setOnClickListener(this);
        groupText.setOnClickListener(this);
        reportListView.setOnItemClickListener(new ItemClickListener());
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void loadReports() {
        // The list is cleared before every fresh query. This lets a new search or a new intent
        // replace, not extend, what is shown. upMaxId and pageNo start again from the first page.
        reports.clear();
        upMaxId = null;
        pageNo = 0;
        // Notifying now shows the emptied list at once, while the first-page request is still in
        // flight.
        adapter.notifyDataSetChanged();
        // Message 1 goes to mHandler before the request starts. Every reply path in onFailure and
        // onSuccess later sends message 0.
        progressHandler.sendEmptyMessage(1);
        //常规查询
        if (queryMode.equals("ordinaryData")) {
            // Page "1" with upMaxId just reset to null and direction "up"; step 1746835 routes the
            // reply into the first branch of onSuccess.
            reportRequest.listWorkReports(1746835, app.getBASE_URL3(), reporterName, prefs.getString("username", ""), reportType, "1", upMaxId, deviceId, "up");
        }
        //按部门查看汇报
        else if (queryMode.equals("deptData")) {
            reportRequest.listDeptWorkReports(1746835, app.getBASE_URL3(), deptId, prefs.getString("userbm", ""), reportType, "1", upMaxId, deviceId, "up");
        }
        //按查看条件，查询汇报
        else if (queryMode.equals("searchData")) {
            LogUtils.debugWithTag(TAG, ">>>>>>>>>>>:" + reporterName);
            // encodedContent was URL-encoded when it was taken from the search screen's result, so
            // it is passed on as it is.
            reportRequest.addGroupReport(1746835, app.getBASE_URL3(), groupId, startDate, endDate, reporterName, prefs.getString("username", ""), encodedContent, reportType, "1", upMaxId, deviceId, "up");
        } else {
            //查询条件错误
            ToastUtils.showShortToast(this, R.string.code_err);
        }
    }


    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        // Step 1746835 is the first-page or next-page request (pull-down) and 1746836 the
        // newer-reports request (load-more). Each stops its indicator with state 1 here, while
        // onSuccess stops it with 0 after a reply arrives.
        if (step == 1746835) {
            refreshLayout.refreshFinish(1);
        } else if (step == 1746836) {
            refreshLayout.loadmoreFinish(1);
        }
        // This toast is shown for any step, including steps that match neither branch above.
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onSuccess(int step, String info) {
        LogUtils.debugWithTag(TAG, info);
        progressHandler.sendEmptyMessage(0);
        if (step == 1746835) {
            refreshLayout.refreshFinish(0);
            // Only ret "1001" counts as success here; any other code leaves the list untouched and
            // shows the reply's retyy text.
            reportResponse = JSON.parseObject(info, ReportListBean.class);
            if (reportResponse.getRet().equals("1001")) {
                //计算汇报的总页数
                if (!TextUtils.isEmpty(reportResponse.getPages())) {
                    // totalPages changes only when pages is non-empty; otherwise it keeps the
                    // value from an earlier reply.
                    totalPages = Integer.valueOf(reportResponse.getPages());
                }
                //如果当前汇报的页数小于总页数，则页数自增1
                if (pageNo < totalPages) {
                    pageNo++;
                }
                if (!TextUtils.isEmpty(reportResponse.getMaxid())) {
                    // On the first page both cursors take the same maxid, so load-more starts from
                    // the first page's value; later pages move only upMaxId.
                    if (pageNo == 1) {
                        upMaxId = reportResponse.getMaxid();
                        downMaxId = reportResponse.getMaxid();
                    } else {
                        upMaxId = reportResponse.getMaxid();
                    }
                }
                // Older pages are appended at the end, while load-more results are inserted at the
                // front further down.
                reports.addAll(reportResponse.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, reportResponse.getRetyy(), Toast.LENGTH_SHORT).show();
            }
            //下拉刷新汇报信息
        } else if (step == 1746836) {
            refreshLayout.loadmoreFinish(0);
            reportResponse = JSON.parseObject(info, ReportListBean.class);
            String ret = reportResponse.getRet();
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(reportResponse.getMaxid())) {
                    downMaxId = reportResponse.getMaxid();
                }
                // Index 0 puts the newer reports above those already shown, in the order the reply
                // lists them.
                reports.addAll(0, reportResponse.getData());
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1002") || ret.equals("1004")) {
                Toast.makeText(this, reportResponse.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 刷新与加载监听器
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            //尚未取得maxId时，请求第一页
            if (TextUtils.isEmpty(upMaxId)) {
                //常规查询
                if (queryMode.equals("ordinaryData")) {
                    reportRequest.listWorkReports(1746835, app.getBASE_URL3(), reporterName, prefs.getString("username", ""), reportType, "1", upMaxId, deviceId, "up");
                }
                //按部门查看汇报
                else if (queryMode.equals("deptData")) {
                    reportRequest.listDeptWorkReports(1746835, app.getBASE_URL3(), deptId, prefs.getString("userbm", ""), reportType, "1", upMaxId, deviceId, "up");
                }
                //按查看条件，查询汇报
                else if (queryMode.equals("searchData")) {
                    reportRequest.addGroupReport(1746835, app.getBASE_URL3(), groupId, startDate, endDate, reporterName, prefs.getString("username", ""), encodedContent, reportType, "1", upMaxId, deviceId, "up");
                } else {
                    //查询条件错误
                    ToastUtils.showShortToast(WorkReportSearchHome.this, R.string.code_err);
                }
            }
            //已有maxId时，请求下一页
            else {
                //当前页数已是总页数
                if (pageNo == totalPages) {
                    ToastUtils.showShortToast(WorkReportSearchHome.this, R.string.load_more_alert);
                    pullToRefreshLayout.refreshFinish(0);
                }
                //当前页数未达到总页数
                else {
                    //常规查询
                    if (queryMode.equals("ordinaryData")) {
                        // pageNo advances only when a reply arrives, so a failed request leaves it
                        // unchanged and the next pull asks for the same page again.
                        reportRequest.listWorkReports(1746835, app.getBASE_URL3(), reporterName, prefs.getString("username", ""), reportType, String.valueOf(pageNo + 1), upMaxId, deviceId, "up");
                    }
                    //按部门查看汇报
                    else if (queryMode.equals("deptData")) {
                        reportRequest.listDeptWorkReports(1746835, app.getBASE_URL3(), deptId, prefs.getString("userbm", ""), reportType, String.valueOf(pageNo + 1), upMaxId, deviceId, "up");
                    }
                    //按查看条件，查询汇报
                    else if (queryMode.equals("searchData")) {
                        reportRequest.addGroupReport(1746835, app.getBASE_URL3(), groupId, startDate, endDate, reporterName, prefs.getString("username", ""), encodedContent, reportType, String.valueOf(pageNo + 1), upMaxId, deviceId, "up");
                    } else {
                        //查询条件错误
                        ToastUtils.showShortToast(WorkReportSearchHome.this, R.string.code_err);
                    }
                }
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            //尚未取得maxId时，不带maxId请求
            if (TextUtils.isEmpty(downMaxId)) {
                //常规查询
                if (queryMode.equals("ordinaryData")) {
                    reportRequest.listWorkReports(1746836, app.getBASE_URL3(), reporterName, prefs.getString("username", ""), reportType, String.valueOf(pageNo), "", deviceId, "down");
                }
                //按部门查看汇报
                else if (queryMode.equals("deptData")) {
                    reportRequest.listDeptWorkReports(1746836, app.getBASE_URL3(), deptId, prefs.getString("userbm", ""), reportType, String.valueOf(pageNo), "", deviceId, "down");
                }
                //按查看条件，查询汇报
                else if (queryMode.equals("searchData")) {
                    reportRequest.addGroupReport(1746836, app.getBASE_URL3(), groupId, startDate, endDate, reporterName, prefs.getString("username", ""), encodedContent, reportType, String.valueOf(pageNo), "", deviceId, "down");
                } else {
                    //查询条件错误
                    ToastUtils.showShortToast(WorkReportSearchHome.this, R.string.code_err);
                }
            }
            //已有maxId时，带maxId请求
            else {
                //常规查询
                if (queryMode.equals("ordinaryData")) {
                    reportRequest.listWorkReports(1746836, app.getBASE_URL3(), reporterName, prefs.getString("username", ""), reportType, String.valueOf(pageNo), downMaxId, deviceId, "down");
                }
                //按部门查看汇报
                else if (queryMode.equals("deptData")) {
                    reportRequest.listDeptWorkReports(1746836, app.getBASE_URL3(), deptId, prefs.getString("userbm", ""), reportType, String.valueOf(pageNo), downMaxId, deviceId, "down");
                }
                //按查看条件，查询汇报
                else if (queryMode.equals("searchData")) {
                    reportRequest.addGroupReport(1746836, app.getBASE_URL3(), groupId, startDate, endDate, reporterName, prefs.getString("username", ""), encodedContent, reportType, String.valueOf(pageNo), downMaxId, deviceId, "down");
                } else {
                    //查询条件错误
                    ToastUtils.showShortToast(WorkReportSearchHome.this, R.string.code_err);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1514 with result code 1112 is handled; any other combination leaves
        // the query state and the list unchanged.
        switch (requestCode) {
            //高级查询
            case 1514:
                //查看条件，查询汇报
                if (resultCode == 1112) {
                    queryMode = "searchData";
                    // Every search field is replaced with the extras the search screen returned,
                    // so conditions from an earlier search do not carry over.
                    startDate = data.getStringExtra("workbDate");
                    endDate = data.getStringExtra("workeDate");
                    reportType = data.getStringExtra("reportType");
                    reporterName = data.getStringExtra("reportren");
                    groupId = data.getStringExtra("groupid");
                    try {
                        // The content is URL-encoded as UTF-8 before it is stored; if encoding
                        // throws, encodedContent keeps its previous value.
                        encodedContent = URLEncoder.encode(data.getStringExtra("reportContent"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // loadReports clears the list and resets upMaxId and pageNo, so what is shown
                    // afterwards reflects only the new conditions.
                    loadReports();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // All three tabs are reset first, so afterwards only the tapped tab is selected and shows
        // the underline.
        conditionText.setCompoundDrawables(null, null, null, null);
        deptText.setCompoundDrawables(null, null, null, null);
        groupText.setCompoundDrawables(null, null, null, null);
        conditionText.setSelected(false);
        deptText.setSelected(false);
        groupText.setSelected(false);

        Intent intent = new Intent();
        switch (v.getId()) {
            //按查询条件查询
            case R.id.tv_search_condition:
                conditionText.setSelected(true);
                // A padding of 26 pixels separates the tab text from the underline drawn below it.
                conditionText.setCompoundDrawablePadding(26);
                conditionText.setCompoundDrawables(null, null, null, selectedDrawable);
                intent.setClass(this, WorkReportSearch.class);
                // Only this tab uses startActivityForResult with 1514, which matches
                // onActivityResult; the other two tabs use startActivity, so their screens return
                // no result here.
                startActivityForResult(intent, 1514);
                break;
            //按部门查询
            case R.id.tv_search_dept:
                deptText.setSelected(true);
                deptText.setCompoundDrawablePadding(26);
                deptText.setCompoundDrawables(null, null, null, selectedDrawable);
                intent.setClass(this, WorkReportPerson.class);
                // jumpFlag tells the opened screen which activity launched it.
                intent.putExtra("jumpFlag", "WorkReportSearchHome");
                startActivity(intent);
                break;
            //按组查询
            case R.id.tv_search_group:
                groupText.setSelected(true);
                groupText.setCompoundDrawablePadding(26);
                groupText.setCompoundDrawables(null, null, null, selectedDrawable);
                intent.setClass(this, ReportGroupList.class);
                intent.putExtra("jumpFlag", "WorkReportSearchHome");
                intent.putExtra("gtype", "6");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 工作汇报点击列表项时的动作
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent();
            intent.setClass(WorkReportSearchHome.this, WorkReportDetail.class);
            intent.putExtra("enterTag", "WorkReportSearchHome");
            // The whole loaded list goes to the detail screen together with the tapped position.
            // The Serializable cast holds because reports is created as an ArrayList and is never
            // reassigned.
            intent.putExtra("reportListBean", (Serializable) reports);
            intent.putExtra("currentPosition", position);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        // Nothing is released here; the override only logs after the base class has been
        // destroyed.
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

}

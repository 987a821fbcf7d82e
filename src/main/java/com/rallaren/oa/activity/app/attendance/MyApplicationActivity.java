/*
 * Shows the signed-in user's own attendance applications in a list split across six tabs: leave,
 * overtime, business trip, substitute, going out and exception handling. Picking a tab highlights
 * it, clears the list and paging state, and asks AttendanceApi for page 1 of that type. Replies
 * come back through the ResultCallback methods, keyed by a request code that embeds the current
 * tab's index. Pulling up appends the next page, and pulling down puts newer rows at the top.
 * Tapping a row opens the detail screen for a result, which either removes that row or reloads the
 * list.
 */
package com.rallaren.oa.activity.app.attendance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.AttendanceBean;
import com.rallaren.oa.bean.app.attendance.AttendanceListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.AttendanceApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 考勤-我的申请 List页
 */
public class MyApplicationActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    //请假
    @ViewInject(id = R.id.title_leave)
    TextView titleLeave;
    @ViewInject(id = R.id.line_leave)
    View lineLeave;
    @ViewInject(id = R.id.tab_leave, click = "onClick")
    LinearLayout tabLeave;
    //加班
    @ViewInject(id = R.id.title_overtime)
    TextView titleOvertime;
    @ViewInject(id = R.id.line_overtime)
    View lineOvertime;
    @ViewInject(id = R.id.tab_overtime, click = "onClick")
    LinearLayout tabOvertime;
    //出差
    @ViewInject(id = R.id.title_evection)
    TextView titleEvection;
    @ViewInject(id = R.id.line_evection)
    View lineEvection;
    @ViewInject(id = R.id.tab_evection, click = "onClick")
    LinearLayout tabEvection;
    //代班
    @ViewInject(id = R.id.title_substitute)
    TextView titleSubstitute;
    @ViewInject(id = R.id.line_substitute)
    View lineSubstitute;
    @ViewInject(id = R.id.tab_substitute, click = "onClick")
    LinearLayout tabSubstitute;
    //外出
    @ViewInject(id = R.id.title_external_att)
    TextView titleExternalAtt;
    @ViewInject(id = R.id.line_external_att)
    View lineExternalAtt;
    @ViewInject(id = R.id.tab_external_att, click = "onClick")
    LinearLayout tabExternalAtt;
    //异常处理申请
    @ViewInject(id = R.id.title_exception_handling)
    TextView titleExceptionHandling;
    @ViewInject(id = R.id.line_exception_handling)
    View lineExceptionHandling;
    @ViewInject(id = R.id.tab_exception_handling, click = "onClick")
    LinearLayout tabExceptionHandling;
    //ListView
    @ViewInject(id = R.id.lv_application)
    ListView listView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshView;
    @ViewInject(id = R.id.not_record_view)
    LinearLayout notRecordView;
    @ViewInject(id = R.id.not_record_show)
    TextView notRecordShow;
    private AttendanceListAdapter adapter;
    private LinearLayout headerLayout;
    private static final String TAG = "MyApplicationActivity";
    private List<AttendanceBean> beans = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * Row index recorded on tap, so onActivityResult knows which entry in beans to remove when the
     * detail screen returns RESULT_OK.
     */
    private int clickedPosition = 0;
    private AttendanceListBean listBean;
    private OaApplication app;
    private AttendanceApi attendanceApi;
    private String versionName;
    private String currentTab;
    /**
     * Number of pages loaded so far: 0 after a reset, then raised by one per successful list reply
     * until it reaches totalPages.
     */
    private int currentPage = 0;
    /**
     * Only checked for emptiness in onLoadMore to allow paging; the load-more request itself sends
     * an empty maxid.
     */
    private String loadMoreMaxId = null;
    /**
     * Sent with pull-down requests; set from the first page's maxid and then from each refresh
     * reply that carries one.
     */
    private String refreshMaxId = null;
    private int totalPages = 0;//总页数

    /**
     * 获取申请类型代号
     */
    private String getApplyTypeCode(String applyType) {
        // The array order fixes the type codes: leave is "0", overtime "1", business trip "2" and
        // so on up to exception handling "5". These codes are sent to the server and also used as
        // the request-code offset.
        String[] titles = {getString(R.string.tab_leave), getString(R.string.tab_overtime),
                getString(R.string.tab_evection), getString(R.string.tab_substitute),
                getString(R.string.external_att), getString(R.string.exception_handling)};
        for (int i = 0; i < titles.length; i++) {
            if (applyType.equals(titles[i])) {
                return String.valueOf(i);
            }
        }
        // An unmatched title gives "", which tabOffset maps to -1 and which is sent as the type
        // code.
        return "";
    }

    /**
     * The list request codes carry the current tab's type code (-1 for none), so a reply asked
     * for under a tab left since matches no case in onSuccess.
     */
    private int tabOffset() {
        // For example, the overtime tab gives "1" and offset 1, so its first-page request code is
        // 17361056 + 1 = 17361057.
        String code = getApplyTypeCode(currentTab);
        return TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code);
    }

    /**
     * Must run before initView, because selectTab there reads currentTab, prefs and attendanceApi
     * to issue the first request.
     */
    private void initData() {
        app = (OaApplication) getApplication();
        attendanceApi = new AttendanceApi(this);
        versionName = AppUtils.getVersionName(this);
        currentTab = getString(R.string.tab_leave);//默认显示请假
        prefs = getSharedPreferences("config", MODE_PRIVATE);

        // The "matter" extra replaces the default tab only when it is non-empty. It must equal one
        // of the six tab titles, or no tab is highlighted and the type code sent is "".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("matter"))) {
            LogUtils.debugWithTag(TAG, "考勤类型：" + getIntent().getStringExtra("matter"));
            currentTab = getIntent().getStringExtra("matter");
        }
    }

    /**
     * 请求网络加载申请列表
     */
    private void loadApplications() {
        // Resets the list and all paging state, so page 1 of the new type starts clean and
        // onLoadMore cannot reuse ids from the previous tab.
        beans.clear();//先清空信息
        adapter.notifyDataSetChanged();
        currentPage = 0;
        loadMoreMaxId = null;
        refreshMaxId = null;
        totalPages = 0;
        // Message 1 is sent only before this first-page request; each reply or failure sends 0.
        progressHandler.sendEmptyMessage(1);
        // 17361056：申请列表请求码
        attendanceApi.listMyApplies(17361056 + tabOffset(), app.getBASE_URL3(),
                prefs.getString("username", ""), getApplyTypeCode(currentTab), "1",
                "", versionName, "up");
    }

    /**
     * Greys out all six tabs and hides their underlines, then highlights the one whose title
     * equals tab. Tapping the tab that is already selected still reloads the list.
     */
    private void selectTab(String tab) {
        lineLeave.setVisibility(View.INVISIBLE);
        lineOvertime.setVisibility(View.INVISIBLE);
        lineEvection.setVisibility(View.INVISIBLE);
        lineSubstitute.setVisibility(View.INVISIBLE);
        lineExternalAtt.setVisibility(View.INVISIBLE);
        lineExceptionHandling.setVisibility(View.INVISIBLE);

        titleLeave.setTextColor(Color.GRAY);
        titleOvertime.setTextColor(Color.GRAY);
        titleEvection.setTextColor(Color.GRAY);
        titleSubstitute.setTextColor(Color.GRAY);
        titleExternalAtt.setTextColor(Color.GRAY);
        titleExceptionHandling.setTextColor(Color.GRAY);

        //设置Tab选择
        if (tab.equals(getString(R.string.tab_leave))) {
            lineLeave.setVisibility(View.VISIBLE);
            titleLeave.setTextColor(Color.BLACK);
        } else if (tab.equals(getString(R.string.tab_overtime))) {
            lineOvertime.setVisibility(View.VISIBLE);
            titleOvertime.setTextColor(Color.BLACK);
        } else if (tab.equals(getString(R.string.tab_evection))) {
            titleEvection.setTextColor(Color.BLACK);
            lineEvection.setVisibility(View.VISIBLE);
        } else if (tab.equals(getString(R.string.tab_substitute))) {
            titleSubstitute.setTextColor(Color.BLACK);
            lineSubstitute.setVisibility(View.VISIBLE);
        } else if (tab.equals(getString(R.string.external_att))) {
            titleExternalAtt.setTextColor(Color.BLACK);
            lineExternalAtt.setVisibility(View.VISIBLE);
        } else if (tab.equals(getString(R.string.exception_handling))) {
            titleExceptionHandling.setTextColor(Color.BLACK);
            lineExceptionHandling.setVisibility(View.VISIBLE);
        }
        // currentTab is set before loading so the request uses the new tab's offset. From then on,
        // replies tagged with the old offset no longer match.
        currentTab = tab;
        loadApplications();
    }

    public void initView() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.tab_myapply);

        refreshView.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new ItemClickListener());

        // Adds a footer row to the list.
        ListViewUtils.addRefreshFooter(this, listView);

        // The adapter must exist before selectTab, because loadApplications calls
        // notifyDataSetChanged on it.
        adapter = new AttendanceListAdapter(currentTab, getString(R.string.att_spr), this, beans);
        listView.setAdapter(adapter);
        selectTab(currentTab);
    }

    /**
     * List results for both request codes arrive here, and the "ret" field decides the outcome.
     * A reply asked for under another tab than the current one matches no case and is dropped.
     * "1001" means rows were returned, "1002" shows the server's message, and "1004" means there
     * are no records.
     */
    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        // The current offset is subtracted from the request code. A leave reply (17361056) that
        // arrives after switching to overtime gives 17361056 - 1 = 17361055 and falls to default.
        // Offsets run from -1 to 5, so a list code can never land on the refresh case, which would
        // need a difference of 9.
        switch (requestCode - tabOffset()) {
            case 17361056:
                refreshView.refreshFinish(0);
                refreshView.loadmoreFinish(0);
                listBean = JSON.parseObject(result, AttendanceListBean.class);
                String errorCode = listBean.getRet();
                // Both pagination and pull-up replies land here, so rows are appended after the
                // existing ones.
                if (errorCode.equals("1001")) {
                    if (!TextUtils.isEmpty(listBean.getPages())) {
                        totalPages = Integer.valueOf(listBean.getPages());
                    }
                    // With pages "3", replies move currentPage 0→1→2→3 and then stop. If pages is
                    // empty, totalPages stays 0 and currentPage stays 0.
                    if (currentPage < totalPages) {
                        currentPage = currentPage + 1;
                    }
                    if (!TextUtils.isEmpty(listBean.getMaxid())) {
                        // The first page sets both ids. Later pages move only loadMoreMaxId, so
                        // pull-down keeps using the id from page 1.
                        if (currentPage == 1) {
                            loadMoreMaxId = listBean.getMaxid();
                            refreshMaxId = listBean.getMaxid();
                        } else {
                            loadMoreMaxId = listBean.getMaxid();
                        }
                    }
                    // Each row is tagged with the tab title, and the adapter is given the same
                    // type, so rows render for the tab they were fetched under.
                    for (int j = 0; j < listBean.getData().size(); j++) {
                        listBean.getData().get(j).setQjtype(currentTab);//标记请假类型
                        beans.add(listBean.getData().get(j));
                    }
                    adapter.setApplyType(currentTab);
                    adapter.notifyDataSetChanged();
                    notRecordView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                } else if (errorCode.equals("1002")) {
                    ToastUtils.showShortToast(this, listBean.getRetyy());
                } else if (errorCode.equals("1004")) {
                    // An empty result on the first load hides the list and shows the server's
                    // message in the no-record view.
                    notRecordView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    notRecordShow.setText(listBean.getRetyy());
                }

                break;
            // Pull-down reply. It finishes only the refresh indicator and leaves the load-more
            // state untouched.
            case 17361047://下拉刷新
                refreshView.refreshFinish(0);
                listBean = JSON.parseObject(result, AttendanceListBean.class);
                String code = listBean.getRet();
                if (code.equals("1001")) {
                    if (!TextUtils.isEmpty(listBean.getMaxid())) {
                        refreshMaxId = listBean.getMaxid();
                    }
                    for (int i = 0; i < listBean.getData().size(); i++) {
                        listBean.getData().get(i).setQjtype(currentTab);//标记请假类型
                        // Inserting each row at index 0 puts the reply's rows ahead of the
                        // existing ones in reverse order: a reply of A, B yields B, A, then the
                        // old rows.
                        beans.add(0, listBean.getData().get(i));
                    }
                    adapter.notifyDataSetChanged();
                    notRecordView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                } else if (code.equals("1002")) {
                    ToastUtils.showShortToast(this, listBean.getRetyy());
                } else if (code.equals("1004")) {
                    ToastUtils.showShortToast(this, listBean.getRetyy());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
        // Both indicators are finished with state 1, since a failure cannot be traced back to the
        // pull direction.
        refreshView.refreshFinish(1);
        refreshView.loadmoreFinish(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debugWithTag(TAG, "MyApplicationActivity:>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>requestCode:" + requestCode);
        LogUtils.debugWithTag(TAG, "MyApplicationActivity:>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>resultCode:" + resultCode);
        // 933 is the request code used by ItemClickListener when opening the detail screen.
        if (requestCode == 933) {
            if (resultCode == RESULT_OK) {
                LogUtils.debugWithTag(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>resultCode:" + resultCode);
                // RESULT_OK removes just the tapped row locally, without asking the server again.
                beans.remove(clickedPosition);
                adapter.notifyDataSetChanged();
            } else if (resultCode == 12 || resultCode == 10) {
                LogUtils.debugWithTag(TAG, "刷新申请列表");
                loadApplications();
            }
        }
    }

    /**
     * The six tab layouts name this method in their ViewInject click attribute, so it must stay
     * public with this name and signature.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_leave:
                selectTab(getString(R.string.tab_leave));
                break;
            case R.id.tab_overtime:
                selectTab(getString(R.string.tab_overtime));
                break;
            case R.id.tab_evection:
                selectTab(getString(R.string.tab_evection));
                break;
            case R.id.tab_substitute:
                selectTab(getString(R.string.tab_substitute));
                break;
            case R.id.tab_external_att:
                selectTab(getString(R.string.external_att));
                break;
            case R.id.tab_exception_handling:
                selectTab(getString(R.string.exception_handling));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debugWithTag(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The layout must be set before initData and initView, because the injected views are used
        // by selectTab.
        setContentView(R.layout.activity_my_application);
        initData();
        initView();
    }

    /**
     * ListView 的刷新事件监听
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Without a maxid from an earlier reply there is nothing to page from, so the
            // load-more indicator is finished with state 1 and no request is sent.
            if (TextUtils.isEmpty(loadMoreMaxId)) {
                pullToRefreshLayout.loadmoreFinish(1);
            } else {
                //判断更多，已到最后一页
                if (currentPage == totalPages) {
                    ToastUtils.showShortToast(MyApplicationActivity.this, R.string.load_more_alert);
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    // Asks for page currentPage + 1 under the list request code, so the reply is
                    // appended by the first case in onSuccess.
                    attendanceApi.listMyApplies(17361056 + tabOffset(),
                            app.getBASE_URL3(), prefs.getString("username", ""),
                            getApplyTypeCode(currentTab), String.valueOf(currentPage + 1),
                            "", versionName, "up");
                }
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Sends the current page, refreshMaxId and the "down" direction under the refresh
            // request code. Its reply is handled by the prepending case in onSuccess.
            if (TextUtils.isEmpty(refreshMaxId)) {
                attendanceApi.listMyApplies(17361047 + tabOffset(),
                        app.getBASE_URL3(), prefs.getString("username", ""),
                        getApplyTypeCode(currentTab), String.valueOf(currentPage),
                        refreshMaxId, versionName, "down");
            } else {
                attendanceApi.listMyApplies(17361047 + tabOffset(),
                        app.getBASE_URL3(), prefs.getString("username", ""),
                        getApplyTypeCode(currentTab), String.valueOf(currentPage),
                        refreshMaxId, versionName, "down");
            }
        }
    }

    /**
     * ListView 单击事件监听
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored so the RESULT_OK branch of onActivityResult can remove this row.
            clickedPosition = position;
            Intent goToDetail = new Intent(MyApplicationActivity.this,
                    MyApplicationDetail.class);
            goToDetail.putExtra("aid", beans.get(position).getAid());
            goToDetail.putExtra("type", currentTab);
            // Passes the row's aid and the current tab title, and listens for the result under
            // code 933.
            startActivityForResult(goToDetail, 933);
        }
    }
}

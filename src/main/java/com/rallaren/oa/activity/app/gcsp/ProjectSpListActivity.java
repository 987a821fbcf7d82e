/*
 * Shows project approvals as a paged list under three tabs: to-do ("1"), completed ("2") and sent
 * ("3"). Rows are fetched through ApprovalApi under a single request code. Tab clicks, the intent
 * "flag" at creation and a REFRESH_DB_LIST string event on EventBus each set listType and call
 * loadList, which requests the first page. onSuccess then appends the returned rows to the
 * projects list that the adapter displays. ProjectRefreshListener reuses the same request code for
 * pull-down and load-more, and the pullingDown and loadingMore flags tell onSuccess which
 * indicator to finish and whether to advance pageIndex. Tapping a row opens
 * ProApprovalInfoActivity with that row's fields and the current listType.
 */
package com.rallaren.oa.activity.app.gcsp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ProjectListAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.project.ProjectBean;
import com.rallaren.oa.bean.project.ProjectListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.oa.base.api.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 项目审批的列表
 */

public class ProjectSpListActivity extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback {
    /**
     * Posting this exact string on the default EventBus makes onEvent switch back to the to-do tab
     * and reload from page 1.
     */
    public static final String REFRESH_DB_LIST_EVENT = "REFRESH_DB_LIST";
    private static final String TAG = "ProjectApprovalActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.ll_process_root)
    LinearLayout rootLayout;
    @ViewInject(click = "onClick", id = R.id.rl_to_do)
    RelativeLayout toDoLayout;
    @ViewInject(id = R.id.tv_to_do)
    TextView toDoText;
    @ViewInject(id = R.id.v_to_do)
    View toDoIndicator;
    @ViewInject(click = "onClick", id = R.id.rl_completed)
    RelativeLayout completedLayout;
    @ViewInject(id = R.id.tv_completed)
    TextView completedText;
    @ViewInject(id = R.id.v_do)
    View completedIndicator;
    @ViewInject(click = "onClick", id = R.id.rl_send)
    RelativeLayout sendLayout;
    @ViewInject(id = R.id.tv_send)
    TextView sendText;
    @ViewInject(id = R.id.v_send)
    View sendIndicator;
    @ViewInject(id = R.id.empty_no)
    EmptyView emptyView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.lv_to_do)
    ListView listView;
    /**
     * Holds "1", "2" or "3" for the rl_to_do, rl_completed and rl_send tabs. It is sent to the
     * server as the list type, given to adapter.setCategory and passed to the detail screen as
     * extratype.
     */
    public String listType = "1";
    /**
     * The adapter is built over this same list in onCreate, so each clear or addAll here must be
     * followed by adapter.notifyDataSetChanged() before the ListView shows the change.
     */
    private List<ProjectBean> projects = new ArrayList<>();
    private ApprovalApi requester;
    private OaApplication app;
    private SharedPreferences prefs;
    private List<FileBean> files = new ArrayList<>();

    private ProjectListAdapter adapter;
    private ProjectBean selectedProject;
    private String extraText;
    private Dialog dialog;
    private EditText inputText;
    /**
     * Counts pages received through "up" requests and never exceeds totalPages; load-more asks for
     * pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * maxid from the latest data reply; while it is empty, load-more asks for page "1" again with
     * an empty max id.
     */
    private String upMaxId = null;

    /**
     * Set from a reply's maxid only when pageIndex is 1, and sent with pull-down requests,
     * replaced by "" while unset.
     */
    private String downMaxId = null;  // 将 downMaxId 的默认值设置为 null

    /**
     * Parsed from the reply's pages field; an empty field keeps the previous value, so after
     * loadList it stays 0 and pageIndex cannot advance.
     */
    private int totalPages = 0;
    /**
     * Set only by ProjectRefreshListener; while true, onSuccess leaves pageIndex unchanged.
     */
    private boolean pullingDown = false;
    /**
     * Tells onSuccess to finish the load-more indicator instead of the refresh indicator.
     */
    private boolean loadingMore = false;

    /**
     * Resets paging state to the first page and empties the list before asking for it, so a tab
     * switch or refresh event never mixes rows from two list types. The request asks for direction
     * "up" with an empty max id and page "1"; replies arrive in onSuccess under the same request
     * code.
     */
    private void loadList(boolean showProgress) {
        pageIndex = 0;
        upMaxId = null;
        downMaxId = null;  // 将 downMaxId 的默认值设置为 null
        totalPages = 0;
        pullingDown = false;
        loadingMore = false;

        projects.clear();
        adapter.notifyDataSetChanged();

        if (showProgress) {
            // Message 1 here is paired with message 0, which onSuccess and onFailure send for
            // every reply.
            progressHandler.sendEmptyMessage(1);
        }
        // The request code 2104121449 must match the case in onSuccess and every getProjectList
        // call in ProjectRefreshListener, or replies are dropped.
        requester.getProjectList(2104121449, app.getLoginUserId(), listType, "", "up", "1");
    }

    private void init() {
        // Must run before loadList, because loadList uses requester and app. The EventBus
        // registration here is undone in onDestroy.
        requester = new ApprovalApi(this);
        EventBus.getDefault().register(this);
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
    }

    private void initViews() {
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(getString(R.string.yy_gcxmsp));
        toDoText.setTextColor(ContextCompat.getColor(this, R.color.black));
        toDoText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        listView.setOnItemClickListener(new ProjectItemClickListener());
        refreshLayout.setOnRefreshListener(new ProjectRefreshListener());
        ListViewUtils.addRefreshFooter(this, listView);
        listView.setAdapter(adapter);
    }

    /**
     * Hides all three indicators first and then styles only the chosen tab: black, bold, 18 for it
     * and gray, normal, 14 for the others. An id outside the three cases leaves every indicator
     * hidden and the text styles unchanged.
     */
    private void switchTab(Context context, int layoutID) {
        toDoIndicator.setVisibility(View.INVISIBLE);
        completedIndicator.setVisibility(View.INVISIBLE);
        sendIndicator.setVisibility(View.INVISIBLE);
        switch (layoutID) {
            case R.id.rl_to_do:
                toDoIndicator.setVisibility(View.VISIBLE);
                toDoText.setTextColor(ContextCompat.getColor(context, R.color.black));
                toDoText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                toDoText.setTextSize(18);
                completedText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                completedText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                completedText.setTextSize(14);
                sendText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                sendText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sendText.setTextSize(14);
                break;
            case R.id.rl_completed:
                completedIndicator.setVisibility(View.VISIBLE);
                toDoText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                toDoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                toDoText.setTextSize(14);
                completedText.setTextColor(ContextCompat.getColor(context, R.color.black));
                completedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                completedText.setTextSize(18);
                sendText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                sendText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sendText.setTextSize(14);
                break;
            case R.id.rl_send:
                sendIndicator.setVisibility(View.VISIBLE);
                toDoText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                toDoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                toDoText.setTextSize(14);
                completedText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                completedText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                completedText.setTextSize(14);
                sendText.setTextColor(ContextCompat.getColor(context, R.color.black));
                sendText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sendText.setTextSize(18);
                break;
        }
    }

    // 打开项目审批详情
    public void openApproval(String xmmc, String xmid, String htid, String xmmk, String category, String extratype) {
        // Passes "ProjectApprovalActivity" as the source name, which is the same string as TAG.
        ProApprovalInfoActivity.start(this, "ProjectApprovalActivity", xmmc, xmid, htid, xmmk, category, extratype);
    }

    private class ProjectItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts the header view count so that the ListView position maps onto an index in
            // projects.
            selectedProject = projects.get(position - listView.getHeaderViewsCount());
            openApproval(selectedProject.getXmmc(), selectedProject.getXmid(), selectedProject.getHtid(), selectedProject.getXmmk(), selectedProject.getLeixing(), listType);
        }
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        LogUtils.debugWithTag(TAG, result);
        // Sends the progress message 0 before the request code is checked, so it is sent for every
        // reply.
        progressHandler.sendEmptyMessage(0);
        switch (requestCode) {
            case 2104121449:
                // loadingMore is false both for loadList replies and for pull-down replies, so
                // both finish the refresh indicator.
                if (refreshLayout.getVisibility() == View.VISIBLE) {
                    if (loadingMore) {
                        refreshLayout.loadmoreFinish(0);
                    } else {
                        refreshLayout.refreshFinish(0);
                    }
                }
                ProjectListBean info = JSON.parseObject(result, ProjectListBean.class);
                String ret = info.getRet();
                if (ret.equals("1001")) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Integer.valueOf parses pages only when the field is non-empty.
                    if (!TextUtils.isEmpty(info.getPages())) {
                        totalPages = Integer.valueOf(info.getPages());
                    }
                    // pageIndex never rises past the reported page count. For example, with pages
                    // "3", up replies move it 0→1→2→3 and then it stays at 3.
                    if (!pullingDown && pageIndex < totalPages) {
                        pageIndex++;
                    }
                    // On the first page both ids take the reply's maxid; later pages move only
                    // upMaxId. For example, if the first reply has maxid "A" and the next
                    // load-more reply has "B", upMaxId becomes "B" and downMaxId stays "A".
                    if (!TextUtils.isEmpty(info.getMaxid())) {
                        if (pageIndex == 1) {
                            upMaxId = info.getMaxid();
                            downMaxId = info.getMaxid();
                        } else {
                            upMaxId = info.getMaxid();
                        }
                    }
                    // Rows are appended for every data reply, pull-down included; only loadList
                    // and the tab and event handlers clear the list beforehand.
                    projects.addAll(info.getData());
                    adapter.notifyDataSetChanged();
                } else if (ret.equals("1004")) {
                    // The empty view replaces the list only when no rows are loaded yet. A "1004"
                    // reply during load-more keeps the rows and only shows retyy as a toast. The
                    // to-do tab uses its own empty image; the other two tabs share one.
                    if (projects.size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        if (listType.equals("1")) {
                            emptyView.setEmptyImageView(R.drawable.icon_todo_empty);
                        } else {
                            emptyView.setEmptyImageView(R.drawable.image_public_1004);
                        }
                        emptyView.setNoMessageText(info.getRetyy());
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, info.getRetyy(), Toast.LENGTH_SHORT).show();
                } else {
                    // Any other ret value only toasts retyy and leaves the list and paging state
                    // as they were.
                    Toast.makeText(this, info.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        // For these three codes, both indicators are finished with status 1 whichever gesture
        // started the request. The network error toast is shown for every code.
        switch (requestCode) {
            case 2104121449:
            case 17961003:
            case 19481029:
                if (refreshLayout.getVisibility() == View.VISIBLE) {
                    refreshLayout.refreshFinish(1);
                    refreshLayout.loadmoreFinish(1);
                }
                break;
        }
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab clears the rows, sets listType, updates the adapter category and reloads.
            // The to-do tab also makes refreshLayout visible again, because a "1004" reply on an
            // empty list hides it.
            case R.id.rl_to_do:
                projects.clear();
                listType = "1";
                adapter.setCategory(listType);
                adapter.notifyDataSetChanged();
                loadList(true);
                switchTab(this, R.id.rl_to_do);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_completed:
                // 已完成
                projects.clear();
                listType = "2";
                adapter.setCategory(listType);
                adapter.notifyDataSetChanged();
                switchTab(this, R.id.rl_completed);
                loadList(true);
                break;
            case R.id.rl_send:
                projects.clear();
                listType = "3";
                adapter.setCategory(listType);
                adapter.notifyDataSetChanged();
                switchTab(this, R.id.rl_send);
                loadList(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_approval);
        LogUtils.debugWithTag(TAG, "onCreate");
        // The adapter must exist before initViews attaches it to listView and before loadList
        // calls notifyDataSetChanged.
        adapter = new ProjectListAdapter(this, projects);
        init();
        initViews();
        Intent intent = getIntent();
        // "gcxmlist" selects the to-do tab and "gcxmwfqlist" the sent tab. Any other non-empty
        // flag keeps listType "1" and does not call switchTab.
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("gcxmlist")) {
                    listType = "1";  //工程项目
                    switchTab(this, R.id.rl_to_do);
                } else if (flag.equals("gcxmwfqlist")) {
                    listType = "3";
                    switchTab(this, R.id.rl_send);
                }
            } else {
                switchTab(this, R.id.rl_to_do);
            }
        }
        adapter.setCategory(listType);
        loadList(true);
    }

    @Override
    protected void onDestroy() {
        SignUtils.deleteTempFile(this);
        super.onDestroy();
        // Undoes the registration made in init.
        EventBus.getDefault().unregister(this);
        LogUtils.debugWithTag(TAG, "onDestroy");

    }

    @Subscribe
    public void onEvent(String arg) {
        // Any other string posted on the bus is ignored.
        if (arg.equals(REFRESH_DB_LIST_EVENT)) {
            projects.clear();
            listType = "1";
            adapter.setCategory(listType);
            loadList(true);
            switchTab(this, R.id.rl_to_do);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private class ProjectRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            // A null or empty downMaxId is sent as "".
            if (downMaxId == null || downMaxId.isEmpty()) {
                downMaxId = "";
            }

            // The current pageIndex is sent as the page, and pullingDown keeps onSuccess from
            // advancing it.
            pullingDown = true;
            loadingMore = false;
            requester.getProjectList(2104121449, app.getLoginUserId(), listType, downMaxId, "down", String.valueOf(pageIndex));
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            pullingDown = false;
            loadingMore = true;
            // With no upMaxId yet, load-more sends the same first-page request as loadList.
            if (TextUtils.isEmpty(upMaxId)) {
                requester.getProjectList(2104121449, app.getLoginUserId(), listType, "", "up", "1");
            } else {
                // Stops at the last page without a request. For example, with totalPages 3 and
                // pageIndex 3 it shows a toast and finishes the indicator; with pageIndex 2 it
                // requests page "3" with upMaxId.
                if (pageIndex == totalPages) {
                    Toast.makeText(ProjectSpListActivity.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    requester.getProjectList(2104121449, app.getLoginUserId(), listType, upMaxId, "up", String.valueOf(pageIndex + 1));
                }
            }
        }
    }
}

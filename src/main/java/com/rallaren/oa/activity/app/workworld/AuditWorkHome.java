/*
 * Shows a paged list of work tasks under three tabs ("my", "issued", "search"), with filters for
 * status, timeout, source and executor, and lets the user declare progress on a task or delete it.
 * Every tab or filter change runs the same cycle: set the filter field, call resetList to clear
 * rows and paging state, then call loadData for page 1. WorkApi is built with this activity as its
 * callback, so each request carries an integer request code, and onSuccess or onFailure switches
 * on that code to parse the JSON and update rows, cursors or dialog options. Paging keeps two
 * cursors: load-more sends lastMaxId and appends the reply's rows, while pull-down sends
 * firstMaxId and inserts rows at the top.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.AuditWorkListBean;
import com.rallaren.oa.bean.app.workworld.AuditWorkListBean.AuditWorkBean;
import com.rallaren.oa.bean.app.workworld.ExecutorPersonBean;
import com.rallaren.oa.bean.app.workworld.ExecutorPersonListBean;
import com.rallaren.oa.bean.app.workworld.ReportGroupBean;
import com.rallaren.oa.bean.app.workworld.ReportGroupListBean;
import com.rallaren.oa.bean.app.workworld.StatusResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Receives both the title bar's right-button click and every WorkApi reply, since initData passes
 * this same instance to WorkApi.
 */
public class AuditWorkHome extends MyBaseActivity
    implements DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback {
    private static final String TAG = "AuditWorkHome";
    /**
     * Request code passed to CreateAuditWork; onActivityResult reloads only when a result returns
     * with this code and RESULT_OK.
     */
    private static final int REQUEST_CODE = 1;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;

    @ViewInject(id = R.id.not_record_view)
    LinearLayout notRecordView;

    @ViewInject(id = R.id.not_record_show)
    TextView notRecordShow;
    @ViewInject(id = R.id.completed_btn, click = "onClick")
    TextView completedBtn;
    @ViewInject(id = R.id.timeout_btn, click = "onClick")
    TextView timeoutBtn;
    @ViewInject(id = R.id.source_btn, click = "onClick")
    LinearLayout sourceBtn;
    @ViewInject(id = R.id.source_icon)
    ImageView sourceIcon;
    @ViewInject(id = R.id.source_show)
    TextView sourceShow;



    /**
     * Rows for the source picker, each a map with "id" and "text" keys handed to
     * DialogHelper.createSearchSourceDialog; the cancel row, when present, has an empty id and is
     * recognised by its text.
     */
    private List<Map<String, String>> sourceOptions = new ArrayList<>();
    /**
     * Executor picker rows in the same "id"/"text" form, filled from the executor reply; the
     * cancel row is always appended last, which is how the picker's click handler recognises it by
     * position.
     */
    private List<Map<String, String>> executorOptions = new ArrayList<>();

    /**
     * Default matches the first entry built by buildSourceOptions; updateTabs restores it on every
     * tab switch.
     */
    private String sourceId = "3";
    /**
     * Holds "0" while the unfinished button is selected and "1" while the completed one is; every
     * list request sends it.
     */
    private String statusFilter = "0";
    /**
     * Toggled by the timeout button and sent only by the search request.
     */
    private String timeoutFilter = "0";
    /**
     * Sent only by the issued-tasks request; stays empty until an executor is picked.
     */
    private String executorId = "";
    /**
     * One of "my", "issued" or "search"; it picks the list request in loadData, the title buttons,
     * the picker behind the source button and how rows are drawn.
     */
    private String taskType = "my";

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<AuditWorkBean> auditWorks = new ArrayList<>();
    private AuditWorkAdapter adapter;

    @ViewInject(id = R.id.lv_plan)
    ListView planList;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    private Dialog sourceDialog;
    private Dialog executorDialog;
    private Dialog deleteDialog;
    /**
     * Number of pages received in the current list; it is 0 right after resetList, and the 1004
     * branch uses that to choose between the empty view and a toast.
     */
    private int currentPage = 0;
    /**
     * Cursor sent by load-more requests; it is null before the first load and "" after resetList,
     * and onLoadMore treats both as a restart from page 1.
     */
    private String lastMaxId = null;
    /**
     * Cursor sent by pull-down requests; the first page's maxid sets it and each pull-down reply
     * advances it.
     */
    private String firstMaxId = null;
    /**
     * Page count from the reply's "pages" field; load-more stops with a toast once currentPage
     * reaches it.
     */
    private int totalPages = 0;
    private OaApplication app;
    private WorkApi api;

    private SharedPreferences preferences;
    private AuditWorkListBean resultBean;
    /**
     * Progress typed in the declare dialog, kept until the status reply arrives so the reply can
     * update the row or switch to the completed list.
     */
    private String declareValue;
    /**
     * Row index shared by the delete and declare flows; each reply acts on whichever index was
     * stored last, so it is set before the request goes out.
     */
    private int selectedPosition;
    @ViewInject(id = R.id.my_task_btn, click = "onClick")
    Button myTaskBtn;
    @ViewInject(id = R.id.issued_task_btn, click = "onClick")
    Button issuedTaskBtn;
    @ViewInject(id = R.id.search_task_btn, click = "onClick")
    Button searchTaskBtn;

    @ViewInject(id = R.id.unfinished_btn, click = "onClick")
    TextView unfinishedBtn;


    // "up" continues from the last loaded id, "down" fetches entries newer than the first one
    private void loadData(boolean isRefresh, int page) {
        String dir = "";
        int code = 0;
        String maxId = lastMaxId;
        if (isRefresh) {
            dir = "up";
            code = 201281601;
        } else {
            dir = "down";
            code = 201281602;
            maxId = firstMaxId;
        }
        // Only first-page loads send message 1 to progressHandler; every reply or failure sends 0
        // in onSuccess and onFailure.
        if (page == 1) {
            progressHandler.sendEmptyMessage(1);
        }

        // Each tab calls a different WorkApi method: only search sends timeoutFilter, and only
        // issued sends executorId in place of sourceId.
        switch (taskType) {
            case "my":
                api.listMyTasks(code,sourceId,statusFilter,String.valueOf(page),maxId,dir);
                break;
            case "search":
                api.findTasks(code,sourceId,statusFilter,timeoutFilter,String.valueOf(page),maxId,dir);
                break;

            case "issued":
                api.listIssuedTasks(code,executorId,statusFilter,String.valueOf(page),maxId,dir);
                break;
        }
    }

    /**
     * isSearch true sends progress message 1 and uses the code whose reply opens the executor
     * picker and toasts errors; false only fills executorOptions quietly, as when the issued tab
     * is opened.
     */
    private void loadExecutors(boolean isSearch) {
        if (isSearch) {
            progressHandler.sendEmptyMessage(1);
            api.listIssuedTaskPeople(201211945);
        } else {
            api.listIssuedTaskPeople(201211944);
        }

    }

    /**
     * Requests the group list; its reply, code 1756904, rebuilds sourceOptions as the three fixed
     * sources, one row per group and a cancel row, then opens the source picker.
     */
    private void loadReportGroups() {
        progressHandler.sendEmptyMessage(1);

        api.getGroupName(1756904,
          app.getLoginUserId(),preferences.getString("username",""),
          "6");
    }


    /**
     * Returns paging to its starting state so the next loadData(true, 1) reply counts as the first
     * page: currentPage 0 lets that reply set both cursors, and empty cursors send onLoadMore back
     * to page 1. The adapter is notified at once, so the old rows disappear before the reply
     * arrives.
     */
    private void resetList() {
        currentPage = 0;
        lastMaxId = "";
        firstMaxId = "";
        totalPages = 0;
        auditWorks.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs before initViews and the first loadData in onCreate, because loadData calls api, which
     * is built here with this activity as its callback and the logged-in user id.
     */
    private void initData() {
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        api = new WorkApi(this, app.getLoginUserId());
        buildSourceOptions(true);
    }

    /**
     * Puts the screen back to defaults for the newly chosen taskType: every filter is reset,
     * unfinished is selected, the source label turns grey and only the current tab button is
     * selected. Outside search the timeout button is INVISIBLE, so it still keeps its space.
     * Callers then run resetList and loadData.
     */
    private void updateTabs() {
        setupTitle();
        statusFilter = "0";
        timeoutFilter = "0";
        sourceId = "3";
        executorId = "";
        completedBtn.setSelected(false);
        unfinishedBtn.setSelected(true);
        myTaskBtn.setSelected(false);
        issuedTaskBtn.setSelected(false);
        searchTaskBtn.setSelected(false);
        timeoutBtn.setSelected(false);
        sourceIcon.setImageResource(R.drawable.icon_task_source);
        sourceShow.setTextColor(Color.GRAY);
        switch (taskType) {
            case "my":
                myTaskBtn.setSelected(true);
                sourceShow.setText(R.string.task_source);
                timeoutBtn.setVisibility(View.INVISIBLE);
                break;
            case "search":
                searchTaskBtn.setSelected(true);
                sourceShow.setText(R.string.task_source);
                timeoutBtn.setVisibility(View.VISIBLE);
                break;

            case "issued":
                issuedTaskBtn.setSelected(true);
                sourceShow.setText(R.string.att_executor);
                timeoutBtn.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Rebuilds sourceOptions from scratch with the fixed sources in the order 3, 1, 2, and adds
     * the cancel row when showCancel is true. The group reply passes false so it can add its group
     * rows before appending the cancel row itself.
     */
    private void buildSourceOptions(boolean showCancel) {
        sourceOptions.clear();

        Map<String, String> item1 = new HashMap<>();
        item1.put("id", "3");
        item1.put("text", getString(R.string.task_souce3));
        sourceOptions.add(item1);

        Map<String, String> item2 = new HashMap<>();
        item2.put("id", "1");
        item2.put("text", getString(R.string.task_souce1));
        sourceOptions.add(item2);

        Map<String, String> item3 = new HashMap<>();
        item3.put("id", "2");
        item3.put("text", getString(R.string.task_souce2));
        sourceOptions.add(item3);


        if (showCancel) {
            Map<String, String> item4 = new HashMap<>();
            item4.put("id", "");
            item4.put("text", getString(R.string.cancel_btn));
            sourceOptions.add(item4);
        }
    }

    /**
     * The my and issued tabs use one set of title-bar visibility flags and search uses another,
     * matching the different actions in OnRightButtonClick.
     */
    private void setupTitle() {
        if (taskType.equals("my") || taskType.equals("issued")) {
            titleView.initViewsVisible(true, true, false, true);
        } else {
            titleView.initViewsVisible(true, true, true, false);
        }
        titleView.setRightIcon(R.drawable.ic_search);
        titleView.setRightTitle(R.string.create_btn);
        titleView.setAppTitle(R.string.gzq_rwgl);
    }

    /**
     * Runs after initData. The adapter wraps auditWorks itself, so later edits to that list appear
     * after notifyDataSetChanged, and the refresh footer is added before setAdapter.
     */
    private void initViews() {
        setupTitle();
        titleView.setOnRightButtonClickListener(this);
        ListViewUtils.addRefreshFooter(this, planList);
        adapter = new AuditWorkAdapter(auditWorks, this);
        planList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshListenerImpl());
        planList.setOnItemClickListener(new OnItemClickListenerImpl());
        planList.setOnItemLongClickListener(new OnItemLongClickListenerImpl());
        // Matches the defaults taskType "my" and statusFilter "0", so the selected buttons agree
        // with the first load.
        myTaskBtn.setSelected(true);
        unfinishedBtn.setSelected(true);
    }


    /**
     * Only the commit button sends the delete request. onSuccess removes the row later, using the
     * selectedPosition that the long-click listener stored before opening this dialog.
     */
    private void showDeleteDialog(final String planId) {

        deleteDialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        deleteDialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        api.deleteTask(2012211612,
                         planId);
                        deleteDialog.cancel();
                        break;
                }
            }
        }, getString(R.string.whether_delete));
        // The dialog is 80% of screenWidth wide, for example 864 px on a 1080 px screen, and its
        // height wraps the content.
        deleteDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();
    }


    private void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        notRecordView.setVisibility(View.GONE);
    }

    /**
     * Picking any row but the last stores its id in executorId, reloads from page 1 and shows the
     * name in the source label in the highlight colour; every pick, cancel included, closes the
     * dialog.
     */
    private void showExecutorDialog() {

        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last entry is the cancel option
                if (position != executorOptions.size() - 1) {
                    executorId = executorOptions.get(position).get("id");
                    resetList();
                    loadData(true, 1);
                    sourceIcon.setImageResource(R.drawable.icon_task_source_selected);
                    sourceShow.setText(executorOptions.get(position).get("text"));
                    sourceShow.setTextColor(Color.parseColor("#FF17C192"));
                }
                executorDialog.dismiss();
            }
        };
        executorDialog = DialogHelper.createSearchSourceDialog(this, getString(R.string.att_executor),
          executorOptions, listener);
        executorDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        executorDialog.show();
    }

    /**
     * Replaces the list with the empty view and the server's message; showList reverses this when
     * a later reply carries rows.
     */
    private void showEmpty(String msg) {
        notRecordShow.setText(msg);
        refreshLayout.setVisibility(View.GONE);
        notRecordView.setVisibility(View.VISIBLE);
    }

    /**
     * Works like the executor picker, except that it detects the cancel row by comparing the row's
     * text with the cancel string, so any row with that text counts as cancel.
     */
    private void showSourceDialog() {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = sourceOptions.get(position).get("text");
                if (!text.equals(getString(R.string.cancel_btn))) {
                    sourceId = sourceOptions.get(position).get("id");
                    resetList();
                    loadData(true, 1);
                    sourceIcon.setImageResource(R.drawable.icon_task_source_selected);
                    sourceShow.setText(text);
                    sourceShow.setTextColor(Color.parseColor("#FF17C192"));
                }

                sourceDialog.dismiss();
            }
        };
        sourceDialog = DialogHelper.createSearchSourceDialog(this, getString(R.string.task_source),
          sourceOptions, listener);
        sourceDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        sourceDialog.show();
    }

    /**
     * Starts the screen with no extras, so it always opens on the "my" tab with unfinished tasks.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, AuditWorkHome.class);
        context.startActivity(intent);
    }

    /**
     * The my and issued tabs open CreateAuditWork for a result and pass taskType, so a successful
     * create reloads the list in onActivityResult; search opens AuditWorkSearch with no request
     * code, so nothing reloads on return.
     */
    @Override
    public void OnRightButtonClick(View view) {
        if (taskType.equals("my") || taskType.equals("issued")) {
            CreateAuditWork.start(this, taskType, REQUEST_CODE);
        } else {
            AuditWorkSearch.start(this);
        }
    }

    @Override
    public void onSuccess(int code, String data) {
        // Runs before the switch, so progress message 0 goes out for every reply code, including
        // ones not handled below.
        progressHandler.sendEmptyMessage(0);
        switch (code) {
            // Reply for the first page and for load-more, so both indicators are closed.
            case 201281601:
                refreshLayout.refreshFinish(0);
                refreshLayout.loadmoreFinish(0);
                resultBean = JSON.parseObject(data, AuditWorkListBean.class);
                String ret = resultBean.getRet();

                if (ret.equals("1001")) {
                    showList();
                    // Trace from a reset list with pages "3": totalPages becomes 3, currentPage
                    // goes from 0 to 1 and both cursors take maxid. The next load-more asks for
                    // page 2 with lastMaxId, and that reply moves currentPage to 2 and updates
                    // only lastMaxId. Once currentPage is 3, load-more stops with a toast.
                    if (!TextUtils.isEmpty(resultBean.getPages())) {
                        totalPages = Integer.valueOf(resultBean.getPages());
                    }

                    // Capped at totalPages, so a reply after the last page cannot push currentPage
                    // past it.
                    if (currentPage < totalPages) {
                        currentPage++;
                    }
                    if (!TextUtils.isEmpty(resultBean.getMaxid())) {
                        if (currentPage == 1) {
                            lastMaxId = resultBean.getMaxid();
                            firstMaxId = resultBean.getMaxid();
                        } else {
                            lastMaxId = resultBean.getMaxid();
                        }

                    }

                    auditWorks.addAll(resultBean.getData());
                    adapter.notifyDataSetChanged();
                } else if (ret.equals("1004")) {
                    if (currentPage == 0) {
                        showEmpty(resultBean.getRetyy());
                    } else {
                        ToastUtils.showShortToast(AuditWorkHome.this, resultBean.getRetyy());
                    }
                } else {
                    ToastUtils.showShortToast(AuditWorkHome.this, resultBean.getRetyy());
                }
                break;

            // Pull-down reply: only the pull-down indicator is closed, and firstMaxId advances so
            // the next pull-down starts from the new top.
            case 201281602:
                refreshLayout.refreshFinish(0);
                resultBean = JSON.parseObject(data, AuditWorkListBean.class);
                if (resultBean.getRet().equals("1001")) {
                    showList();
                    if (!TextUtils.isEmpty(resultBean.getMaxid())) {
                        firstMaxId = resultBean.getMaxid();
                    }
                    // Each row is inserted at index 0 in turn, so the batch lands above the
                    // existing rows; a reply of [a, b] over [x] leaves [b, a, x].
                    for (int i = 0; i < resultBean.getData().size(); i++) {
                        auditWorks.add(0, resultBean.getData().get(i));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(AuditWorkHome.this, resultBean.getRetyy());
                }
                break;

            // Both executor codes fill executorOptions the same way. Only 201211945, the request
            // made from the source button, opens the picker or toasts an error, so the fetch from
            // the issued tab stays quiet.
            case 201211944:
            case 201211945:
                ExecutorPersonListBean result = JSON.parseObject(data, ExecutorPersonListBean.class);
                if (result.getRet().equals("1001")) {
                    executorOptions.clear();
                    for (ExecutorPersonBean person : result.getData()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", person.getPlanren());
                        map.put("text", person.getPlanrenname());
                        executorOptions.add(map);
                    }

                    // The cancel row goes last so the picker's position check can recognise it.
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("id", "");
                    map1.put("text", getString(R.string.cancel_btn));
                    executorOptions.add(map1);
                    if (code == 201211945 && executorOptions.size() != 0) {
                        showExecutorDialog();
                    }
                } else {
                    if (code == 201211945) {
                        ToastUtils.showShortToast(AuditWorkHome.this, result.getRetyy());
                    }
                }
                break;

            // Reply to a progress declaration; the declare dialog stored declareValue and
            // selectedPosition before sending. For example, declaring 60 on a row at 40 sets that
            // row's planstatus to "60" in place and keeps the current list.
            case 173221537:
                StatusResultBean statusResult =
                  JSON.parseObject(data, StatusResultBean.class);
                if (statusResult.getRet().equals("1001")) {
                    // a task declared as 100% done moves to the completed list
                    if (declareValue.equals("100")) {
                        completedBtn.setSelected(true);
                        unfinishedBtn.setSelected(false);
                        statusFilter = "1";
                        resetList();
                        loadData(true, 1);
                    } else {
                        auditWorks.get(selectedPosition)
                          .setPlanstatus(declareValue);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showShortToast(AuditWorkHome.this, statusResult.getRetyy());
                    }

                } else {
                    ToastUtils.showShortToast(AuditWorkHome.this, statusResult.getRetyy());

                }
                break;

            // Rebuilds the sources without a cancel row, adds each group as its name followed by
            // the group label in brackets, appends the cancel row last and opens the picker.
            case 1756904:
                ReportGroupListBean groupResult =
                  JSON.parseObject(data, ReportGroupListBean.class);
                if (groupResult.getRet().equals("1001")) {
                    buildSourceOptions(false);
                    for (ReportGroupBean team : groupResult.getData()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("text", team.getGroupname() + "(" + getString(R.string.group) + ")");
                        map.put("id", team.getGid());
                        sourceOptions.add(map);
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("id", "");
                    map.put("text", getString(R.string.cancel_btn));
                    sourceOptions.add(map);
                    showSourceDialog();
                } else {
                    ToastUtils.showShortToast(AuditWorkHome.this, groupResult.getRetyy());
                }

                break;
            // On ret 1001, removes the row at selectedPosition, the index the long-click stored,
            // without reloading the list.
            case 2012211612:
                HttpResultBean deleteResult = JSON.parseObject(data, HttpResultBean.class);
                if (deleteResult.getRet().equals("1001")) {
                    auditWorks.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(AuditWorkHome.this, deleteResult.getRetyy());

                } else {
                    ToastUtils.showShortToast(AuditWorkHome.this, deleteResult.getRetyy());
                }
                break;
        }
    }

    @Override
    public void onFailure(int code) {
        progressHandler.sendEmptyMessage(0);
        switch (code) {
            case 201281601:
            case 201281602:
                // Network errors on list loads close the refresh and load-more indicators with
                // result 1, unlike the 0 used on a response.
                refreshLayout.refreshFinish(1);
                refreshLayout.loadmoreFinish(1);
                break;
        }
        ToastUtils.showShortToast(AuditWorkHome.this,
          R.string.net_err);
    }

    /**
     * Opens the progress dialog for one row; the row's current status is both the hint and the
     * lower bound for the new value.
     */
    public void showDeclareDialog(final int position, final String planStatus) {

        final Dialog dialog =
          new Dialog(AuditWorkHome.this, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(AuditWorkHome.this)
          .inflate(R.layout.app_dialog_report_plan, null);
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.jmui_title_tv);
        final EditText value_et = (EditText) view.findViewById(R.id.jmui_password_et);
        final EditText explain_et = (EditText) view.findViewById(R.id.et_description);
        value_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        value_et.setHint(planStatus);
        value_et.setHintTextColor(getResources().getColor(R.color.gray));
        explain_et.setHint(R.string.declare_explain_hint);
        explain_et.setHintTextColor(getResources().getColor(R.color.gray));
        final Button cancel_btn = (Button) view.findViewById(R.id.jmui_cancel_btn);
        final Button commit_btn = (Button) view.findViewById(R.id.jmui_commit_btn);
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        title.setText(R.string.task_declare_alert1);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        declareValue = value_et.getText().toString();
                        String declareExplain = explain_et.getText().toString();
                        // the declared progress must be 1..100 and not below the current one
                        if (TextUtils.isEmpty(declareValue)) {
                            ToastUtils.showShortToast(AuditWorkHome.this,
                              R.string.task_declare_alert2);
                        } else if (Integer.valueOf(declareValue) > 100
                          || Integer.valueOf(declareValue) < 1) {
                            ToastUtils.showShortToast(AuditWorkHome.this,
                              R.string.task_declare_alert3);
                        } else if (Integer.valueOf(declareValue) < Integer.valueOf(planStatus)) {
                            ToastUtils.showShortToast(AuditWorkHome.this,
                              R.string.task_declare_alert4);
                        } else {
                            // Stored before sending so the status reply updates this row. With
                            // planStatus "40", typing "30" is refused, "70" is sent and the reply
                            // sets the row to "70", and "100" switches to the completed list.
                            selectedPosition = position;
                            api.updateTaskStatus(173221537,
                              auditWorks.get(position).getPid(),
                              declareValue, "");
                            dialog.cancel();
                        }
                        break;
                }
            }
        };
        cancel_btn.setOnClickListener(listener);
        commit_btn.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            resetList();
            completedBtn.setSelected(false);
            unfinishedBtn.setSelected(true);
            statusFilter = "0";
            loadData(true, 1);
        }
    }

    /**
     * Handles pull-down and load-more for the list's PullToRefreshLayout.
     */
    private class RefreshListenerImpl
        implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // On the search tab no pull-down request is sent, so the refresh indicator is closed
            // here with a toast.
            if (taskType.equals("search")) {
                ToastUtils.showShortToast(AuditWorkHome.this, "不支持下拉操作");
                refreshLayout.refreshFinish(0);
            } else {
                // Pull-down sends the isRefresh=false request with firstMaxId; its reply inserts
                // rows at the top.
                loadData(false, currentPage);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            LogUtils.debugWithTag(TAG, ">>>>>>>>>currentPage：" + currentPage);
            LogUtils.debugWithTag(TAG, ">>>>>>>>>pages：" + totalPages);
            // An empty lastMaxId (null at first, "" after resetList, or never set because a reply
            // had no maxid) restarts at page 1 instead of continuing.
            if (TextUtils.isEmpty(lastMaxId)) {
                loadData(true, 1);
            } else if (currentPage == totalPages) {
                ToastUtils.showShortToast(AuditWorkHome.this, R.string.load_more_alert);
                pullToRefreshLayout.loadmoreFinish(0);
            } else {
                loadData(true, currentPage + 1);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_task_btn:
                taskType = "my";
                updateTabs();
                resetList();
                loadData(true, 1);
                break;
            case R.id.issued_task_btn:
                taskType = "issued";
                updateTabs();
                resetList();
                loadData(true, 1);
                // Fetches the executor list once, quietly, so the source button can open the
                // picker at once later.
                if (executorOptions.size() == 0) {
                    loadExecutors(false);
                }

                break;
            case R.id.search_task_btn:
                taskType = "search";
                updateTabs();
                resetList();
                loadData(true, 1);
                break;

            case R.id.unfinished_btn:
                completedBtn.setSelected(false);
                unfinishedBtn.setSelected(true);
                statusFilter = "0";
                resetList();
                loadData(true, 1);

                break;
            case R.id.completed_btn:
                completedBtn.setSelected(true);
                unfinishedBtn.setSelected(false);
                statusFilter = "1";
                resetList();
                loadData(true, 1);

                break;

            case R.id.timeout_btn:
                // Flips between "0" and "1" and keeps the button's selected state in step.
                if (timeoutFilter.equals("0")) {
                    timeoutFilter = "1";
                    timeoutBtn.setSelected(true);
                } else {
                    timeoutFilter = "0";
                    timeoutBtn.setSelected(false);
                }
                resetList();
                loadData(true, 1);

                break;
            case R.id.source_btn:
                switch (taskType) {
                    case "my":
                        // Rebuilt with a cancel row each time, so group rows added by the group
                        // reply are dropped on the my tab.
                        buildSourceOptions(true);
                        showSourceDialog();
                        break;
                    // Search shows whatever sourceOptions holds now: the fixed list from initData,
                    // or the list last rebuilt.
                    case "search":
                        showSourceDialog();
                        break;

                    case "issued":
                        // With no cached executors, fetches them with the code whose reply opens
                        // the picker; otherwise shows the cached ones.
                        if (executorOptions.size() == 0) {
                            loadExecutors(true);
                        } else {
                            showExecutorDialog();
                        }
                        break;
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_work_home);
        initData();
        initViews();
        loadData(true, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Long-press offers delete only for rows whose planflag equals the task_souce1 text. Returning
     * true consumes the long press, so the tap handler does not run as well.
     */
    private class OnItemLongClickListenerImpl
        implements OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before the planflag check so the delete reply knows which row to remove.
            selectedPosition = position;
            AuditWorkBean bean = auditWorks.get(position);
            if (bean.getPlanflag().equals(getString(R.string.task_souce1))) {
                showDeleteDialog(bean.getPid());}
            return true;
        }
    }

    /**
     * A tap opens the detail screen with the row's planflag and pid.
     */
    private class OnItemClickListenerImpl implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AuditWorkDetail.start(AuditWorkHome.this,auditWorks.get(position).getPlanflag(),
              auditWorks.get(position).getPid());
        }
    }

    /**
     * Draws the rows of auditWorks, the same list the activity holds; getView reads taskType, so
     * after notifyDataSetChanged the rows take the layout of the current tab.
     */
    private class AuditWorkAdapter extends BaseAdapter {
        private List<AuditWorkBean> tasks;
        private LayoutInflater inflater;
        private Context context;

        public AuditWorkAdapter(List<AuditWorkBean> list, Context context) {
            tasks = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift whenever rows are inserted at the top or
            // removed.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new holder is made on every call, but a recycled view's tag replaces it.
            ViewHolder holder = new ViewHolder();
            AuditWorkBean task = tasks.get(position);
            if (view == null) {
                view = inflater.inflate(R.layout.item_audit_work, null);
                holder.stateText = (TextView) view.findViewById(R.id.state_show);
                holder.themeShow = (TextView) view.findViewById(R.id.theme_show);
                holder.sourceText = (TextView) view.findViewById(R.id.source_show);
                holder.timeText = (TextView) view.findViewById(R.id.time_show);
                holder.progressBar = (ProgressBarWithPercent) view.findViewById(R.id.pb_plan_status);
                holder.progressBtn = (Button) view.findViewById(R.id.set_progress_btn);
                holder.progressLayout = (LinearLayout) view.findViewById(R.id.progress_ll);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // csflag "s01" and "s02" show a coloured badge; any other value hides it, which also
            // clears a badge left on a recycled view.
            String type = task.getCsflag();
            if (type.equals("s01")) {
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText(R.string.task_timeout_unfinished);
                holder.stateText.setBackgroundResource(R.drawable.bg_edittext_orange5);
            } else if (type.equals("s02")) {
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText(R.string.task_timeout_completed2);
                holder.stateText.setBackgroundResource(R.drawable.bg_edittext_green3);
            } else {
                holder.stateText.setVisibility(View.GONE);
            }

            final String planStatus = task.getPlanstatus();
            if (taskType.equals("my")) {
                holder.sourceText.setText("来源：" + task.getPlanflag());
            } else {
                holder.sourceText.setText("执行人：" + planStatus);
            }
            holder.themeShow.setText(task.getPlantheme());
            holder.timeText.setText("时间：" + task.getPlandate());
            // Only the my tab shows progress, and there planStatus must be a whole-number string:
            // "40" fills the bar to 40 and keeps the declare button, while "100" hides the button.
            if (taskType.equals("my")) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                int progress = Integer.valueOf(planStatus);
                holder.progressBar.setProgress(progress);
                if (progress == 100) {
                    holder.progressBtn.setVisibility(View.GONE);
                } else {
                    holder.progressBtn.setVisibility(View.VISIBLE);
                }
            } else {
                holder.progressLayout.setVisibility(View.GONE);
            }

            // Bound again on every call, because a recycled view would otherwise keep a listener
            // holding an older row's position and status.
            holder.progressBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeclareDialog(position, planStatus);
                }
            });
            return view;
        }

        /**
         * Keeps a row's child views in the view tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            private TextView stateText;
            private TextView themeShow;
            private TextView sourceText;
            private TextView timeText;
            private ProgressBarWithPercent progressBar;
            private Button progressBtn;
            private LinearLayout progressLayout;
        }
    }

}

package com.rallaren.oa.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ExternalAttendanceAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.message.ExternalAtendanceBean;
import com.rallaren.oa.bean.message.ExternalAtendanceListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import app.approval.ApprovalApi;
import app.config.CodeTable;

/**
 * 外勤签到审批：待我审批的外勤签到，分页加载；点一条进入审批，右上角“批量”后可全选并一次同意所选。
 */
public class AttehslistActivity extends MyBaseActivity implements CodeTable, ResultCallback,
        DefaultTitleView.OnRightButtonClickListener, PullToRefreshLayout.OnRefreshListener {
    private static final int LOAD_LIST = 182271401;
    private static final int APPROVE = 182271421;
    private static final int REQUEST_ITEM = 1;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.lv_attehslist)
    ListView attendanceList;
    @ViewInject(id = R.id.ll_batch)
    View batchBar;
    @ViewInject(id = R.id.tv_select_all, click = "onClick")
    TextView selectAllText;
    @ViewInject(id = R.id.btn_batch_agree, click = "onClick")
    View batchAgreeButton;

    /** 批量审批时选中的签到 id，由列表适配器维护。 */
    public final List<String> selectedIds = new ArrayList<>();

    private final List<ExternalAtendanceBean> items = new ArrayList<>();
    private ExternalAttendanceAdapter adapter;
    private ApprovalApi requester;
    private OaApplication app;
    private SharedPreferences prefs;
    private boolean editable;
    private boolean allSelected;
    private int page = 1;
    private String maxid = "";
    private boolean loadingMore;
    private int pendingApprovals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attehslist);
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        requester = new ApprovalApi(this);
        titleView.setButtonVisibility(true, true, false, true);
        titleView.setAppTitle(R.string.external_att);
        titleView.setRightTitle(R.string.attehslist_batch);
        titleView.setOnRightButtonClickListener(this);
        adapter = new ExternalAttendanceAdapter(this, items, false);
        attendanceList.setAdapter(adapter);
        attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editable) {
                    adapter.toggleItem(position);
                    adapter.notifyDataSetChanged();
                } else {
                    openItem(items.get(position));
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        batchBar.setVisibility(View.GONE);
        loadFirstPage();
    }

    private void openItem(ExternalAtendanceBean item) {
        Intent intent = new Intent(this, AttehslistItemActivity.class);
        intent.putExtra("cele_iid", item.getIid());
        intent.putExtra("cele_signtimer", item.getSigntimer());
        intent.putExtra("cele_fname", item.getFname());
        intent.putExtra("cele_address", item.getAddress());
        intent.putExtra("cele_nwq", item.getNwq());
        intent.putExtra("cele_works", item.getWorks());
        intent.putExtra("cele_wqspeak", item.getWqspeak());
        intent.putExtra("flag", item.getFlag());
        intent.putExtra("nwq400", item.getNwq400());
        startActivityForResult(intent, REQUEST_ITEM);
    }

    private void loadFirstPage() {
        page = 1;
        maxid = "";
        loadingMore = false;
        progressHandler.sendEmptyMessage(1);
        requester.loadAttendanceList(LOAD_LIST, app.getServerUrl(), prefs.getString("username", ""), "1", maxid, "down");
    }

    /** 全选状态变化时更新“全选”文字。 */
    public void updateSelectAllText(boolean allChecked) {
        allSelected = allChecked;
        selectAllText.setText(allChecked ? R.string.attehslist_select_none : R.string.attehslist_select_all);
    }

    @Override
    public void OnRightButtonClick(View v) {
        editable = !editable;
        adapter.setEditable(editable);
        adapter.initCheckedStates();
        updateSelectAllText(false);
        batchBar.setVisibility(editable ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
                if (allSelected) {
                    adapter.initCheckedStates();
                    updateSelectAllText(false);
                } else {
                    adapter.selectAll();
                    updateSelectAllText(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_batch_agree:
                if (selectedIds.isEmpty()) {
                    ToastUtils.showToast(this, R.string.attehslist_none_selected);
                    break;
                }
                progressHandler.sendEmptyMessage(1);
                pendingApprovals = selectedIds.size();
                for (String id : new ArrayList<>(selectedIds)) {
                    requester.approveAttendance(APPROVE, app.getServerUrl(), prefs.getString("username", ""),
                            prefs.getString("userxm", ""), id, "9", "");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ITEM && resultCode == Activity.RESULT_OK) {
            loadFirstPage();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadFirstPage();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        requester.loadAttendanceList(LOAD_LIST, app.getServerUrl(), prefs.getString("username", ""),
                String.valueOf(page + 1), maxid, "up");
    }

    @Override
    public void onFailed(int requestCode, String result) {
        if (requestCode == APPROVE) {
            HttpResultBean reply = JSON.parseObject(result, HttpResultBean.class);
            if (!"1001".equals(reply.getRet())) {
                ToastUtils.showToast(this, reply.getRetyy());
            }
            if (--pendingApprovals <= 0) {
                progressHandler.sendEmptyMessage(0);
                OnRightButtonClick(null);
                loadFirstPage();
            }
            return;
        }
        progressHandler.sendEmptyMessage(0);
        if (loadingMore) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        ExternalAtendanceListBean model = JSON.parseObject(result, ExternalAtendanceListBean.class);
        if (!"1001".equals(model.getRet())) {
            Toast.makeText(this, model.getRetyy(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingMore) {
            page++;
        } else {
            items.clear();
            maxid = model.getMaxid() == null ? "" : model.getMaxid();
        }
        if (model.getData() != null) {
            items.addAll(model.getData());
        }
        adapter.initCheckedStates();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStep(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        ToastUtils.showToast(this, R.string.net_err);
    }
}

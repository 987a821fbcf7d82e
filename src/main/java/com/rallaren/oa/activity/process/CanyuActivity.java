package com.rallaren.oa.activity.process;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ProcessListAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.config.CodeTable;
import app.process.ProcessApi;
import net.tsz.afinal.annotation.view.ViewInject;

//知会我的 activity: 未读/已读两页, 未读页可多选后标记为已读
public class CanyuActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
        View.OnClickListener, CodeTable, ResultCallback {
    private static final String TAG = "CanyuActivity";
    private DefaultTitleView titleView;//title
    private ProcessListAdapter adapter;//adapter
    private SharedPreferences prefs;
    private OaApplication app;
    private ListView listView;//listview
    private ProcessApi processApi;
    private PullToRefreshLayout refreshLayout;//刷新
    private String deviceId;
    private String backType;
    private String readFlag = "0";//未读->0 已读->1
    private int currentPage = 0;//上拉加载的当前页
    private int totalPages = 0;//总页数
    private String maxId = "";//上拉加载的maxid
    private boolean editMode = false;//多选状态
    private List<ProcessBean> dataList = new ArrayList<>();
    /**
     * 多选时选中条目的fid, 由ProcessListAdapter维护
     */
    public List<String> selectedIds = new ArrayList<>();
    @ViewInject(id = R.id.empty_no)
    EmptyView emptyView;//显示空页面
    @ViewInject(id = R.id.tv_no_read, click = "onClick")
    TextView noReadTab;//未读
    @ViewInject(id = R.id.tv_read, click = "onClick")
    TextView readTab;//已读
    @ViewInject(id = R.id.ll_menu)
    LinearLayout menuLayout;//多选菜单
    @ViewInject(id = R.id.tv_select_all, click = "onClick")
    TextView selectAllText;//全选
    @ViewInject(id = R.id.tv_tag_read, click = "onClick")
    TextView tagReadText;//标记为已读

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_canyu);

        LogUtils.debugWithTag(TAG, "onCreate");

        initViews();
        backType = getIntent().getStringExtra("type_back0");
        if (TextUtils.isEmpty(backType)) {
            loadFirstPage();//请求第一页数据
        } else {
            loadSearchResult();//请求搜索结果
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    adapter.toggleItem(position);
                    adapter.notifyDataSetChanged();
                    return;
                }
                Intent intent = new Intent(CanyuActivity.this, CanyuInfoActivity.class);
                intent.putExtra("onclick_pid", dataList.get(position).getPid());
                startActivity(intent);
            }
        });
    }

    //初始化视图
    private void initViews() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        deviceId = AppUtils.getVersionName(this);

        listView = (ListView) findViewById(R.id.lv_process);
        emptyView.setEmptyImageView(R.drawable.image_public_1004);
        emptyView.setNoMessageText(getResources().getString(R.string.empty_no));
        emptyView.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);

        processApi = new ProcessApi(this);
        titleView = (DefaultTitleView) findViewById(R.id.v_title_bar);
        titleView.initViewsVisible(true, true, false, true);
        titleView.setRightTitle(R.string.multiple_btn);
        titleView.setOnRightButtonClickListener(this);
        titleView.setAppTitle(getString(R.string.process_tab_zh));
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new ProcessRefreshListener());
        adapter = new ProcessListAdapter(this, dataList, false, ProcessListAdapter.NO_READ);
        listView.setAdapter(adapter);
    }

    //请求第一页
    private void loadFirstPage() {
        currentPage = 0;
        maxId = "";
        dataList.clear();
        adapter.initCheckedStates();
        adapter.readStatus = readFlag.equals("0") ? ProcessListAdapter.NO_READ : ProcessListAdapter.READ;
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        processApi.listProcessByType(172251541, app.getBASE_URL3(), "4",
                prefs.getString("username", ""), readFlag, "1",
                "", deviceId, "up", "");
    }

    //知会的搜索结果
    private void loadSearchResult() {
        progressHandler.sendEmptyMessage(1);
        processApi.findProcess(17228926, app.getBASE_URL3(), "4",
                prefs.getString("username", ""), getIntent().getStringExtra("procname"),
                getIntent().getStringExtra("postren"), getIntent().getStringExtra("bdate"),
                getIntent().getStringExtra("edate"), getIntent().getStringExtra("deg"), deviceId);
    }

    @Override
    public void OnRightButtonClick(View v) {
        // 只有未读页可以多选标记
        if (!readFlag.equals("0") || dataList.isEmpty()) {
            return;
        }
        setEditMode(!editMode);
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        adapter.setEditable(edit);
        adapter.initCheckedStates();
        updateSelectAllText(false);
        menuLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
        titleView.setRightTitle(edit ? R.string.cancel_btn : R.string.multiple_btn);
        adapter.notifyDataSetChanged();
    }

    /**
     * 全选/取消全选的文字, 由ProcessListAdapter在选中数变化时调用
     */
    public void updateSelectAllText(boolean allSelected) {
        selectAllText.setText(allSelected ? R.string.process_select_none : R.string.process_select_all);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_read:
            case R.id.tv_read:
                String flag = v.getId() == R.id.tv_no_read ? "0" : "1";
                if (!flag.equals(readFlag)) {
                    readFlag = flag;
                    setEditMode(false);
                    loadFirstPage();
                }
                break;
            case R.id.tv_select_all:
                if (selectedIds.size() == dataList.size()) {
                    adapter.initCheckedStates();
                    updateSelectAllText(false);
                } else {
                    adapter.selectAll();
                    updateSelectAllText(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_tag_read:
                if (selectedIds.isEmpty()) {
                    Toast.makeText(this, R.string.process_select_alert, Toast.LENGTH_SHORT).show();
                    return;
                }
                progressHandler.sendEmptyMessage(1);
                processApi.editZhFlag(20428828, app.getBASE_URL3(), TextUtils.join(",", selectedIds));
                break;
        }
    }

    @Override
    public void onSuccess(int code, String msg) {
        LogUtils.debugWithTag(TAG, msg);
        progressHandler.sendEmptyMessage(0);
        refreshLayout.refreshFinish(0);
        if (code == 20428828) {//标记已读
            HttpResultBean result = JSON.parseObject(msg, HttpResultBean.class);
            Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            if (result.getRet().equals("1001")) {
                setEditMode(false);
                loadFirstPage();
            }
            return;
        }
        ProcessListBean responseBean = JSON.parseObject(msg, ProcessListBean.class);
        String retCode = responseBean.getRet();
        if (retCode.equals("1001")) {
            if (!TextUtils.isEmpty(responseBean.getPages())) {
                totalPages = Integer.valueOf(responseBean.getPages());
            }
            if (!TextUtils.isEmpty(responseBean.getMaxid())) {
                maxId = responseBean.getMaxid();
            }
            currentPage++;
            dataList.addAll(responseBean.getData());
            adapter.initCheckedStates();
        } else if (retCode.equals("1002")) {
            Toast.makeText(this, responseBean.getRetyy(), Toast.LENGTH_SHORT).show();
        }
        emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int code) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
        refreshLayout.refreshFinish(1);
    }

    //刷新监听
    private class ProcessRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//加载
            if (!TextUtils.isEmpty(backType) || editMode || currentPage >= totalPages) {
                Toast.makeText(CanyuActivity.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                pullToRefreshLayout.loadmoreFinish(0);
            } else {
                processApi.listProcessByType(172251541, app.getBASE_URL3(), "4",
                        prefs.getString("username", ""), readFlag, String.valueOf(currentPage + 1),
                        maxId, deviceId, "up", "");
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//刷新
            if (!TextUtils.isEmpty(backType) || editMode) {
                Toast.makeText(CanyuActivity.this, R.string.search_not_refresh, Toast.LENGTH_SHORT).show();
                refreshLayout.refreshFinish(1);
            } else {
                loadFirstPage();
            }
        }
    }
}

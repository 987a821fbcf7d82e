/*
 * Shows the paged results of a task search whose filters arrive in the launching Intent.
 * startSearch packs the filters into extras, onCreate reads them back and asks WorkApi for the
 * first page, and WorkApi answers through onSuccess or onFailure, keyed by request code. Each
 * forward reply advances the paging state (currentPage, pages, maxId), which the load-more
 * listener reads to choose the next request. The records list is shared by the adapter and the
 * click listener, so it is changed in place and then followed by notifyDataSetChanged. Tapping a
 * row opens AuditWorkDetail for that task.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.workworld.AuditWorkListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class AuditWorkSearchResult extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "AuditWorkSearchResult";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;

    @ViewInject(id = R.id.lv_plan)
    ListView listView;

    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    @ViewInject(id = R.id.not_record_view)
    LinearLayout notRecordView;

    @ViewInject(id = R.id.not_record_show)
    TextView notRecordShow;

    private OaApplication app;

    private WorkApi presenter;

    private SearchResultAdapter adapter;

    private SharedPreferences preferences;

    private AuditWorkListBean listBean;

    private List<AuditWorkListBean.AuditWorkBean> records = new ArrayList<AuditWorkListBean.AuditWorkBean>();

    /**
     * Counts the forward pages received so far and is capped at pages. It is 0 until the first
     * "1001" reply, which moves it to 1 and marks that reply as the first page.
     */
    private int currentPage = 0;
    /**
     * Cursor sent with forward requests. It stays null until a reply carries a maxid, and while it
     * is empty onLoadMore falls back to asking for page 1.
     */
    private String maxId = null;

    /**
     * Cursor sent with "down" requests. It is set from the first page's maxid and after that only
     * from replies to code 201281602.
     */
    private String topMaxId = null;

    /**
     * Total page count parsed from the reply's pages string; it is left unchanged when that string
     * is empty.
     */
    private int pages = 0;

    TextView statusText;

    private String groupId;

    /**
     * These defaults are replaced in initIntentData by getStringExtra, which gives null for an
     * extra that is absent.
     */
    private String taskType = "";
    private String taskState = "";
    private String startDate;
    private String endDate;
    private String content;
    private String planner = "";

    /**
     * Builds one page request for the task search. asc=true pages forward from maxId with
     * direction "up" under code 201281601; asc=false asks for newer rows above topMaxId with
     * direction "down" under code 201281602, and onSuccess tells the two replies apart by that
     * code.
     */
    private void requestList(boolean asc, int page) {
        String s_maxid = maxId;
        String s_prev = "up";

        int requestCode = 201281601;
        if (!asc) {
            requestCode = 201281602;
            s_maxid = topMaxId;
            s_prev = "down";
        }

        // Only a first-page request raises the loading indicator, while onSuccess and onFailure
        // send 0 to lower it for every request code.
        if (page == 1) {
            progressHandler.sendEmptyMessage(1);
        }
        presenter.listTasks(requestCode, groupId, startDate, endDate, planner, content, taskType, taskState, String.valueOf(page), s_maxid, s_prev);
    }

    private void initIntentData() {
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        presenter = new WorkApi(this, app.getBASE_URL3());

        Intent intent = getIntent();
        // These keys must match the ones written in startSearch; the planner filter travels under
        // "planren".
        groupId = intent.getStringExtra("groupid");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        content = intent.getStringExtra("content");
        taskType = intent.getStringExtra("taskType");
        taskState = intent.getStringExtra("taskState");
        planner = intent.getStringExtra("planren");
    }

    private void initView() {
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.gzq_rwcx);
        ListViewUtils.addRefreshFooter(this, listView);
        // The adapter holds this same records list, so onSuccess changes records in place and
        // notifies the adapter rather than building a new one.
        adapter = new SearchResultAdapter(records, this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new ItemClickListener());
    }

    private void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        notRecordView.setVisibility(View.GONE);
    }

    private void showEmpty(String tips) {
        notRecordShow.setText(tips);
        refreshLayout.setVisibility(View.GONE);
        notRecordView.setVisibility(View.VISIBLE);
    }

    /**
     * The publish argument is stored under "groupid" and comes back as groupId in initIntentData.
     */
    public static void startSearch(Activity activity, String publish, String start, String end,
                                   String state, String type, String planner, String content) {
        Intent intent = new Intent(activity, AuditWorkSearchResult.class);
        intent.putExtra("groupid", publish);
        intent.putExtra("startDate", start);
        intent.putExtra("endDate", end);
        intent.putExtra("taskState", state);
        intent.putExtra("taskType", type);
        intent.putExtra("planren", planner);
        intent.putExtra("content", content);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_work_search_result);
        initIntentData();
        initView();
        // The first request pages forward from page 1 with maxId still null.
        requestList(true, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * Both replies from the server arrive here and are parsed as AuditWorkListBean; onFailure handles
     * network errors. "1001" means data, "1004" (forward request only) means no records, and
     * anything else shows the server's retyy text.
     */
    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
         if (requestCode == 201281601) {
            // Both the refresh and load-more states are closed with 0, whichever gesture started
            // the request; onFailure passes 1 instead.
            refreshLayout.refreshFinish(0);
            refreshLayout.loadmoreFinish(0);
            listBean = JSON.parseObject(result, AuditWorkListBean.class);
             String ret = listBean.getRet();
             if (ret.equals("1001")) {
                 showList();
                 if (!TextUtils.isEmpty(listBean.getPages())) {
                     pages = Integer.valueOf(listBean.getPages());
                 }
                 // Example: with pages "3" and currentPage 0, currentPage becomes 1; later replies
                 // raise it to 2 and then 3, and it stops at 3, which onLoadMore reads as the last
                 // page.
                 if (currentPage < pages) {
                     currentPage++;
                 }
                 if (!TextUtils.isEmpty(listBean.getMaxid())) {
                     // On the first page both cursors take the same maxid, so topMaxId marks the
                     // newest row seen; later pages move only maxId.
                     if (currentPage == 1) {
                         maxId = listBean.getMaxid();
                         topMaxId = listBean.getMaxid();
                     } else {
                         maxId = listBean.getMaxid();
                     }
                 }
                 // Forward rows are added after the rows already shown.
                 records.addAll(listBean.getData());
                 adapter.notifyDataSetChanged();
             } else if (ret.equals("1004")) {
                 showEmpty(listBean.getRetyy());
             } else {
                 ToastUtils.showShortToast(AuditWorkSearchResult.this,  listBean.getRetyy());
             }
         } else if (requestCode == 201281602) {
             // Only the refresh state is closed here, because newer rows come from the pull-down
             // gesture.
             refreshLayout.refreshFinish(0);
            listBean = JSON.parseObject(result, AuditWorkListBean.class);
             String ret = listBean.getRet();
             if (ret.equals("1001")) {
                 showList();
                 if (!TextUtils.isEmpty(listBean.getMaxid())) {
                     topMaxId = listBean.getMaxid();
                 }
                 // Each row is inserted at index 0, so a reply [A, B] ends up as B, then A, then
                 // the older rows.
                 for (int i = 0; i < listBean.getData().size(); i++) {
                     records.add(0, listBean.getData().get(i));
                 }
                 adapter.notifyDataSetChanged();
             } else {
                 ToastUtils.showShortToast(AuditWorkSearchResult.this,  listBean.getRetyy());
             }
         }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
         if (requestCode == 201281602 || requestCode == 201281601) {
             refreshLayout.refreshFinish(1);
             refreshLayout.loadmoreFinish(1);
         }
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    private class SearchResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<AuditWorkListBean.AuditWorkBean> items;
        public SearchResultAdapter(List<AuditWorkListBean.AuditWorkBean> users, Context context) {
            this.items = users;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // When a recycled view is passed in, this fresh holder is replaced by the one stored
            // in the view's tag.
            ViewHolder2 holder = new ViewHolder2();
            final AuditWorkListBean.AuditWorkBean model = items.get(position);
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_audit_work, null);
                holder.stateText = (TextView) view.findViewById(R.id.state_show);
                holder.themeText = (TextView) view.findViewById(R.id.theme_show);
                holder.sourceText = (TextView) view.findViewById(R.id.source_show);
                holder.timeText = (TextView) view.findViewById(R.id.time_show);
                holder.progressBar = (ProgressBarWithPercent) view.findViewById(R.id.pb_plan_status);
                holder.progressButton = (Button) view.findViewById(R.id.set_progress_btn);
                holder.progressLayout = (LinearLayout) view.findViewById(R.id.progress_ll);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }

            // 设置是否超时的显示信息
            String csflag = model.getCsflag();
            // 超时未完成
            if (csflag.equals("s01")) {
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("超时未完成");
                holder.stateText.setBackgroundResource(R.drawable.bg_edittext_orange5);
            } else if (csflag.equals("s02")) {
                // 超时完成
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("超时完成");
                holder.stateText.setBackgroundResource(R.drawable.bg_edittext_green3);
            } else {
                holder.stateText.setVisibility(View.GONE);
            }

            // The executor label shows the row's planstatus value.
            String planner = model.getPlanstatus();
            holder.sourceText.setText("执行人：" + planner);
            holder.themeText.setText(model.getPlantheme());
            holder.timeText.setText("时间：" + model.getPlandate());
            // The progress area is hidden on every row of this list.
            holder.progressLayout.setVisibility(View.GONE);
            return view;
        }

        public class ViewHolder2 {
            private TextView stateText;
            private TextView themeText;
            private TextView sourceText;
            private TextView timeText;
            private ProgressBarWithPercent progressBar;
            private Button progressButton;
            private LinearLayout progressLayout;
        }
    }

    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            LogUtils.debugWithTag(TAG, ">>>>>>>>>currentPage：" + currentPage);
            LogUtils.debugWithTag(TAG, ">>>>>>>>>pages：" + pages);
            // An empty maxId means no page with a cursor has arrived yet, so paging starts again
            // at page 1. Example: with pages 3, currentPage 3 ends with a toast and currentPage 2
            // asks for page 3.
            if (TextUtils.isEmpty(maxId)) {
                requestList(true, 1);
            } else if (currentPage == pages) {
                ToastUtils.showShortToast(AuditWorkSearchResult.this, R.string.load_more_alert);
                pullToRefreshLayout.loadmoreFinish(0);
            } else {
                requestList(true, currentPage + 1);
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down only shows a toast and closes the refresh, so this listener never sends
            // request code 201281602.
            ToastUtils.showShortToast(AuditWorkSearchResult.this, "不支持下拉操作");
            refreshLayout.refreshFinish(0);
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes records directly, and the detail screen gets that row's
            // planflag and pid.
            AuditWorkDetail.start(AuditWorkSearchResult.this, records.get(position).getPlanflag(), records.get(position).getPid());
        }
    }
}

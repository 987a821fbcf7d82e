/*
 * Lists feedback entries in two tabs, state "0" and state "1", paging through them with a page
 * number and a maxId cursor. requestList sends either a page request or a top-of-list request, and
 * onSuccess tells the two apart by request code: page results are appended and advance pageIndex,
 * while top results are put at the head of the list. Switching tab clears all paging state before
 * page 1 is requested again. Coming back from a detail screen with RESULT_OK moves the list to the
 * "1" tab.
 */
package com.rallaren.oa.activity.app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.feedback.CustomerFeedbackBean;
import com.rallaren.oa.bean.app.feedback.CustomerFeedbackListBean;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class HelpServiceList extends MyBaseActivity implements CodeTable,
        ResultCallback {
    private static final String TAG = "HelpServiceList";
    /**
     * Passed to HelpServiceDetail.start and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    @ViewInject(id = R.id.not_record_view)
    LinearLayout notRecordLayout;
    @ViewInject(id = R.id.not_record_show)
    TextView notRecordText;
    @ViewInject(click = "onClick", id = R.id.tab_wait_answered)
    LinearLayout waitAnsweredTab;
    @ViewInject(id = R.id.wait_answered_btn)
    TextView waitAnsweredBtn;
    @ViewInject(id = R.id.line_wait_answered)
    View waitAnsweredLine;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(click = "onClick", id = R.id.tab_answered)
    LinearLayout answeredTab;
    @ViewInject(id = R.id.answered_btn)
    TextView answeredBtn;
    @ViewInject(id = R.id.line_answered)
    View answeredLine;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.lv_report)
    ListView listView;
    private ApprovalApi netRequest;
    private SharedPreferences prefs;
    private CustomerFeedbackAdapter adapter;
    private CustomerFeedbackListBean listBean;
    private Dialog dialog;
    private OaApplication app;
    // 当前显示第几页
    private int pageIndex = 0;
    // 加载新的一页时使用的maxId
    private String lastMaxId = null;
    // 刷新时使用的maxId
    private String firstMaxId = null;
    /**
     * Taken from the pages field of the latest page response; it is 0 until one arrives, so no
     * page count is known after a reset.
     */
    private int totalPages = 0;
    // 未回复：0，已回复：1
    private String state = "0";
    /**
     * The adapter holds this same list, so it is only ever changed in place; resetPaging clears
     * it.
     */
    private List<CustomerFeedbackBean> feedbackList = new ArrayList<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HelpServiceList.class);
        activity.startActivity(intent);
    }

    /**
     * With isLoadNew true it asks for page requestPage after lastMaxId in mode "up" with code
     * 1897946; with false it uses firstMaxId in mode "down" with code 1897947. A null cursor is
     * sent as "". The progress dialog is shown only for page 1, so later pages load without it.
     */
    private void requestList(boolean isLoadNew, int requestPage) {
        String maxId;
        String mode;
        int what;
        if (isLoadNew) {
            maxId = lastMaxId;
            mode = "up";
            what = 1897946;
        } else {
            maxId = firstMaxId;
            mode = "down";
            what = 1897947;
        }
        if (maxId == null) {
            maxId = "";
        }
        if (requestPage == 1) {
            progressHandler.sendEmptyMessage(1);
        }
        netRequest.loadServiceList(what, state, String.valueOf(requestPage),
                maxId, mode);
    }

    /**
     * Must run before switchTab, which asks for page 1 straight away; otherwise the old cursor
     * would be sent and the new tab's rows would be added to the old ones.
     */
    private void resetPaging() {
        pageIndex = 0;
        lastMaxId = null;
        firstMaxId = null;
        totalPages = 0;
        feedbackList.clear();
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        app = (OaApplication) getApplication();
        netRequest = new ApprovalApi(this, app.getBASE_URL3());
        prefs = getSharedPreferences("config", MODE_PRIVATE);
    }

    private void initViews() {
        titleBar.setAppTitle(R.string.help_service_title);
        titleBar.initViewsVisible(true, true, false, false);
        ListViewUtils.addRefreshFooter(this, listView);
        adapter = new CustomerFeedbackAdapter(this, feedbackList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    /**
     * Turns both tabs grey with hidden underlines, then marks only the tab named by tag; a tag
     * matching neither case leaves both tabs unmarked but still requests page 1.
     */
    private void switchTab(String tag) {
        answeredLine.setVisibility(View.INVISIBLE);
        waitAnsweredLine.setVisibility(View.INVISIBLE);
        answeredBtn.setTextColor(Color.GRAY);
        waitAnsweredBtn.setTextColor(Color.GRAY);
        switch (tag) {
            case "已回复":
                answeredLine.setVisibility(View.VISIBLE);
                answeredBtn.setTextColor(Color.BLACK);
                break;
            case "未回复":
                waitAnsweredLine.setVisibility(View.VISIBLE);
                waitAnsweredBtn.setTextColor(Color.BLACK);
                break;
        }
        requestList(true, 1);
    }

    @Override
    public void onSuccess(int what, String json) {
        // Ends both pull states on every response, whichever gesture started it, passing 0 here
        // and 1 in onFailure.
        progressHandler.sendEmptyMessage(0);
        refreshLayout.refreshFinish(0);
        refreshLayout.loadmoreFinish(0);
        // The response is parsed before its request code is checked, so a response for either code
        // is read as list JSON.
        listBean = JSON.parseObject(json, CustomerFeedbackListBean.class);
        if (what == 1897946) {
            String result = listBean.getRet();
            if (result.equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getPages())) {
                    // A pages value that is not a number throws NumberFormatException here; an
                    // empty one keeps the previous total.
                    totalPages = Integer.valueOf(listBean.getPages());
                }
                // Example: pages "3" in the first response gives totalPages 3 and pageIndex 1; two
                // more page loads bring pageIndex to 3, and after that it stops rising.
                if (pageIndex < totalPages) {
                    pageIndex += 1;
                }
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    // On the first page both cursors take the same maxid, so later page loads and
                    // top loads start from one point; after that, new pages move only lastMaxId.
                    if (pageIndex == 1) {
                        lastMaxId = listBean.getMaxid();
                        firstMaxId = listBean.getMaxid();
                    } else {
                        lastMaxId = listBean.getMaxid();
                    }
                }
                feedbackList.addAll(listBean.getData());
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                notRecordLayout.setVisibility(View.GONE);
            } else if (result.equals("1004")) {
                notRecordText.setText(listBean.getRetyy());
                listView.setVisibility(View.GONE);
                notRecordLayout.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showShortToast(this, listBean.getRetyy());
            }
        } else if (what == 1897947) {
            if (listBean.getRet().equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    firstMaxId = listBean.getMaxid();
                }
                // Top-load rows are put in front of the existing ones, and pageIndex and
                // totalPages stay unchanged.
                feedbackList.addAll(0, listBean.getData());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this, listBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int step) {
        refreshLayout.refreshFinish(1);
        refreshLayout.loadmoreFinish(1);
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(HelpServiceList.this, R.string.net_err);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only after a detail screen ends with RESULT_OK, which it sets once a reply is
        // accepted; on the "1" tab nothing is reloaded.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (state.equals("0")) {
                state = "1";
                resetPaging();
                switchTab("已回复");
            }
        }
    }

    /**
     * Tapping the tab that is already shown still clears it and reloads it from page 1.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_wait_answered:
                state = "0";
                resetPaging();
                switchTab("未回复");
                break;
            case R.id.tab_answered:
                state = "1";
                resetPaging();
                switchTab("已回复");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_service_list);
        initData();
        initViews();
        // Loads page 1 for state "0", the value state starts with; switchTab is not called, so the
        // tab colours stay as the layout sets them.
        requestList(true, 1);
        LogUtils.debugWithTag(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * The pull gesture loads the next page, and the load-more gesture fetches entries from
     * firstMaxId into the top of the list.
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // With no cursor yet, page 1 is requested. Once pageIndex equals totalPages (for
            // example 3 and 3), a toast is shown and the gesture is ended here, because no request
            // is made that would end it.
            if (TextUtils.isEmpty(lastMaxId)) {
                requestList(true, 1);
            } else if (pageIndex == totalPages) {
                ToastUtils.showShortToast(HelpServiceList.this,
                        R.string.load_more_alert);
                pullToRefreshLayout
                        .refreshFinish(0);
            } else {
                requestList(true, pageIndex + 1);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Sends the current pageIndex with firstMaxId in "down" mode; if nothing has loaded
            // yet, that is page 0 with an empty cursor.
            requestList(false, pageIndex);
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            HelpServiceDetail.start(
                    HelpServiceList.this, feedbackList.get(position).getFid(),
                    REQUEST_CODE);
        }
    }

    /**
     * Each row shows the customer, the content and the creation time; the status text and its line
     * are always hidden.
     */
    private class CustomerFeedbackAdapter extends BaseAdapter {
        private List<CustomerFeedbackBean> items = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

        public CustomerFeedbackAdapter(Context context,
                                       List<CustomerFeedbackBean> items) {
            this.context = context;
            this.items = items;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerFeedbackViewHolder holder = new CustomerFeedbackViewHolder();
            CustomerFeedbackBean bean = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_cutomer_feedback,
                        null);
                holder.titleShow = (TextView) convertView
                        .findViewById(R.id.title_show);
                holder.contentShow = (TextView) convertView
                        .findViewById(R.id.content_show);
                holder.dateShow = (TextView) convertView
                        .findViewById(R.id.date_show);
                holder.stateShow = (TextView) convertView
                        .findViewById(R.id.state_show);
                holder.stateIcon = convertView
                        .findViewById(R.id.state_icon);
                holder.stateLine = convertView.findViewById(R.id.line_state);
                convertView.setTag(holder);
            } else {
                holder = (CustomerFeedbackViewHolder) convertView.getTag();
            }
            holder.titleShow.setText(bean.getCustomer());
            holder.contentShow.setText(bean.getDefectcontent());
            holder.dateShow.setText(bean.getCreatetime());
            holder.stateShow.setVisibility(View.GONE);
            holder.stateLine.setVisibility(View.GONE);
            // The icon follows the activity's current state rather than anything in the row's
            // bean; this holds because the list is cleared on every tab change.
            if (state.equals("0")) {
                holder.stateIcon.setImageResource(R.drawable.icon_wait_answered);
            } else {
                holder.stateIcon.setImageResource(R.drawable.icon_answered);
            }
            return convertView;
        }

        class CustomerFeedbackViewHolder {
            private ImageView stateIcon;
            private TextView titleShow;
            private TextView contentShow;
            private TextView dateShow;
            private TextView stateShow;
            private View stateLine;
        }
    }
}

/*
 * Loads a task's feedback records from the server page by page, merges them into one list drawn by
 * an inner adapter, and lets the user send new feedback after a confirm dialog. WorkApi sends each
 * request with a numeric request code, and the ResultCallback methods branch on that code. One
 * code appends older records at the end, another puts newer records at the front, and the submit
 * code clears the list and reloads it. The paging fields are shared by the pull listener,
 * requestFeedbacks and onSuccess, and only a successful reply advances them.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.AuditFeedbackListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows the feedback records for one task (pid) with paging in both directions, and submits new
 * feedback. Server replies of every kind arrive through onSuccess; onFailure handles network errors.
 */
public class AuditWorkFeedback extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback {
    private static final String TAG="AuditWorkFeedback";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit;

    @ViewInject(id = R.id.feedback_record_lv)
    ListView recordListView;

    @ViewInject(id=R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    /**
     * Created in initData with this activity as its callback, so every reply for the list and
     * submit requests comes back through onSuccess or onFailure.
     */
    private WorkApi helper;

    private OaApplication application;

    /**
     * The adapter reads "username" from this to colour each row, so it must be assigned before the
     * first row is drawn.
     */
    private SharedPreferences config;

    /**
     * Count of older-record pages loaded so far, where 0 means none. onSuccess raises it by one
     * per successful reply, never past pages.
     */
    private int currentPage = 0;

    private String pid;

    /**
     * Anchor id sent with older-record requests, taken from each successful reply's maxid. While
     * it is empty, a pull-down starts again from page 1.
     */
    private String maxId = null;

    /**
     * Anchor id sent with newer-record requests. It is set from the first page's maxid and then
     * moved by each newer-records reply.
     */
    private String firstMaxId = null;

    /**
     * Total page count from the server. A reply with an empty pages value leaves the previous
     * count in place.
     */
    private int pages = 0;

    private FeedbackAdapter adapter;

    private Dialog dialog;

    private AuditFeedbackListBean result;

    /**
     * The adapter holds this same list object, so the screen changes only when this list changes
     * and notifyDataSetChanged is called.
     */
    private List<AuditFeedbackListBean.AuditFeedbackBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_work_feedback);
        // initData has to run before initView and the first request, because helper, config and
        // pid are unset until it does.
        initData();
        initView();
        // The first load takes the pull-down path with page 1, so progressHandler also gets
        // message 1.
        requestFeedbacks(true, 1);
    }

    // 2012191108 pages through older records after maxId, 2012191109 fetches newer ones before firstMaxId
    private void requestFeedbacks(boolean isPullDown, int page) {
        int code;
        // The older-records anchor is the default, and the else branch swaps in firstMaxId.
        // Example: a pull-down for page 2 sends 2012191108, maxId and "up", while a pull-up sends
        // 2012191109, firstMaxId and "down".
        String currentMaxId = maxId;
        String queryType;

        if (isPullDown) {
            code = 2012191108;
            queryType = "up";
        } else {
            code = 2012191109;
            currentMaxId = firstMaxId;
            queryType = "down";
        }

        // Message 1 goes to progressHandler only for page 1. Every reply, success or failure,
        // sends message 0.
        if (page == 1) {
            progressHandler.sendEmptyMessage(1);
        }
        helper.listTaskFeedback(code, pid, String.valueOf(page), currentMaxId,queryType);
    }

    private void initData() {
        pid = getIntent().getStringExtra("pid");
        config = getSharedPreferences("config", MODE_PRIVATE);
        application = (OaApplication) getApplication();
        // WorkApi takes the application's BASE_URL3 as the base for all of this screen's requests.
        helper = new WorkApi(this, application.getBASE_URL3());
    }

    private void initView() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle("反馈情况");
        titleBar.setRightTitle("提交");
        titleBar.setOnRightButtonClickListener(this);

        // The footer is added before setAdapter. Older ListView versions accept footers only in
        // that order.
        ListViewUtils.addRefreshFooter(this, recordListView);

        adapter = new FeedbackAdapter(items);
        recordListView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new PullRefreshListener());
    }


    /**
     * The content is captured when the title button is tapped, so text typed while the dialog is
     * open is not sent.
     */
    private void showSubmitDialog(final String content) {
        dialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        progressHandler.sendEmptyMessage(1);
                        // The submit reply comes back under 2012191444 and is handled by the last
                        // branch of onSuccess.
                        helper.addTaskFeedback(2012191444, pid, content);
                        dialog.cancel();
                        break;
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                }
            }
        }, getString(R.string.whether_submit));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 80% of screenWidth from the base activity. For example, 1080 px gives 864
        // px.
        lp.width = (int) (screenWidth * 0.8);
        window.setLayout(lp.width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void OnRightButtonClick(View view) {
        String content = feedbackEdit.getText().toString();
        // Empty text shows the hint toast and opens no dialog. Text made only of spaces is not
        // empty, so it passes.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, R.string.feedback_edit_hint );
        } else {
            showSubmitDialog(content);

        }
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // Message 0 is sent before any branching, so every reply sends it, whatever its code.
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 2012191108) {
            // The pull animation is finished whether or not ret reports success.
            refreshLayout.refreshFinish(0);
            result = com.alibaba.fastjson.JSON.parseObject(response, AuditFeedbackListBean.class);
            // Only a ret of "1001" is taken as success. Any other value shows retyy as a toast and
            // leaves the list and paging as they were.
            if (result.getRet().equals("1001")) {
                if (!TextUtils.isEmpty(result.getPages())) {
                    pages = Integer.valueOf(result.getPages());
                }

                // Example: with pages=3 and currentPage=3, the count stays 3, and the next
                // pull-down shows the no-more toast and sends nothing.
                if (currentPage < pages) {
                    currentPage++;
                }

                if (!TextUtils.isEmpty(result.getMaxid())) {
                    // Both anchors take the maxid only when currentPage has just become 1. Later
                    // pages move maxId alone, so firstMaxId stays at the newest end.
                    if (currentPage == 1) {
                        maxId = result.getMaxid();
                        firstMaxId = result.getMaxid();
                    } else {
                        maxId = result.getMaxid();
                    }
                }

                // Older records go after the ones already shown.
                items.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this ,result.getRetyy());
            }
        } else if (requestCode == 2012191109) {
            // Ends the pull-up animation whether or not ret reports success.
            refreshLayout.loadmoreFinish(0);
            result = com.alibaba.fastjson.JSON.parseObject(response, AuditFeedbackListBean.class);
            if (result.getRet().equals("1001")) {
                if (!TextUtils.isEmpty(result.getMaxid())) {
                    firstMaxId = result.getMaxid();
                }
                // Each record is inserted at index 0 in turn, so a batch comes out reversed at the
                // top. For example, data a,b,c shows as c,b,a above the existing items.
                for (int i = 0; i < result.getData().size(); i++) {
                    items.add(0, result.getData().get(i));
                }

                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this ,result.getRetyy());
            }
        }else if(requestCode==2012191444){
            // After a submit succeeds, the list is cleared and page 1 is reloaded so that the new
            // feedback appears. The paging state is reset first, so page 1 is fetched from the top.
            HttpResultBean hrb=com.alibaba.fastjson.JSON.parseObject(response,HttpResultBean.class);
            if(hrb.getRet().equals("1001")){
                currentPage = 0;
                maxId = null;
                firstMaxId = null;
                items.clear();
                adapter.notifyDataSetChanged();
                feedbackEdit.setText("");
                requestFeedbacks(true,1);
                ToastUtils.showShortToast(this,hrb.getRetyy());
            }else {
                // When ret is not "1001", the typed text and the current list stay as they were.
                ToastUtils.showShortToast(this,hrb.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        // onFailure means a network failure. Only the list requests started a refresh animation, so
        // only they need finishing with the failed state (1).
        if (requestCode == 2012191108) {
            refreshLayout.refreshFinish(1);
        } else if (requestCode == 2012191109) {
            refreshLayout.loadmoreFinish(1);
        }

        // The network-error toast is shown for every request code, submit included.
        ToastUtils.showShortToast(this, R.string.net_err );
    }

    /**
     * Pull-down fetches the next older page and pull-up fetches newer records, and both go through
     * requestFeedbacks.
     */
    private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            LogUtils.debugWithTag(TAG,">>>>>>>>>currentPage：" + currentPage);
            LogUtils.debugWithTag(TAG,">>>>>>>>>pages：" + pages);
            // With no maxId yet (the first load failed or returned none), page 1 is requested
            // again instead of the next page.
            if (TextUtils.isEmpty(maxId)) {
                requestFeedbacks(true, 1);
            } else {
                // When every page is loaded no request is sent, so no reply will arrive. The
                // animation therefore has to be finished here.
                if (currentPage == pages) {
                    ToastUtils.showShortToast(AuditWorkFeedback.this,R.string.load_more_alert);
                    pullToRefreshLayout.refreshFinish(0);
                } else {
                    // Example: with currentPage=1 and pages=3, page 2 is requested.
                    requestFeedbacks(true, currentPage + 1);
                }
            }

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // currentPage is passed as the page. When it is 1, progressHandler also gets message
            // 1, and when it is 0 (nothing loaded), firstMaxId is still null.
            requestFeedbacks(false, currentPage);
        }
    }

    public static void start(Activity activity, String pid) {
        Intent intent = new Intent(activity, AuditWorkFeedback.class);
        // initData reads the "pid" extra back as the task whose feedback is listed and submitted.
        intent.putExtra("pid", pid);
        activity.startActivity(intent);
    }

    /**
     * Turns each record into an item_audit_feedback row. Inflated rows are reused through the
     * ViewHolder stored in their tag.
     */
    private class FeedbackAdapter extends BaseAdapter {

        private List<AuditFeedbackListBean.AuditFeedbackBean> items;

        private LayoutInflater inflater;

        public FeedbackAdapter(List<AuditFeedbackListBean.AuditFeedbackBean> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(AuditWorkFeedback.this);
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
            // The list position doubles as the id, so an id changes whenever newer records are put
            // in front.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            AuditFeedbackListBean.AuditFeedbackBean record = items.get(position);
            // Views are looked up only when a row is first inflated. A recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_audit_feedback, null);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.content_show);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_show);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_show);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.contentView.setText(record.getFkinfo());
            viewHolder.timeView.setText(record.getFtime());
            viewHolder.nameView.setText(record.getFname());
            // highlight entries written by the logged-in user
            if (record.getFnumber().equals(config.getString("username", ""))) {
                viewHolder.nameView.setTextColor(Color.parseColor("#FF018AFE"));
            } else {
                viewHolder.nameView.setTextColor(Color.parseColor("#FFFF8700"));
            }

            return convertView;
        }

        class ViewHolder {
            TextView contentView;
            TextView timeView;
            TextView nameView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG,"onDestroy");
    }
}

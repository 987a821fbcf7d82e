/*
 * Shows a tabbed list of customer feedback records, loaded page by page from the server, and lets
 * the user open one record's detail screen. A tab click sets stateType and calls reload, which
 * clears the list and requests page 1. Pulling up or down sends the next request, and the reply in
 * onSuccess appends or prepends rows to the feedbacks list that the adapter shares. The request
 * code passed to ApprovalApi comes back in onSuccess and picks the branch that handles the reply.
 * The paging fields pageNo, totalPages, oldestId and newestId are reset together by reload and
 * advanced only in onSuccess.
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
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.feedback.CustomerFeedbackBean;
import com.rallaren.oa.bean.app.feedback.CustomerFeedbackListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * <p>客户反馈</p>
 */
public class CustomerFeedbackList extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String logTag = "CustomerFeedbackList";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    @ViewInject(id = R.id.lv_report)
    ListView listView;

    @ViewInject(id = R.id.tab_wait_answered, click = "onClick")
    LinearLayout tabWaitAnswered;
    @ViewInject(id = R.id.wait_answered_btn)
    TextView waitAnsweredBtn;
    @ViewInject(id = R.id.line_wait_answered)
    View lineWaitAnswered;

    @ViewInject(id = R.id.tab_this_department, click = "onClick")
    LinearLayout tabThisDepartment;
    @ViewInject(id = R.id.this_department_btn)
    TextView thisDepartmentBtn;
    @ViewInject(id = R.id.line_this_department)
    View lineThisDepartment;

    @ViewInject(id = R.id.tab_answered, click = "onClick")
    LinearLayout tabAnswered;
    @ViewInject(id = R.id.answered_btn)
    TextView answeredBtn;
    @ViewInject(id = R.id.line_answered)
    View lineAnswered;

    @ViewInject(id = R.id.not_record_view)
    LinearLayout notRecordView;
    @ViewInject(id = R.id.not_record_show)
    TextView notRecordText;

    /**
     * Count of pages loaded so far in the current tab; it is 0 until the first successful reply
     * and never goes past totalPages.
     */
    private int pageNo = 0;
    /**
     * Id sent with each load-more request; it is replaced by every first-page or load-more reply
     * that carries a non-empty maxid.
     */
    private String oldestId = null;
    /**
     * Id sent with pull-down refreshes; it is set by the first page and then by each refresh reply
     * with a non-empty maxid.
     */
    private String newestId = null;
    private int totalPages = 0;
    private ApprovalApi api;
    private SharedPreferences prefs;
    private OaApplication app;
    /**
     * The adapter holds the same list instance as feedbacks, so changing feedbacks and calling
     * notifyDataSetChanged is enough to update the screen.
     */
    private CustomerFeedbackList.FeedbackAdapter adapter;
    private CustomerFeedbackListBean listBean;
    private List<CustomerFeedbackBean> feedbacks = new ArrayList<>();
    //当前tab：0未回复，1已回复，5本部门
    private String stateType = "0";
    /**
     * Row index of the last opened detail; onActivityResult uses it to change that row when the
     * detail screen returns.
     */
    private int selectedPosition;
    /**
     * Kept in a field so the button listener created in showReceiveDialog can dismiss the dialog
     * it belongs to.
     */
    private Dialog dialog;

    public static void start(Activity context) {
        Intent intent = new Intent(context, CustomerFeedbackList.class);
        context.startActivity(intent);
    }

    /**
     * initViews must run before reload, because reload calls notifyDataSetChanged on the adapter
     * that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutomerfeedback_list);
        LogUtils.debugWithTag(logTag, "onCreate");
        initServices();
        initViews();
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(logTag, "onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Clears all paging state and rows before asking for page 1 with no id and direction "up", so
     * the reply is handled as a first page.
     */
    private void reload() {
        pageNo = 0;
        oldestId = null;
        newestId = null;
        totalPages = 0;
        feedbacks.clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        api.loadCustomerList(1897946,
                app.getBASE_URL3(), prefs.getString("username", ""), stateType, "1", "", "up");

    }

    /**
     * Only replies to request code 1, the detail screen, are handled, and only while the tab with
     * stateType "1" is showing. Result 1 drops the opened row, 2 reloads the whole tab, and 3
     * marks the row as being handled by the current user's department.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    if (stateType.equals("1")) {
                        feedbacks.remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    if (stateType.equals("1")) {
                        reload();

                    }
                    break;
                case 3:
                    if (stateType.equals("1")) {
                        // Changes the bean in place to ftype "2" and a status text built from the
                        // stored userbm and userxm, so the row updates without a new request.
                        feedbacks.get(selectedPosition).setFtype("2");
                        feedbacks.get(selectedPosition).setJstype("（"+prefs.getString("userbm","")+"-"+prefs.getString("userxm","")+"）正在办理");
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }

    private void initServices() {
        api = new ApprovalApi(this);
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
    }

    /**
     * Adds the refresh footer to the list before setting the adapter, then attaches the row click
     * and pull listeners.
     */
    private void initViews() {
        titleBar.setAppTitle(R.string.complaints_suggestions_title);
        titleBar.initViewsVisible(true, true, false, false);
        ListViewUtils.addRefreshFooter(this, listView);
        adapter = new CustomerFeedbackList.FeedbackAdapter(this, feedbacks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        refreshLayout.setOnRefreshListener(new PullRefreshListener());
    }

    /**
     * Both refresh and load-more indicators are finished with 0 on every reply, whichever gesture
     * started the request, and the body is parsed as a list bean before the request code is
     * checked.
     */
    @Override
    public void onSuccess(int requestCode, String jsonResult) {
        progressHandler.sendEmptyMessage(0);
        refreshLayout.refreshFinish(0);
        refreshLayout.loadmoreFinish(0);
        listBean = com.alibaba.fastjson.JSON.parseObject(jsonResult, CustomerFeedbackListBean.class);
        if (requestCode == 1897946) {
            //加载列表数据
            String ret = listBean.getRet();
            if (ret.equals("1001")) {
                // Example: reload, then a reply with pages "3" sets totalPages to 3 and pageNo to
                // 1, and its maxid fills both ids. Each load-more then raises pageNo until it
                // equals 3. If pages is empty, totalPages stays 0 and pageNo stays 0, so only
                // oldestId is set.
                if (!TextUtils.isEmpty(listBean.getPages())) {
                    totalPages = Integer.valueOf(listBean.getPages());
                }
                if (pageNo < totalPages) {
                    pageNo++;
                }
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    if (pageNo == 1) {
                        oldestId = listBean.getMaxid();
                        newestId = listBean.getMaxid();
                    } else {
                        oldestId = listBean.getMaxid();
                    }
                }
                // New rows go at the end, and ret "1001" also brings back the list if a "1004"
                // reply had hidden it.
                feedbacks.addAll(listBean.getData());
                adapter.notifyDataSetChanged();

                listView.setVisibility(View.VISIBLE);
                notRecordView.setVisibility(View.GONE);
            } else if (ret.equals("1004")) {
                notRecordText.setText(listBean.getRetyy());
                listView.setVisibility(View.GONE);
                notRecordView.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showShortToast(CustomerFeedbackList.this, listBean.getRetyy());
            }
            //刷新数据
        } else if (requestCode == 1897947) {
            // Refresh replies put the new rows at the top in server order and move only newestId
            // forward; the paging counters stay as they are.
            String ret = listBean.getRet();
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    newestId = listBean.getMaxid();
                }
                feedbacks.addAll(0, listBean.getData());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(CustomerFeedbackList.this, listBean.getRetyy());
            }
        } else if (requestCode == 181081859) {
            //领取信息
            HttpResultBean resultBean = com.alibaba.fastjson.JSON.parseObject(jsonResult, HttpResultBean.class);
            if (resultBean.getRet().equals("1001")) {
                //领取成功，切换到本部门
                switchTab("本部门");
                // stateType must be set before reload, because reload sends stateType as the tab
                // to load; switchTab only changes the tab styling.
                stateType="5";
                reload();

                ToastUtils.showShortToast(CustomerFeedbackList.this, resultBean.getRetyy());
            } else {
                ToastUtils.showShortToast(CustomerFeedbackList.this, resultBean.getRetyy());
            }

        }

    }

    /**
     * Ends both pull gestures with 1 where onSuccess passes 0, hides the progress indicator, and
     * leaves the current rows and paging state unchanged.
     */
    @Override
    public void onFailure(int step) {
        refreshLayout.refreshFinish(1);
        refreshLayout.loadmoreFinish(1);
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(CustomerFeedbackList.this, R.string.net_err);
    }

    /**
     * Pull up asks for the next page with direction "up" and request code 1897946; pull down asks
     * for newer rows with direction "down" and request code 1897947.
     */
    private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onLoadMore(PullToRefreshLayout view) {
            // With no oldestId yet, the first page is requested again as reload would, but the
            // current rows are not cleared first.
            if (TextUtils.isEmpty(oldestId)) {
                api.loadCustomerList(1897946,
                        app.getBASE_URL3(), prefs.getString("username", ""), stateType, "1", "", "up");
            } else {
                // Example: with pageNo 3 and totalPages 3 no request is sent, and the gesture is
                // finished here because onSuccess will not run to finish it.
                if (pageNo == totalPages) {
                    Toast.makeText(CustomerFeedbackList.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                    view.loadmoreFinish(0);
                } else {
                    api.loadCustomerList(1897946,
                            app.getBASE_URL3(), prefs.getString("username", ""), stateType, String.valueOf(pageNo + 1), oldestId, "up");
                }
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout view) {
            // The two calls differ only in the id argument, which is an empty string when no
            // newestId has been received.
            if (TextUtils.isEmpty(newestId)) {
                api.loadCustomerList(1897947,
                        app.getBASE_URL3(), prefs.getString("username", ""), stateType, String.valueOf(pageNo), "", "down");
            } else {
                api.loadCustomerList(1897947,
                        app.getBASE_URL3(), prefs.getString("username", ""), stateType, String.valueOf(pageNo), newestId, "down");
            }

        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is stored before the detail screen starts, so onActivityResult can find
            // the same row when the result comes back.
            selectedPosition=position;
            Intent intent = new Intent(CustomerFeedbackList.this, CustomerFeedbackDetail.class);
            intent.putExtra("fid", feedbacks.get(position).getFid());
            intent.putExtra("ftype", feedbacks.get(position).getFtype());
            intent.putExtra("mFlag", stateType);
            // Request code 1 is what onActivityResult checks; the detail screen gets the record
            // id, its ftype and the current tab value.
            startActivityForResult(intent,1);
        }
    }

    /**
     * The loading indicator is shown here and hidden when the reply arrives in onSuccess or onFailure.
     */
    private void receiveFeedback(String fid) {
        progressHandler.sendEmptyMessage(1);
        api.submitCustomerCheck(181081859,
                app.getBASE_URL3(), fid, prefs.getString("username", ""), prefs.getString("userxm", ""));
    }

    /**
     * Each tab sets stateType after styling itself; reload runs for any clicked id, including one
     * outside the three tabs.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_wait_answered:
                switchTab("未回复");
                stateType = "0";
                break;
            case R.id.tab_this_department:
                switchTab("本部门");
                stateType = "5";
                break;
            case R.id.tab_answered:
                switchTab("已回复");
                stateType = "1";
                break;

        }
        reload();
    }

    /**
     * All three tabs are first reset to gray with hidden underlines, so exactly one is highlighted
     * for a known name and none for any other name.
     */
    private void switchTab(String tabName) {
        lineAnswered.setVisibility(View.INVISIBLE);
        lineWaitAnswered.setVisibility(View.INVISIBLE);
        lineThisDepartment.setVisibility(View.INVISIBLE);
        answeredBtn.setTextColor(Color.GRAY);
        waitAnsweredBtn.setTextColor(Color.GRAY);
        thisDepartmentBtn.setTextColor(Color.GRAY);
        switch (tabName) {
            case "未回复":
                lineWaitAnswered.setVisibility(View.VISIBLE);
                waitAnsweredBtn.setTextColor(Color.BLACK);
                break;
            case "已回复":
                lineAnswered.setVisibility(View.VISIBLE);
                answeredBtn.setTextColor(Color.BLACK);
                break;
            case "本部门":
                lineThisDepartment.setVisibility(View.VISIBLE);
                thisDepartmentBtn.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * Confirming sends the claim request for fid and closes the dialog. The dialog is sized to 80%
     * of screenWidth, so a screenWidth of 1080 gives 864 pixels.
     */
    private void showReceiveDialog(final String fid) {
        dialog = DialogHelper.createTitleDialogWithButtonTexts(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        receiveFeedback(fid);
                        dialog.dismiss();
                        break;
                }
            }
        }, "领取此信息，本部门进行回复", R.string.cancel_btn, R.string.confirm_btn);
        // 调整dialog背景大小
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Reads the activity's stateType on each getView, so a tab change only shows correctly after
     * notifyDataSetChanged, which reload calls.
     */
    private class FeedbackAdapter extends BaseAdapter {

        private Context context;
        private List<CustomerFeedbackBean> feedbacks = new ArrayList<>();
        private LayoutInflater inflater;

        public FeedbackAdapter(Context context, List<CustomerFeedbackBean> feedbacks) {
            this.context = context;
            this.feedbacks = feedbacks;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return feedbacks.size();
        }

        @Override
        public Object getItem(int position) {
            return feedbacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the row index, so it changes when rows are removed or added at the
            // top.
            return position;
        }

        /**
         * A new row view is inflated only when convertView is null; otherwise the holder stored in
         * its tag is reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = new ViewHolder2();
            CustomerFeedbackBean bean = feedbacks.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_cutomer_feedback, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_show);
                holder.contentView = (TextView) convertView.findViewById(R.id.content_show);
                holder.dateView = (TextView) convertView.findViewById(R.id.date_show);
                holder.stateView = (TextView) convertView.findViewById(R.id.state_show);
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.state_icon);
                holder.stateLine = convertView.findViewById(R.id.line_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // The row position is stored on the status view's tag each time the row is bound, so a
            // reused view carries its current position.
            holder.stateView.setTag(position);
            holder.titleView.setText(bean.getCustomer());
            holder.contentView.setText(bean.getDefectcontent());
            holder.dateView.setText(bean.getCreatetime());
            String state = bean.getState();
            String jstype=bean.getJstype();
            bean.getFtype();
            //stateType是哪一个tab
            if (stateType.equals("5")) {
                // In the department tab the status text comes from state: "0" shows the waiting
                // label in red, and any other value shows the answered label in blue. state must
                // not be null here.
                holder.stateIcon.setImageResource(R.drawable.icon_this_department);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateLine.setVisibility(View.VISIBLE);
                //state是0是未回复，1是已回复
                if (state.equals("0")) {
                    holder.stateView.setText(R.string.cfb_tab_wait_answered);
                    holder.stateView.setTextColor(Color.RED);
                } else {
                    holder.stateView.setText(R.string.cfb_tab_answered);
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.blue_public));
                }
            } else if (stateType.equals("0")) {
                holder.stateIcon.setImageResource(R.drawable.icon_wait_answered);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateLine.setVisibility(View.VISIBLE);
                holder.stateView.setText(jstype);
                // In the waiting tab the server's jstype text is shown as is; it is red when it
                // equals the not-received string and orange otherwise. jstype must not be null
                // here.
                if (bean.getJstype().equals(context.getString(R.string.state_not_receive))){
                    //还未领取改为红色
                    holder.stateView.setTextColor(Color.RED);

                }else {
                    holder.stateView.setTextColor(Color.parseColor("#FFFFA51A"));
                }
            } else {
                // Any other tab value, such as "1", shows the answered icon and hides both the
                // status text and its divider line.
                holder.stateIcon.setImageResource(R.drawable.icon_answered);
                holder.stateView.setVisibility(View.GONE);
                holder.stateLine.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the child views found once when a row is inflated, so reused rows skip
         * findViewById.
         */
        class ViewHolder2 {
            private TextView titleView;
            private TextView contentView;
            private TextView dateView;
            private TextView stateView;
            private View stateLine;
            private ImageView stateIcon;
        }
    }
}

/*
 * Shows one work report picked from a list passed in the launching intent, together with its
 * review replies, and lets the user page to neighbouring reports, post a reply, or delete or
 * withdraw a report of their own. onCreate must build the reply adapter, which also loads the
 * shared preferences, before readIntent binds the current report and sends the first reply
 * request. Every server call goes through WorkApi with a request code, and onSuccess branches on
 * that code. Loaded replies fill the feedbacks list that the adapter reads. Delete and withdraw
 * close the page and post a refresh event, and a posted reply reloads the list. currentPosition
 * and currentReport follow the shown report across paging, and needRefresh decides whether leaving
 * the page returns RESULT_OK.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.FeedBackListBean;
import com.rallaren.oa.bean.app.workworld.FeedBackListBean.FeedBackBean;
import com.rallaren.oa.bean.app.workworld.ReportBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.IMConnectionUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;

import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class WorkReportDetail extends MyBaseActivity implements View.OnClickListener, ResultCallback, OnItemActionListener {
    private final static String TAG = "WorkReportDetail";
    /**
     * Values stored in action and compared by the confirm dialog listener when the user commits.
     */
    private final static String DELETE_ACTION = "delete";
    private final static String UNDO_ACTION = "undo";
    private WorkApi request;
    private OaApplication app;
    private SharedPreferences preferences;
    /**
     * Index into reportList; the paging branches in onClick keep it between 0 and size - 1.
     */
    private int currentPosition; // 当前列表的位置
    private ReportBean currentReport; // 当前显示的报告对象
    /**
     * The same list instance is handed to FeedbackAdapter, so it must be changed in place and
     * followed by notifyDataSetChanged, never reassigned.
     */
    private List<FeedBackBean> feedbacks = new ArrayList<>();
    private Dialog alertDialog;
    private String enterTag; // 进入页面的来源标记
    /**
     * Set only when replies load successfully while rflag is "1"; both back paths read it to
     * return RESULT_OK.
     */
    private boolean needRefresh = false;
    @ViewInject(id = R.id.tv_report_day)
    TextView tvReportDay; // 报告的日期，日

    @ViewInject(id = R.id.tv_report_month)
    TextView tvReportMonth; // 报告的月份

    @ViewInject(id = R.id.tv_report_object)
    TextView tvReportObject; // 报告发左向对象

    @ViewInject(id = R.id.iv_last_page)
    ImageView ivLastPage; // 上一篇报告的imageView

    @ViewInject(click = "onClick", id = R.id.rl_left)
    RelativeLayout rlLeft;

    @ViewInject(id = R.id.iv_back)
    ImageButton ivBack; // 返回按钮

    @ViewInject(click = "onClick", id = R.id.undo_btn)
    Button undoBtn; // 撤回按钮

    @ViewInject(click = "onClick", id = R.id.del_btn)
    Button delBtn; // 删除按钮

    @ViewInject(click = "onClick", id = R.id.commit_feedback_btn)
    TextView commitFeedbackBtn; // 提交批阅内容按钮

    @ViewInject(id = R.id.ll_feedback_hint)
    LinearLayout feedbackHintLayout; // 批阅内容提示布局

    @ViewInject(id = R.id.alv_feedback)
    ListView feedbackListView;

    @ViewInject(id = R.id.feedback_hint)
    TextView feedbackHint; // 批阅提示 有批阅内容 无批阅内容

    @ViewInject(id = R.id.iv_next_page)
    ImageView ivNextPage; // 下一篇

    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit; // 批阅输入框

    @ViewInject(click = "onClick", id = R.id.rl_last_page)
    RelativeLayout rlLastPage; // 上一篇

    @ViewInject(click = "onClick", id = R.id.rl_next_page)
    RelativeLayout rlNextPage; // 下一篇

    @ViewInject(id = R.id.tv_report_title)
    TextView tvReportTitle; // 报告标题(除年月日之外的内容)

    @ViewInject(id = R.id.tv_report_date)
    TextView tvReportDate; // 报告日期 (年月日)

    @ViewInject(id = R.id.tv_report_week)
    TextView tvReportWeek; // 报告对应的是周几

    @ViewInject(id = R.id.tv_report_content)
    TextView tvReportContent; // 报告的内容
    private FeedbackAdapter feedbackAdapter;// 批阅列表adapter

    private Dialog feedbackDialog;
    /**
     * One dialog serves both delete and withdraw; onClick rewrites its title and commit text
     * before each show.
     */
    public Dialog confirmDialog;
    public TextView dialogTitle;
    Button cancelBtn;
    Button commitBtn;
    /**
     * Read by the confirm listener at commit time, so the del_btn or undo_btn click must set it
     * before the dialog is shown.
     */
    public String action = DELETE_ACTION; // 判断当前的将要执行的动作 delete 删除 undo 撤回
    /**
     * Sent with every reply query; readIntent falls back to "2" when the extra is missing or
     * empty.
     */
    private String reportFlag = "2"; // 报告标记，来自 intent 的 rflag

    private ArrayList<ReportBean> reportList = new ArrayList<>();

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemButtonClick(View view, int position) {
        // Position comes from the adapter's clickable span, and the adapter reads this same list,
        // so the index matches.
        FeedBackBean feedback = feedbacks.get(position);
        String feedbackRen = feedback.getHfren();

        // 显示弹出 试图建立聊天
        showReplyDialog(feedbackRen);
    }

    /**
     * 回复对话框
     */
    private void showReplyDialog(String toNickNickName) {
        // preferences is assigned in initFeedbackList, so this relies on onCreate having run that
        // first.
        String userId = preferences.getString("username", "");
        // When IM is not connected, only a long toast is shown and no dialog opens.
        if (IMConnectionUtils.isConnected(userId)) {
            // No dialog for the current user's own name; the adapter makes only other reviewers'
            // names clickable anyway.
            if (!toNickNickName.equals(preferences.getString("username", ""))) {
                alertDialog = DialogHelper.createTitleDialog(WorkReportDetail.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_cancel_btn:
                                alertDialog.cancel();
                                break;
                            case R.id.jmui_commit_btn:
                                alertDialog.cancel();
                                break;
                        }
                    }
                }, getString(R.string.create_chat_alert));
                // Width is 80% of screenWidth, for example 864 px on a 1080 px screen; the height
                // wraps its content.
                alertDialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                alertDialog.show();
            }
        } else {// im没有登录的情况
            Toast.makeText(WorkReportDetail.this, R.string.im_not_login, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 加载批阅信息
     */
    private void loadFeedback() {
        // 清空批阅内容框
        feedbackEdit.setText("");
        // Old replies are cleared before the request so that replies of the previous report never
        // mix into the new one.
        feedbacks.clear();
        feedbackAdapter.notifyDataSetChanged();
        // Message 1 shows the progress indicator; onSuccess and onFailure both send 0 to hide it.
        progressHandler.sendEmptyMessage(1);
        // The result arrives in onSuccess under code 1982838. The report is read from reportList
        // at currentPosition, which onClick keeps aligned with currentReport.
        request.getWorkReportReplyInfo(1982838, app.getBASE_URL3(), reportList.get(currentPosition).getRid(), reportFlag);
    }

    /**
     * Built once from readIntent; only its texts and action change afterwards.
     */
    private void initConfirmDialog() {
        confirmDialog = new Dialog(WorkReportDetail.this, R.style.jmui_default_dialog_style);
        View dialog = LayoutInflater.from(WorkReportDetail.this).inflate(R.layout.dialog_base_with_button, null);
        confirmDialog.setContentView(dialog);
        dialogTitle = (TextView) dialog.findViewById(R.id.jmui_title);
        cancelBtn = (Button) dialog.findViewById(R.id.jmui_cancel_btn);
        commitBtn = (Button) dialog.findViewById(R.id.jmui_commit_btn);
        // 提交 取消监听器
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        confirmDialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        progressHandler.sendEmptyMessage(1);
                        confirmDialog.cancel();
                        // The report is read when commit is pressed, so the action applies to the
                        // report shown at that moment, even after paging.
                        String draft = currentReport.getWebdraft();
                        String rid = currentReport.getRid();
                        if (action.equals(DELETE_ACTION)) {
                            // Only delete sends the draft flag; withdraw sends the report id
                            // alone.
                            request.deleteWorkReport(17461602, app.getBASE_URL3(), rid, draft);
                        } else if (action.equals(UNDO_ACTION)) {
                            request.withdrawWorkReport(18891117, app.getBASE_URL3(), rid);
                        }
                        break;
                }
            }
        };

        cancelBtn.setOnClickListener(listener);
        commitBtn.setOnClickListener(listener);
    }

    /**
     * 初始化批阅内容list
     */
    private void initFeedbackList() {
        // Loaded here rather than in readIntent because bindReport and the adapter both read the
        // stored username.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        // The adapter shares the activity's feedbacks list by reference.
        feedbackAdapter = new FeedbackAdapter(this, feedbacks);
        feedbackAdapter.setListener(this); // 设置监听
        feedbackListView.setAdapter(feedbackAdapter);
    }

    private void readIntent() {
        // 从intent中获取数据填充显示内容 同时加载对应的批阅内容
        Intent intent = getIntent();
        // 从列表中传递过来的当前索引
        currentPosition = intent.getIntExtra("currentPosition", 0);
        enterTag = intent.getStringExtra("enterTag");
        reportFlag = intent.getStringExtra("rflag");
        if (TextUtils.isEmpty(reportFlag)) {
            reportFlag = "2";
        }
        // The caller must supply this list and a currentPosition inside it; otherwise the get on
        // the next line throws.
        reportList = (ArrayList<ReportBean>) intent.getSerializableExtra("reportListBean");
        currentReport = reportList.get(currentPosition);
        bindReport(currentReport);

        // Needs feedbackAdapter from initFeedbackList, because loadFeedback calls
        // notifyDataSetChanged on it.
        loadFeedback();

        // 事件监听
        ivBack.setOnClickListener(this);
        ivLastPage.setOnClickListener(this);
        ivNextPage.setOnClickListener(this);

        // The confirm dialog must exist before del_btn or undo_btn can be tapped, since onClick
        // writes into its views.
        initConfirmDialog();
    }


    /**
     * 建立提交批阅内容dialog
     */
    private void showActionDialog(String reportFlag) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_cancel_btn:
                        feedbackDialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        switch (reportFlag) {
                            case "feedback":
                                ReportBean bean = reportList.get(currentPosition);
                                // The text is read at commit time, so edits made while the dialog
                                // is open are included.
                                String fnr = feedbackEdit.getText().toString();
                                progressHandler.sendEmptyMessage(1);
                                // The reply result comes back under code 1982823, and on success
                                // the reply list reloads.
                                request.replyWorkReport(1982823, app.getBASE_URL3(), bean.getRid(), fnr);
                                break;
                        }
                        // The dialog closes after commit whatever the flag, and the request's
                        // outcome is reported later in onSuccess.
                        feedbackDialog.cancel();
                        break;
                }
            }
        };
        String message = "";
        switch (reportFlag) {
            case "feedback":
                message = getString(R.string.process_sp_alert7);
                break;
        }
        feedbackDialog = DialogHelper.createTitleDialog(this, listener, message);
        feedbackDialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        feedbackDialog.show();
    }

    /**
     * 将Bean中的数据显示到对应的view
     */
    private void bindReport(ReportBean report) {
        String reportType = report.getReporttype();
        String reportRenName = report.getReportrenname();
        tvReportMonth.setText(report.getWorkmonth() + getString(R.string.jmui_month));
        tvReportDay.setText(report.getWorkday());

        String webdraft = report.getWebdraft();
        // A webdraft of "0" hides delete, withdraw and the whole review area, whoever owns the
        // report.
        if ("0".equals(webdraft)) {
            delBtn.setVisibility(View.GONE);
            undoBtn.setVisibility(View.GONE);
            feedbackHintLayout.setVisibility(View.GONE);
            feedbackEdit.setVisibility(View.GONE);
            feedbackListView.setVisibility(View.GONE);
        } else {
            // 如果当前用户也就是发布人和发布人对比 如果一致 可以显示 如果不一致 在 我的报告 不应该出现可以删除
            if (report.getReportren().equals(preferences.getString("username", ""))) { // 如果选中的报是自己的，可以删除 撤回
                delBtn.setVisibility(View.VISIBLE);
                undoBtn.setVisibility(View.VISIBLE);
            } else {
                delBtn.setVisibility(View.GONE);
                undoBtn.setVisibility(View.GONE);
            }
            feedbackHintLayout.setVisibility(View.VISIBLE);
            feedbackEdit.setVisibility(View.VISIBLE);
            feedbackListView.setVisibility(View.VISIBLE);
        }
        // The report type is matched against localized strings. Day reports get no work date in
        // the title, while week reports and all other types append getWorkdate.
        if (reportType.equals(getString(R.string.report_day))) {
            tvReportTitle.setText(reportRenName + getString(R.string.report_detail_title1));
        } else if (reportType.equals(getString(R.string.report_week))) {
            tvReportTitle.setText(reportRenName + getString(R.string.report_detail_title2) + report.getWorkdate());
        } else {
            tvReportTitle.setText(reportRenName + getString(R.string.report_detail_title3) + report.getWorkdate());
        }
        tvReportDate.setText(report.getReportdate());
        tvReportObject.setText(getString(R.string.report_commit_to) + report.getJsname());
        tvReportWeek.setText(report.getWorkweek());
        tvReportContent.setText(report.getReportcontent());
    }

    @Override
    public void onSuccess(int reqType, String result) {
        LogUtils.debugWithTag(TAG, result);
        // The progress indicator is hidden before branching, for every request code.
        progressHandler.sendEmptyMessage(0);
        // 删除汇报
        if (reqType == 17461602) {
            // 处理返回数据
            HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
            String ret = bean.getRet();
            // "1001" shows the server message, posts the string event "REFRESH_OWNER_REPORT_LIST"
            // so lists elsewhere can reload, and closes the page. "1002" only shows the message,
            // and any other ret is ignored.
            if (ret.equals("1001")) {
                ToastUtils.showShortToast(WorkReportDetail.this, bean.getRetyy());
                EventBus.getDefault().post("REFRESH_OWNER_REPORT_LIST");
                WorkReportDetail.this.finish();
            } else if (ret.equals("1002")) {
                ToastUtils.showShortToast(WorkReportDetail.this, bean.getRetyy());
            }
        } else if (reqType == 18891117) {
            // 处理返回数据
            HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
            String ret = bean.getRet();
            // Same handling as delete: show the message, post the refresh event, then finish.
            if (ret.equals("1001")) {
                ToastUtils.showShortToast(WorkReportDetail.this, bean.getRetyy());
                EventBus.getDefault().post("REFRESH_OWNER_REPORT_LIST");
                WorkReportDetail.this.finish();
            } else if (ret.equals("1002")) {
                ToastUtils.showShortToast(WorkReportDetail.this, bean.getRetyy());
            }
        } else if (reqType == 1982838) {
            FeedBackListBean feedBackListBean = JSON.parseObject(result, FeedBackListBean.class);
            String ret = feedBackListBean.getRet();
            if (ret.equals("1001")) {
                List<FeedBackBean> processList = feedBackListBean.getData();
                // Appends to the list that loadFeedback cleared just before the request.
                feedbacks.addAll(processList);
                feedbackAdapter.notifyDataSetChanged();
                // needRefresh is set only for rflag "1" and never reset, so once set it applies to
                // every later exit.
                if (reportFlag.equals("1")) {
                    needRefresh = true;
                }
            } else if (ret.equals("1004")) {
                // 没有批阅数据时不提示
            } else {
                Toast.makeText(this, feedBackListBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (reqType == 1982823) {
            HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
            String ret = bean.getRet();
            if (ret.equals("1001")) {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
                // On success the reply list is reloaded, which also clears the input box.
                loadFeedback();
            } else if (ret.equals("1002")) {
                Toast.makeText(WorkReportDetail.this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int i) {
        // The request code is ignored, so every failure gets the same network error toast.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(WorkReportDetail.this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        // RESULT_OK with an empty intent is set only when needRefresh is true; otherwise the
        // activity closes with the default result.
        if (needRefresh) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }


    /**
     * Reads the activity's feedbacks list by reference and uses the outer activity's preferences
     * to tell the user's own replies from others'.
     */
    class FeedbackAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<FeedBackBean> feedbacks;
        private Context context;
        private OnItemActionListener listener;

        public FeedbackAdapter(Context context, List<FeedBackBean> feedbacks) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.feedbacks = feedbacks;
        }

        public void setListener(OnItemActionListener listener) {
            this.listener = listener;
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
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FeedbackViewHolder viewHolder = new FeedbackViewHolder();
            FeedBackBean feedback = feedbacks.get(position);
            // On first use the row is inflated and its views are looked up once and stored in the
            // tag; recycled rows take them back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sp_feedback_list_item, null);
                viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
                viewHolder.infoView = (TextView) convertView.findViewById(R.id.feedback_info_show);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.feedback_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FeedbackViewHolder) convertView.getTag();
            }
            // 处理批阅人为其他人可以点击事件 为自己为选中状态
            // 其他人点击可聊天
            String feedbackRen = feedback.getHfrenname();
            String feedbackContent = feedback.getHfnr();
            // The row is treated as the current user's when hfren equals the stored username.
            if (preferences.getString("username", "").equals(feedback.getHfren())) { // 批阅人为自己
                String me = context.getString(R.string.me);
                String feedbackInfo = me + context.getResources().getString(R.string.reply_btn) + "：" + feedback.getHftime();
                SpannableString spanableInfo = new SpannableString(feedbackInfo);
                // Only the leading "me" text is coloured; its range is 0 to me.length(), so a
                // two-character label colours characters 0 and 1.
                spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_selected)), 0, me.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.infoView.setText(spanableInfo);
            } else { // 批阅人为其他人
                String feedbackInfo = feedbackRen + context.getResources().getString(R.string.reply_btn) + "：" + feedback.getHftime();
                SpannableString spanableInfo = new SpannableString(feedbackInfo);
                // Tapping the reviewer's name calls back into the activity's onItemButtonClick
                // with this row's position, which leads to showReplyDialog.
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onItemButtonClick(widget, position);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.org_text1)); // 设置超链接的文本颜色
                        ds.setUnderlineText(false); // 设置超链接下划线 这里我们不加下划线
                    }

                };
                // The span covers only the reviewer name at the start of the info text, not the
                // label or time after it.
                spanableInfo.setSpan(clickableSpan, 0, feedbackRen.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                viewHolder.infoView.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.infoView.setText(spanableInfo);
            }
            viewHolder.contentView.setText(feedbackContent);
            return convertView;
        }

        /*优化的ViewHolder*/
        class FeedbackViewHolder {
            LinearLayout contentLayout;
            TextView infoView;
            TextView contentView;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.rl_left:
                // Same result handling as onBackPressed, so the back icon and the system back
                // behave alike.
                if (needRefresh) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    LogUtils.debugWithTag(TAG, "1111");
                }
                this.finish();
                break;
            case R.id.iv_last_page:
            case R.id.rl_last_page:
                // Position 0 shows the top-of-list toast instead of paging back.
                if (currentPosition > 0) {
                    currentPosition--;
                    currentReport = reportList.get(currentPosition);
                    bindReport(currentReport); // 显示当前的数据
                    // Rebinding before reloading keeps the header and the reply list on the same
                    // report.
                    loadFeedback();
                } else {
                    Toast.makeText(WorkReportDetail.this, R.string.is_top_alert, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_next_page:
            case R.id.rl_next_page:
                // Example: with 5 reports and position 4, 4 + 1 < 5 fails and the bottom-of-list
                // toast shows.
                if (currentPosition + 1 < reportList.size()) {
                    currentPosition++;
                    currentReport = reportList.get(currentPosition);
                    bindReport(currentReport);
                    loadFeedback();
                } else {
                    Toast.makeText(WorkReportDetail.this, R.string.is_bottom_alert, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.del_btn:
                // The action and texts are set before show because one dialog serves both delete
                // and withdraw.
                action = DELETE_ACTION;
                dialogTitle.setText(R.string.report_delete_alert);
                commitBtn.setText(R.string.delete_btn);
                confirmDialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                confirmDialog.show();
                break;
            case R.id.undo_btn:
                action = UNDO_ACTION;
                dialogTitle.setText(R.string.report_undo_alert);
                commitBtn.setText(R.string.undo_btn);
                confirmDialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                confirmDialog.show();
                break;
            case R.id.commit_feedback_btn:
                // Whitespace-only text counts as non-empty here and still opens the confirmation.
                if (!TextUtils.isEmpty(feedbackEdit.getText().toString())) {
                    showActionDialog("feedback");
                } else {
                    Toast.makeText(WorkReportDetail.this, R.string.feedback_not_null, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workworld_workreportdetail);

        // app and request must exist before readIntent, which sends the first reply request.
        this.app = (OaApplication) getApplication();
        this.request = new WorkApi(this);

        LogUtils.debugWithTag(TAG, "onCreate");

        // Must run before readIntent, because readIntent reads preferences and refreshes the
        // adapter.
        initFeedbackList();

        readIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}

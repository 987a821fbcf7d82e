/*
 * Shows the attendance requests waiting for this user's approval and lets the user approve or
 * reject several of them in one request. onCreate builds the two API helpers and the adapter,
 * wires up the views, and then requests the list. onRestart requests the list again each time the
 * screen returns. A long press switches on a multi-select mode in which taps check rows. The yes
 * and no buttons then lead through an opinion dialog and a confirm dialog to one batch request.
 * Both requests answer through onSuccess or onFailure, which tell them apart by the request id
 * passed with each call.
 */
package com.rallaren.oa.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.attendance.MySignDetail;
import com.rallaren.oa.adapter.AttendanceTodoAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.message.AttendanceTodoBean;
import com.rallaren.oa.bean.message.AttendanceTodoListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.approval.ApprovalApi;
import app.office.request.AttendanceApi;
import app.config.CodeTable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 消息-出勤处互批页
 */
public class NewsatteActivity extends MyBaseActivity implements CodeTable, ResultCallback, View.OnClickListener {

    private final static String TAG = "NewsatteActivity";

    private OaApplication app;

    private SharedPreferences prefs;

    /**
     * Both helpers are given this activity as their ResultCallback; listPresenter fetches the
     * pending list and approvePresenter sends the batch decision.
     */
    private ApprovalApi listPresenter;
    private AttendanceApi approvePresenter;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.ll_select_all)
    LinearLayout selectAllLayout;
    @ViewInject(id = R.id.ll_menu)
    LinearLayout menuLayout;
    @ViewInject(id = R.id.ll_tag_yes)
    LinearLayout tagYesLayout;
    @ViewInject(id = R.id.ll_tag_no)
    LinearLayout tagNoLayout;
    @ViewInject(id = R.id.ll_menu_cancel)
    LinearLayout menuCancelLayout;
    /**
     * Inflated in initViews and added as a non-selectable footer.
     */
    private LinearLayout footerLayout;
    @ViewInject(id = R.id.lv_messages)
    ListView listView;
    @ViewInject(id = R.id.tv_select_all)
    TextView selectAllText;
    private Dialog confirmDialog, opinionDialog;
    private EditText opinionEdit;

    private AttendanceTodoAdapter adapter;
    /**
     * This is the same list instance the adapter was built with. It is only cleared, refilled or
     * trimmed in place and never reassigned, so the adapter keeps seeing it after each
     * notifyDataSetChanged.
     */
    private List<AttendanceTodoBean> todoList = new ArrayList<>();

    // 用于是否处于长按多选的状态
    private boolean inEditMode = false;
    //批量审批list
    public List<String> selectedAids = new ArrayList<>();
    // 需要处理的位置
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsatte);
        LogUtils.debugWithTag(TAG, "onCreate");

        // initData must run first, because initViews attaches the adapter and loadTodoList clears
        // the adapter's checked states.
        initData();
        initViews();
        loadTodoList();
    }

    @Override
    protected void onRestart() {
        // Reloads whenever the activity comes back to the foreground, for example after the detail
        // screen opened from a row is closed.
        loadTodoList();
        super.onRestart();
    }

    private void initData() {
        listPresenter = new ApprovalApi(this);
        approvePresenter = new AttendanceApi(this);

        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) this.getApplication();

        // 必须放在加载数据的前面
        adapter = new AttendanceTodoAdapter(this, todoList, inEditMode);
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getIntent().getStringExtra("message_title"));

        listView.setAdapter(adapter);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with the ListView as parent but not attached, so the footer gets the list's
        // layout params. The false selectable flag in addFooterView keeps taps on the footer from
        // counting as item clicks.
        footerLayout = (LinearLayout) inflater.inflate(R.layout.footer_public_text, listView, false);
        listView.addFooterView(footerLayout, null, false);

        tagYesLayout.setOnClickListener(this);
        tagNoLayout.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        menuCancelLayout.setOnClickListener(this);

        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());
    }

    /**
     * 加载当前待处理的考勤申请
     */
    private void loadTodoList() {
        // The old rows and their check flags are dropped before the request, so a reload never
        // appends to stale data; onSuccess refills both.
        todoList.clear();
        adapter.getCheckedStates().clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        // 18431538 is the request id handed back to onSuccess, where the same number picks the
        // list-parsing branch. The username comes from the "config" preferences and is an empty
        // string when absent.
        listPresenter.loadNewAttendance(18431538, app.getBASE_URL3(), prefs.getString("username", ""));

    }

    /**
     * 进入长按多选的模式
     */
    private void enterEditMode() {
        inEditMode = true;
        titleBar.initViewsVisible(true, true, false, false);
        // The adapter is switched to checkable rows and redrawn, and the approve/reject menu is
        // made visible.
        adapter.setCheckable(inEditMode);
        adapter.notifyDataSetChanged();
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 退出长按多选的模式
     */
    private void exitEditMode() {
        inEditMode = false;
        adapter.setCheckable(inEditMode);
        // Clearing the check states here means that entering edit mode again starts with nothing
        // checked; the select-all label is reset to match.
        adapter.initCheckStates();
        adapter.notifyDataSetChanged();
        titleBar.initViewsVisible(true, true, false, true);
        menuLayout.setVisibility(View.GONE);
        updateSelectAllText(false);
    }

    private void showOpinionDialog(final String flag) {
        // 显示审批意见对话框
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        opinionDialog.dismiss();
                        break;
                    case R.id.btn_commit:
                        String opinion = opinionEdit.getText().toString();
                        opinion = TextUtils.isEmpty(opinion) ? "" : opinion;
                        // The confirm dialog is created before this dialog is dismissed, and it
                        // carries the flag and the typed opinion forward.
                        showConfirmDialog(flag, opinion);
                        opinionDialog.dismiss();
                        break;
                }
            }
        };
        opinionDialog = DialogHelper.createEditTextDialog(this, getString(R.string.att_sp_opinion),
                getString(R.string.hint_shenpiyijian), clickListener);
        // Sets the width to 80% of screenWidth (a width of 1080 gives 864) and lets the height
        // wrap the content.
        opinionDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        opinionDialog.show();
        // The EditText is looked up right after show() and is read only when commit is pressed.
        opinionEdit = (EditText) opinionDialog.findViewById(R.id.et_content);
    }

    /**
     * 显示确认对话框，并执行相应的操作
     *
     * @param flag 操作标识，1为同意，0为拒绝
     */
    private void showConfirmDialog(final String flag, final String opinion) {
        // 显示批量审批确认对话框
        View.OnClickListener cl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        confirmDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        submitApproval(flag, opinion);
                        confirmDialog.dismiss();
                        break;
                }
            }
        };
        String info1 = getString(R.string.process_sp_alert3);
        // A flag of "0" (reject) selects the alert5 text; any other flag, including "1", keeps
        // alert3.
        String info2 = flag.equals("0") ? getString(R.string.process_sp_alert5) : info1;
        confirmDialog = DialogHelper.createTitleDialogWithButtonTexts(this, cl, info2, R.string.cancel_btn, R.string.confirm_btn);
        confirmDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    /**
     * 将选中项连接起来
     */
    private String joinSelectedAids() {
        // Joins the ids with '!' and adds no trailing separator. For example, ["12","34","56"]
        // gives "12!34!56", a single id gives just that id, and an empty list gives an empty
        // string.
        String selectedIds = "";
        for (int i = 0; i < selectedAids.size(); i++) {
            if (i == 0) {
                selectedIds = selectedAids.get(i);
            } else {
                selectedIds = selectedIds + "!" + selectedAids.get(i);
            }
        }
        return selectedIds;
    }

    /**
     * 执行审批（通过和拒绝）
     */
    private void submitApproval(String approveFlag, String opinion) {
        String aids = joinSelectedAids();
        progressHandler.sendEmptyMessage(1);
        // 182211657 is the request id that onSuccess matches to take the approval-result branch.
        approvePresenter.approveAttendance(182211657, app.getBASE_URL3(), prefs.getString("username", ""), aids, approveFlag, opinion);
    }

    /**
     * 更新全选文本
     *
     * @param selected 是否选中
     */
    public void updateSelectAllText(boolean selected) {
        if (selected) {
            selectAllText.setText(R.string.cancel_all_btn);
        } else {
            selectAllText.setText(R.string.select_all_btn);
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        // Sends message 0 to progressHandler before either response is parsed, matching the
        // message 1 sent before each request.
        progressHandler.sendEmptyMessage(0);
        if (requestId == 18431538) {
            AttendanceTodoListBean resultBean = JSON.parseObject(response, AttendanceTodoListBean.class);
            if (resultBean.getRet().equals("1001")) {
                todoList.addAll(resultBean.getData());
                for (int i = 0; i < todoList.size(); i++) {
                    adapter.getCheckedStates().put(i, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestId == 182211657) {
            HttpResultBean resultBean = JSON.parseObject(response, HttpResultBean.class);
            if (resultBean.getRet().equals("1001")) {
                Toast.makeText(this, resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
                // 处理指定的元素
                List<AttendanceTodoBean> list = new ArrayList<>(todoList);
                for (int i = 0; i < list.size(); i++) {
                    if (selectedAids.contains(list.get(i).getAid())) {
                        todoList.remove(list.get(i));
                    }
                }
                // exitEditMode also redraws the adapter, so the trimmed list appears without a
                // separate notify call. It also resets the check states that were keyed by the old
                // positions.
                exitEditMode();
            } else {
                Toast.makeText(this, resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestId) {
        // Every failure, whichever request caused it, ends the progress state and shows the same
        // network error.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The first press of back leaves multi-select mode; only a press outside that mode closes
        // the screen.
        if (inEditMode) {
            exitEditMode();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tag_yes:
                // Both buttons need at least one selected id. The flag passed on is "1" to approve
                // and "0" to reject.
                if (selectedAids.size() == 0) {
                    Toast.makeText(this, R.string.least_check_one, Toast.LENGTH_SHORT).show();
                } else {
                    showOpinionDialog("1");
                }
                break;
            case R.id.ll_tag_no:
                if (selectedAids.size() == 0) {
                    Toast.makeText(this, R.string.least_check_one, Toast.LENGTH_SHORT).show();
                } else {
                    showOpinionDialog("0");
                }
                break;
            case R.id.ll_select_all:
                // The label text itself acts as the select-all state. If it reads the select-all
                // string, every row is checked and the label flips to cancel-all; otherwise all
                // checks are cleared.
                if (selectAllText.getText().toString().equals(getString(R.string.select_all_btn))) {
                    adapter.selectAll();
                    adapter.notifyDataSetChanged();
                    updateSelectAllText(true);
                } else {
                    adapter.initCheckStates();
                    adapter.notifyDataSetChanged();
                    updateSelectAllText(false);
                }
                break;
            case R.id.ll_menu_cancel:
                exitEditMode();
                break;

        }
    }

    /**
     * 点击监听类
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AttendanceTodoBean bean = todoList.get(position);
            if (inEditMode) {
                // In edit mode a tap toggles the row's check instead of opening the detail screen.
                adapter.toggleSelection(position);
                adapter.notifyDataSetChanged();
            } else {
                selectedPosition = position;
                // The detail screen receives the row's aid and applytype as extras.
                Intent intent = new Intent(NewsatteActivity.this, MySignDetail.class);
                intent.putExtra("aid", bean.getAid());
                intent.putExtra("type", bean.getApplytype());
                startActivity(intent);
            }
        }
    }

    /**
     * 长按条目的监听类
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press flips the mode either way. Returning true consumes the event, so no
            // ordinary item click follows.
            if (inEditMode) {
                exitEditMode();
            } else {
                enterEditMode();
            }
            return true;
        }
    }
}

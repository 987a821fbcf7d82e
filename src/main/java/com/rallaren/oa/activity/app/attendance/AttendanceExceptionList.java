/*
 * Lists attendance-exception applications for the user stored in preferences and lets several be
 * approved or rejected at once. loadList clears the list, the checked states and the selected ids,
 * then sends the request; the reply fills applyList, which the adapter shares, and marks every row
 * unchecked. A tap opens AttendanceExceptionDetail for that row. A long press toggles edit mode,
 * where taps toggle check boxes and a bottom menu offers select all, cancel, approve and reject.
 * Approve or reject opens an opinion dialog, then a confirmation, then sends the selected ids
 * joined by "!"; on success those rows are removed and edit mode ends.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.AttendanceExceptionAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.message.TryapplyBean;
import com.rallaren.oa.bean.message.TryapplyListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 考勤异常列表
 */
public class AttendanceExceptionList extends MyBaseActivity implements CodeTable, ResultCallback, View.OnClickListener {
    private static final String TAG = "AttendanceExceptionList";
    private SharedPreferences prefs;
    private OaApplication app;
    private AttendanceExceptionAdapter adapter;
    /**
     * Shared by reference with the adapter built over it in initHelpers, so changes here appear
     * after notifyDataSetChanged.
     */
    private List<TryapplyBean> applyList = new ArrayList<>();
    @ViewInject(id = R.id.lv_messages)
    ListView listView;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    //编辑模式
    private boolean editMode = false;
    @ViewInject(id = R.id.ll_menu)
    LinearLayout menuLayout; // 编辑状态下的菜单
    @ViewInject(id = R.id.ll_tag_no)
    LinearLayout tagNoLayout;
    @ViewInject(id = R.id.ll_tag_yes)
    LinearLayout tagYesLayout;
    @ViewInject(id = R.id.ll_menu_cancel)
    LinearLayout cancelMenuLayout;
    @ViewInject(id = R.id.ll_select_all)
    LinearLayout selectAllLayout;
    @ViewInject(id = R.id.tv_select_all)
    TextView selectAllText;
    /**
     * Ids of the checked applications; this class reads them, clears them in loadList and sends
     * them joined in submitApproval, and approve or reject refuses to go on while the list is
     * empty.
     */
    public List<String> selectedIds = new ArrayList<>();

    private int clickPosition;
    private LinearLayout footerLayout;
    private Dialog confirmDialog;
    private Dialog commitDialog;
    /**
     * Text field of the current opinion dialog, looked up after that dialog is shown.
     */
    private EditText opinionEdit;

    private ApprovalApi httpClient;

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Called from the cancel menu item, the back key, a long press and after a successful
        // submission; the select-all label goes back to its select text, so the next tap on it
        // selects everything.
        editMode = false;
        adapter.setEditable(editMode);
        adapter.initCheckedStates();
        adapter.notifyDataSetChanged();
        titleBar.initViewsVisible(true, true, false, true);
        menuLayout.setVisibility(View.GONE);
        updateSelectAllText(false);
    }

    /**
     * 请求列表信息
     */
    private void loadList() {
        // Clears everything tied to row positions before the request, because the reply appends
        // rows and rebuilds the checked states by index; notifyDataSetChanged empties the screen
        // while waiting.
        applyList.clear();
        adapter.getCheckedStates().clear();
        selectedIds.clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        // Request code 1843843 routes the reply to the list branch of onSuccess; the user name
        // comes from the "config" preferences, defaulting to an empty string.
        httpClient.tryApply(1843843, app.getBASE_URL3(), prefs.getString("username", ""));
    }

    /**
     * 将选中的项目id连接成字符串
     *
     * @return
     */
    private String joinSelectedIds() {
        // Joins with "!" and no trailing separator: ["a", "b", "c"] gives "a!b!c", a single id is
        // returned alone, and an empty list gives an empty string.
        String resultIds = "";
        for (int i = 0; i < selectedIds.size(); i++) {
            if (i == 0)
                resultIds = selectedIds.get(i);
            else
                resultIds += "!" + selectedIds.get(i);
        }
        return resultIds;
    }

    /**
     * 数据初始化
     */
    private void initHelpers() {
        httpClient = new ApprovalApi(this);
        app = (OaApplication) this.getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        // The adapter is created here, with edit mode off, before initView attaches it to the
        // ListView.
        adapter = new AttendanceExceptionAdapter(this, applyList, editMode);
    }

    /**
     * 视图初始化
     */
    private void initView() {
        titleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getIntent().getStringExtra("message_title"));
        listView.setAdapter(adapter);
        // 列表底部间距
        footerLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_public_text, listView, false);
        // Added as not selectable, so taps on the footer never reach the item listeners, where its
        // position would be past the end of applyList.
        listView.addFooterView(footerLayout, null, false);
        tagYesLayout.setOnClickListener(this);
        tagNoLayout.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        cancelMenuLayout.setOnClickListener(this);
        // 设置监听事件
        listView.setOnItemClickListener(new ItemClickListener());
        // Long press switches edit mode; the plain click listener acts differently depending on
        // that mode.
        listView.setOnItemLongClickListener(new ItemLongClickListener());
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Shows check boxes through the adapter and the bottom menu with select all, cancel,
        // approve and reject.
        editMode = true;
        titleBar.initViewsVisible(true, true, false, false);
        adapter.setEditable(editMode);
        adapter.notifyDataSetChanged();
        menuLayout.setVisibility(View.VISIBLE);
    }

    /*
     * 弹出对话框
     * */
    private void showOpinionDialog(final String type) {
        // 设置参数
        View.OnClickListener submitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.btn_commit:
                        String opinionText = opinionEdit.getText().toString();
                        // TextUtils.isEmpty is also true for null, so the opinion passed on is
                        // never null.
                        if (TextUtils.isEmpty(opinionText))
                            opinionText = "";
                        // Opens the confirmation first and then closes this dialog; type and
                        // opinion travel into the confirmation's listener as final values.
                        showSubmitDialog(type, opinionText);
                        commitDialog.dismiss();
                        break;
                    case R.id.btn_cancel:
                        commitDialog.dismiss();
                        break;
                }
            }
        };
        // 弹出窗体并设置属性
        commitDialog = DialogHelper.createInputDialog(AttendanceExceptionList.this, getString(R.string.hint_shenpiyijian), "", submitListener);
        // Dialog width is 80% of screenWidth; the height wraps the content.
        commitDialog.getWindow().setLayout((int) (0.80 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The field is looked up after show; the submit listener reads it only on a click, by
        // which time it has been set.
        commitDialog.show();
        // 获取窗口控件
        opinionEdit = (EditText) commitDialog.findViewById(R.id.et_content);
    }

    /**
     * 显示审批是否确定对话框
     *
     * @param type
     * @param opinion
     */
    private void showSubmitDialog(final String type, final String opinion) {
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        submitApproval(type, opinion);
                        confirmDialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        confirmDialog.dismiss();
                        break;
                }
            }
        };
        String askThrough = getString(R.string.ask_through);
        // Uses the reject question when type is "3" and the approve question for anything else,
        // such as "2".
        confirmDialog = DialogHelper.createChoiceDialog(AttendanceExceptionList.this, confirmListener, type.equals("3") ? getString(R.string.ask_not_through) : askThrough, R.string.cancel_btn, R.string.confirm_btn);
        // 弹出窗体并设置属性
        confirmDialog.getWindow().setLayout((int) (0.80 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    /**
     * 提交审批
     *
     * @param type
     * @param opinion
     */
    private void submitApproval(String type, String opinion) {
        // Ids are joined when the request is sent, so they reflect the selection at the moment the
        // user confirmed.
        String resultIds = joinSelectedIds();
        progressHandler.sendEmptyMessage(1);
        //审批提交
        httpClient.approveTryApply(18431055, app.getBASE_URL3(), resultIds, type, opinion);
    }

    /**
     * 更新全选按钮的文字状态
     *
     * @param isAllSelected
     */
    public void updateSelectAllText(boolean isAllSelected) {
        // The label text doubles as the select-all state; onClick compares it to decide whether to
        // select or clear.
        if (isAllSelected)
            selectAllText.setText(R.string.cancel_all_btn);
        else
            selectAllText.setText(R.string.select_all_btn);
    }

    /**
     * Item单击事件监听器
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap only toggles the row's check box; otherwise it opens the detail
            // screen for that row's id.
            if (editMode) {
                // 切换复选框的选中状态
                adapter.toggleItem(position);
                adapter.notifyDataSetChanged();
            } else {
                clickPosition = position;
                // 将当前项目的目标信息通过意图传递，并且启动目标信息活动
                Intent exceptionDetailIntent = new Intent(AttendanceExceptionList.this, AttendanceExceptionDetail.class);
                // 将当前点击项目的目标id添加到意图中
                exceptionDetailIntent.putExtra("onclick_id", applyList.get(position).getId());
                // 启动意图
                startActivity(exceptionDetailIntent);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        LogUtils.debugWithTag(TAG, result);
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 1843843) {
            TryapplyListBean applyListBean = JSON.parseObject(result, TryapplyListBean.class);
            if (applyListBean.getRet().equals("1001")) {
                // applyList was cleared in loadList, so addAll yields exactly the server's rows;
                // each index from 0 to size minus 1 then gets an unchecked entry in the adapter's
                // state map.
                applyList.addAll(applyListBean.getData());
                for (int i = 0; i < applyList.size(); i++)
                    adapter.getCheckedStates().put(i, false);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, applyListBean.getRetyy(),Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 18431055) {
            HttpResultBean httpResultBean = JSON.parseObject(result, HttpResultBean.class);
            if (httpResultBean.getRet().equals("1001")) {
                Toast.makeText(this, httpResultBean.getRetyy(),Toast.LENGTH_SHORT).show();
                // Walks a copy and removes from the original by object, so removals don't shift
                // the indices being walked; e.g. rows A, B and C with A and C selected leave only
                // B.
                ArrayList<TryapplyBean> applyListCopy = new ArrayList<>(applyList);
                for (int i = 0; i < applyListCopy.size(); i++) {
                    if (selectedIds.contains(applyListCopy.get(i).getId()))
                        applyList.remove(applyListCopy.get(i));
                }
                // exitEditMode refreshes the adapter, so the removed rows disappear from the
                // screen.
                exitEditMode();
            } else {
                Toast.makeText(this, httpResultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        // In edit mode, back first leaves edit mode; a second press closes the screen.
        if (editMode)
            exitEditMode();
        else
            this.finish();
    }

    /**
     * 编辑菜单点击处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_all:
                // The branch is chosen from the label text: if it shows the select text,
                // everything is selected; otherwise all checks are cleared.
                if (selectAllText.getText().toString().equals(getString(R.string.select_all_btn))) {
                    adapter.selectAll();
                    adapter.notifyDataSetChanged();
                    updateSelectAllText(true);
                } else {
                    adapter.initCheckedStates();
                    adapter.notifyDataSetChanged();
                    updateSelectAllText(false);
                }
                break;
            case R.id.ll_menu_cancel:
                exitEditMode();
                break;
            case R.id.ll_tag_yes:
                // Approve and reject both need at least one selected id before the opinion dialog
                // opens; "2" approves and "3" rejects, the same codes the detail screen sends.
                if (selectedIds.size() == 0) {
                    Toast.makeText(this, R.string.least_check_one, Toast.LENGTH_SHORT).show();
                } else {
                    showOpinionDialog("2");
                }
                break;
            case R.id.ll_tag_no:
                if (selectedIds.size() == 0) {
                    Toast.makeText(this, R.string.least_check_one, Toast.LENGTH_SHORT).show();
                } else {
                    showOpinionDialog("3");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_attendancexception);
        LogUtils.debugWithTag(TAG, "onCreate");
        // initHelpers must run first: initView attaches the adapter it creates, and loadList uses
        // httpClient, app and prefs.
        initHelpers();
        initView();
        loadList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the activity comes back into view, e.g. from the detail screen after an
        // application was decided there, so the list matches the server.
        loadList();
    }

    /*
     * 长按事件监听器，长按项目触发编辑模式
     * */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press, so no item click follows it.
            if (editMode)
                exitEditMode();
            else
                enterEditMode();
            return true;
        }
    }
}

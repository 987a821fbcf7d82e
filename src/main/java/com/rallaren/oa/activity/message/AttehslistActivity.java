/*
 * Lists field attendance sign-ins that are waiting for approval. A normal tap opens
 * AttehslistItemActivity with the row's fields, and a RESULT_OK return from there reloads the
 * list. A long press switches into a multi-select mode with a menu for select all, approve, reject
 * and cancel. Approve and reject both ask for an opinion in a dialog, then send the selected ids
 * joined into one string. The inEditMode flag, the adapter's editable and checked state, the menu
 * visibility and the select-all label are kept in step only through setEditMode.
 */
package com.rallaren.oa.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.approval.ApprovalApi;
import app.config.CodeTable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 考勤签到审批：外勤签到待办列表，单条查看审批，长按进入多选后批量同意或驳回
 */
public class AttehslistActivity extends MyBaseActivity implements CodeTable, ResultCallback, View.OnClickListener {
    private static final int REQUEST_LIST = 18431539;
    private static final int REQUEST_APPROVE = 182271421;
    private static final int REQUEST_DETAIL = 1;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_messages)
    ListView listView;
    @ViewInject(id = R.id.ll_menu)
    LinearLayout menuLayout;
    @ViewInject(id = R.id.ll_select_all, click = "onClick")
    LinearLayout selectAllLayout;
    @ViewInject(id = R.id.tv_select_all)
    TextView selectAllText;
    @ViewInject(id = R.id.ll_tag_yes, click = "onClick")
    LinearLayout tagYesLayout;
    @ViewInject(id = R.id.ll_tag_no, click = "onClick")
    LinearLayout tagNoLayout;
    @ViewInject(id = R.id.ll_menu_cancel, click = "onClick")
    LinearLayout menuCancelLayout;

    /**
     * Ids of checked rows: joinSelectedIds reads it, and the select-all branch compares its size
     * with items. It is public, and this class never adds to it itself.
     */
    public List<String> selectedIds = new ArrayList<>();
    private final List<ExternalAtendanceBean> items = new ArrayList<>();
    private ExternalAttendanceAdapter adapter;
    private ApprovalApi requester;
    private OaApplication app;
    private SharedPreferences prefs;
    /**
     * Also passed to the adapter constructor, but later changes reach the adapter only through
     * setEditable in setEditMode.
     */
    private boolean inEditMode = false;
    private Dialog opinionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attehslist);
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        requester = new ApprovalApi(this);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getIntent().getStringExtra("message_title"));
        adapter = new ExternalAttendanceAdapter(this, items, inEditMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only changes a check and opens nothing; the select-all label
                // is not refreshed here.
                if (inEditMode) {
                    adapter.toggleItem(position);
                    adapter.notifyDataSetChanged();
                } else {
                    ExternalAtendanceBean bean = items.get(position);
                    Intent intent = new Intent(AttehslistActivity.this, AttehslistItemActivity.class);
                    intent.putExtra("cele_iid", bean.getIid());
                    intent.putExtra("cele_signtimer", bean.getSigntimer());
                    intent.putExtra("cele_fname", bean.getFname());
                    intent.putExtra("cele_address", bean.getAddress());
                    intent.putExtra("cele_nwq", bean.getNwq());
                    intent.putExtra("cele_works", bean.getWorks());
                    intent.putExtra("cele_wqspeak", bean.getWqspeak());
                    intent.putExtra("nwq400", bean.getNwq400());
                    intent.putExtra("flag", bean.getFlag());
                    // Started for a result so that onActivityResult can reload the list once the
                    // item has been handled.
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any row toggles the mode rather than checking that row;
                // returning true consumes the event, so the click listener does not also fire.
                setEditMode(!inEditMode);
                return true;
            }
        });
        loadList();
    }

    private void loadList() {
        // Items are cleared and checks reset before the request, so rows vanish at once and a
        // failed request leaves the list empty rather than stale.
        items.clear();
        adapter.initCheckedStates();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        requester.loadAttendanceList(REQUEST_LIST, app.getBASE_URL3(), prefs.getString("username", ""), "1", "0", "down");
    }

    private void setEditMode(boolean editMode) {
        // Every mode change, in either direction, drops all checks and resets the label to select
        // all, so no selection survives leaving or re-entering edit mode.
        inEditMode = editMode;
        adapter.setEditable(editMode);
        adapter.initCheckedStates();
        adapter.notifyDataSetChanged();
        menuLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        updateSelectAllText(false);
    }

    public void updateSelectAllText(boolean selected) {
        // true shows the cancel-all text and false the select-all text, so the label names what
        // the next tap will do.
        selectAllText.setText(selected ? R.string.cancel_all_btn : R.string.select_all_btn);
    }

    private void showOpinionDialog(final String flag) {
        opinionDialog = DialogHelper.createEditTextDialog(this, getString(R.string.att_sp_opinion),
                getString(R.string.hint_shenpiyijian), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the commit button sends the request; any other button in the dialog
                        // just falls through to dismiss.
                        if (v.getId() == R.id.btn_commit) {
                            String opinion = ((EditText) opinionDialog.findViewById(R.id.et_content)).getText().toString();
                            progressHandler.sendEmptyMessage(1);
                            // flag is the value captured when the dialog was built: "1" from the
                            // yes tag and "0" from the no tag.
                            requester.approveAttendance(REQUEST_APPROVE, app.getBASE_URL3(), prefs.getString("username", ""),
                                    prefs.getString("userxm", ""), joinSelectedIds(), flag, opinion);
                        }
                        opinionDialog.dismiss();
                    }
                });
        // Width is 80% of screenWidth, truncated to an int (a screenWidth of 1080 gives 864), and
        // the height wraps the content.
        opinionDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        opinionDialog.show();
    }

    /**
     * Puts '!' between ids and none at the ends: ["a","b","c"] gives "a!b!c", a single id gives
     * itself, and an empty list gives an empty string, which onClick never lets reach the request.
     */
    private String joinSelectedIds() {
        StringBuilder ids = new StringBuilder();
        for (String id : selectedIds) {
            if (ids.length() > 0) {
                ids.append('!');
            }
            ids.append(id);
        }
        return ids.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tag_yes:
            case R.id.ll_tag_no:
                // Approve and reject both need at least one checked row; otherwise only a toast is
                // shown and no dialog opens.
                if (selectedIds.isEmpty()) {
                    Toast.makeText(this, R.string.least_check_one, Toast.LENGTH_SHORT).show();
                } else {
                    showOpinionDialog(v.getId() == R.id.ll_tag_yes ? "1" : "0");
                }
                break;
            case R.id.ll_select_all:
                // When every row is already selected, the tap clears all checks; otherwise it
                // selects all. With no rows both sizes are 0, so the tap takes the clear branch
                // and the label stays select all.
                if (selectedIds.size() == items.size()) {
                    adapter.initCheckedStates();
                    updateSelectAllText(false);
                } else {
                    adapter.selectAll();
                    updateSelectAllText(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_menu_cancel:
                setEditMode(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen reloads; a back press there leaves the
        // list as it was.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            loadList();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only a second back closes the screen.
        if (inEditMode) {
            setEditMode(false);
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        progressHandler.sendEmptyMessage(0);
        if (requestId == REQUEST_LIST) {
            ExternalAtendanceListBean result = JSON.parseObject(response, ExternalAtendanceListBean.class);
            if (result.getRet().equals("1001")) {
                // loadList already cleared items, so rows are appended to an empty list, and
                // checks are reset again now that the rows are in place.
                items.addAll(result.getData());
                adapter.initCheckedStates();
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestId == REQUEST_APPROVE) {
            HttpResultBean result = JSON.parseObject(response, HttpResultBean.class);
            Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            // After an approve or reject with ret "1001", the screen leaves edit mode and reloads
            // so handled rows disappear; any other ret leaves the selection as it is.
            if (result.getRet().equals("1001")) {
                setEditMode(false);
                loadList();
            }
        }
    }

    @Override
    public void onFailure(int requestId) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }
}

/*
 * onCreate prepares the APIs, binds the adapter to the shared processes list and requests the
 * first page under code 17961003. Load-more repeats that code for the next page, while pull-down
 * refresh uses 19481029 and prepends its reply. Each reply's maxid feeds two anchors, one per
 * direction, that later requests send back. A long press toggles selection mode, in which the
 * adapter's position-keyed checkedStates and the activity's selectedPids record picks. Confirming
 * the batch dialog sends the joined pids under 198201104, and on success removes those rows and
 * leaves selection mode.
 */
package com.rallaren.oa.activity.process;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.approval.ApprovalApi;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows the pending list with paging, pull-to-refresh and multi-select batch marking. Every server
 * reply is routed through onSuccess by request code.
 */
public class WaitReferActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "WaitReferActivity";

    private OaApplication app;
    private ProcessApi requestApi;
    private ApprovalApi processListApi;
    private SharedPreferences prefs;
    private ProcessAdapter adapter;
    @ViewInject(id = R.id.empty_no)
    EmptyView emptyView;
    /**
     * Anchor for the next page. It is set from first-load replies' maxid and sent with later page
     * requests. While it is empty, load-more asks for page 1 again.
     */
    private String loadMoreMaxId = null;
    /**
     * Anchor for pull-down refresh. It is seeded by the first page's maxid and then moved by each
     * refresh reply's maxid.
     */
    private String refreshMaxId = null;
    /**
     * This is the count of pages loaded so far. It is advanced only in onSuccess and capped at
     * totalPages.
     */
    private int currentPage = 0;
    /**
     * Page total parsed from a reply's pages field. It is zero until a reply supplies one, which
     * also holds currentPage at zero.
     */
    private int totalPages = 0;
    private int loadCount = 0;
    private List<ProcessBean> processes = new ArrayList<>();
    private Dialog batchDialog;
    /**
     * Index of the row opened for detail. onActivityResult removes the row at this index.
     */
    private int clickedPosition;
    private boolean isSelectMode = false;

    @ViewInject(id = R.id.tv_select_all)
    TextView selectAllText;
    @ViewInject(id = R.id.ll_menu)
    LinearLayout menuLayout;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_to_do)
    ListView listView;
    @ViewInject(id = R.id.ll_select_all, click = "onClick")
    LinearLayout selectAllLayout;
    @ViewInject(id = R.id.ll_menu_cancel, click = "onClick")
    LinearLayout menuCancelLayout;
    @ViewInject(id = R.id.ll_tag_yes, click = "onClick")
    LinearLayout tagYesLayout;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    /**
     * Pids of the checked rows in the order they were picked. The adapter writes it through its
     * act reference, and joinSelectedPids reads it for the batch request.
     */
    public List<String> selectedPids = new ArrayList<>();

    /**
     * In selection mode a tap flips that row's check. Otherwise the index is saved and the detail
     * screen is opened through startForResult, and onActivityResult acts only on request code 1.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isSelectMode) {
                adapter.toggleSelection(position);
                adapter.notifyDataSetChanged();
            } else {
                clickedPosition = position;
                DaibanInfoActivityTemp.startForResult(WaitReferActivity.this,TAG,processes.get(position).getPid(),1);
            }
        }
    }

    /**
     * Joins in selection order, so ["a","b","c"] gives "a!b!c". An empty selection gives an empty
     * string, which onClick prevents by requiring at least one pick.
     */
    private String joinSelectedPids() {
        String pid = "";
        for (int i = 0; i < selectedPids.size(); i++) {
            if (i == 0) {
                pid = selectedPids.get(i);
            } else {
                pid += "!" + selectedPids.get(i);
            }
        }
        return pid;
    }

    /**
     * Hides checkboxes, unchecks every row, empties selectedPids, restores the title bar, hides
     * the batch menu and resets the select-all label.
     */
    private void exitSelectMode() {
        isSelectMode = false;
        adapter.setSelectable(isSelectMode);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        titleBar.initViewsVisible(true, true, false, true);
        menuLayout.setVisibility(View.GONE);
        updateSelectAllText(false);
    }

    /**
     * Returning true consumes the long press, so no item click follows it. The same gesture enters
     * and leaves selection mode.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (isSelectMode) {
                exitSelectMode();
            } else {
                enterSelectMode();
            }
            return true;
        }
    }

    /**
     * Shows the checkboxes and the batch menu. Checks are not reset here; exitSelectMode clears
     * them on the way out.
     */
    private void enterSelectMode() {
        isSelectMode = true;
        titleBar.initViewsVisible(true, true, false, false);
        adapter.setSelectable(isSelectMode);
        adapter.notifyDataSetChanged();
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears paging state, anchors, rows and check states before the request. The 17961003 reply
     * in onSuccess therefore sees currentPage 0 and stores its maxid in both anchors.
     */
    private void resetAndLoad() {
        currentPage = 0;
        loadMoreMaxId = null;
        refreshMaxId = null;
        totalPages = 0;
        processes.clear();
        adapter.getCheckedStates().clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        processListApi.processNews(17961003, app.getBASE_URL3(), prefs.getString("username", ""), "1", "", "up", "0");
    }

    /**
     * 刷新或者更多都是对这个类的实例操作
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // During selection mode the pull is ended without sending any request.
            if (isSelectMode) {
                Toast.makeText(WaitReferActivity.this, R.string.not_refresh, Toast.LENGTH_SHORT).show();
                pullToRefreshLayout.refreshFinish(5);
            } else {
                // A missing refresh anchor is sent as an empty string. The reply arrives under
                // 19481029 and is prepended.
                if (TextUtils.isEmpty(refreshMaxId)) {
                    processListApi.processNews(19481029, app.getBASE_URL3(), prefs.getString("username", ""), String.valueOf(currentPage), "", "down", "0");
                } else {
                    processListApi.processNews(19481029, app.getBASE_URL3(), prefs.getString("username", ""), String.valueOf(currentPage), refreshMaxId, "down", "0");
                }
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (isSelectMode) {
                Toast.makeText(WaitReferActivity.this, R.string.not_refresh, Toast.LENGTH_SHORT).show();
                pullToRefreshLayout.loadmoreFinish(5);
            } else {
                // With no load-more anchor yet, page 1 is requested again. Unlike resetAndLoad,
                // this appends to the current rows instead of clearing them.
                if (TextUtils.isEmpty(loadMoreMaxId)) {
                    processListApi.processNews(17961003, app.getBASE_URL3(), prefs.getString("username", ""), "1", "", "up", "0");
                } else {
                    // No request is sent once currentPage reaches totalPages. For example, with
                    // totalPages 3 and currentPage 1, page "2" is requested and its reply raises
                    // currentPage to 2. After page 3 arrives, this toast shows instead.
                    if (currentPage == totalPages) {
                        Toast.makeText(WaitReferActivity.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.loadmoreFinish(0);
                    } else {
                        processListApi.processNews(17961003, app.getBASE_URL3(), prefs.getString("username", ""), String.valueOf(currentPage + 1), loadMoreMaxId, "up", "0");
                    }
                }
            }
        }
    }

    /**
     * Must run before resetAndLoad, which reads prefs, app and processListApi. requestApi is used
     * only for the batch-mark request.
     */
    private void initServices() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        requestApi = new ProcessApi(this);
        processListApi = new ApprovalApi(this);
    }

    /**
     * The adapter gets the processes list itself, so every add or remove on it shows after
     * notifyDataSetChanged.
     */
    private void initViews() {
        ListViewUtils.addRefreshFooter(this, listView);
        adapter = new ProcessAdapter(this, processes, isSelectMode);
        listView.setAdapter(adapter);
        emptyView.setEmptyImageView(R.drawable.image_public_1004);
        emptyView.setNoMessageText(getResources().getString(R.string.empty_no));
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getString(R.string.process_tab_dcy));
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    /**
     * Confirm sends the joined pids under 198201104 with progress shown, and cancel only closes
     * the dialog. The dialog width is 80% of screenWidth, so 1080 gives 864.
     */
    private void showTagDialog() {
        batchDialog = DialogHelper.createTitleDialogWithButtonTexts(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        batchDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        String pids = joinSelectedPids();
                        progressHandler.sendEmptyMessage(1);
                        requestApi.setDcyStatus(198201104, app.getBASE_URL3(), pids);
                        batchDialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.process_yy_tag), R.string.cancel_btn, R.string.confirm_btn);
        batchDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        batchDialog.show();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tag_yes:
                // The confirmation dialog opens only when at least one row is selected.
                if (selectedPids.size() == 0) {
                    Toast.makeText(this, R.string.least_check_one, Toast.LENGTH_SHORT).show();
                } else {
                    showTagDialog();
                }
                break;
            case R.id.ll_menu_cancel:
                exitSelectMode();
                break;
            case R.id.ll_select_all:
                // The label text holds the select-all state. While it reads the select-all string,
                // every row is checked; otherwise every check is cleared. The label flips either
                // way.
                if (selectAllText.getText().toString().equals(getString(R.string.select_all_btn))) {
                    adapter.selectAll();
                    adapter.notifyDataSetChanged();
                    updateSelectAllText(true);
                } else {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                    updateSelectAllText(false);
                }
                break;
        }
    }

    /**
     * Public because the adapter calls it when a single toggle completes or breaks a full
     * selection.
     */
    public void updateSelectAllText(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllText.setText(getString(R.string.cancel_all_btn));
        } else {
            selectAllText.setText(getString(R.string.select_all_btn));
        }
    }

    /**
     * Progress is hidden for every reply before it is dispatched by request code.
     */
    @Override
    public void onSuccess(int dm, String res) {
        LogUtils.debugWithTag(TAG, res);
        progressHandler.sendEmptyMessage(0);
        if (dm == 17961003) {
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.refreshFinish(0);
            }
            ProcessListBean bean = JSON.parseObject(res, ProcessListBean.class);
            String code = bean.getRet();
            if (code.equals("1001")) {
                // pages is parsed with Integer.valueOf, so it must be numeric when present. When
                // it is absent, totalPages keeps its last value.
                if (!TextUtils.isEmpty(bean.getPages())) {
                    totalPages = Integer.valueOf(bean.getPages());
                }

                // For example, a first reply with pages "3" moves currentPage from 0 to 1. With
                // pages "0" it stays at 0, so the maxid below lands only in loadMoreMaxId.
                if (this.currentPage < totalPages) {
                    this.currentPage++;
                }

                if (!TextUtils.isEmpty(bean.getMaxid())) {
                    // The first page seeds both anchors, and later pages move only the load-more
                    // anchor.
                    if (currentPage == 1) {
                        loadMoreMaxId = bean.getMaxid();
                        refreshMaxId = bean.getMaxid();
                    } else {
                        loadMoreMaxId = bean.getMaxid();
                    }
                }
                processes.addAll(bean.getData());
                // Every index up to the new size gets an unchecked entry, so toggleSelection and
                // getView find a value for each row.
                for (int i = 0; i < processes.size(); i++) {
                    adapter.getCheckedStates().put(i, false);
                }
                adapter.notifyDataSetChanged();
            } else if (code.equals("1004")) {
                adapter.notifyDataSetChanged();
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
        // New rows go in at index 0 and shift every existing position, so all check states are
        // rebuilt unchecked. Only refreshMaxId moves.
        if (dm == 19481029) {
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.refreshFinish(0);
            }
            ProcessListBean bean = JSON.parseObject(res, ProcessListBean.class);
            if (bean.getRet().equals("1001")) {
                if (!TextUtils.isEmpty(bean.getMaxid())) {
                    refreshMaxId = bean.getMaxid();
                }
                processes.addAll(0, bean.getData());
                for (int i = 0; i < processes.size(); i++) {
                    adapter.getCheckedStates().put(i, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (dm == 198201104) {
            HttpResultBean bean = JSON.parseObject(res, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
                // Iterates a copy so rows can be removed from processes during the loop. Each row
                // whose pid is in selectedPids is removed.
                List<ProcessBean> temps = new ArrayList<>(processes);
                for (int i = 0; i < temps.size(); i++) {
                    if (selectedPids.contains(temps.get(i).getPid())) {
                        processes.remove(temps.get(i));
                    }
                }
                // exitSelectMode clears selectedPids and the check states. If the batch emptied
                // the list, the first page is fetched again.
                exitSelectMode();
                if (processes.size() == 0) {
                    resetAndLoad();
                }
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int errorStep) {
        progressHandler.sendEmptyMessage(0);
        // refreshFinish(1) runs for any failed request, whichever request code it carried.
        refreshLayout.refreshFinish(1);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen removes the opened row by its saved index.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            processes.remove(clickedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_refer);
        LogUtils.debugWithTag(TAG, "onCreate");
        initServices();
        initViews();
        // Runs last because it needs the services and the adapter created above.
        resetAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * Draws the rows and owns the check map keyed by row position. It shares the activity's list
     * and updates the activity's selectedPids through act.
     */
    private class ProcessAdapter extends BaseAdapter {
        private boolean selectable = false;
        private List<ProcessBean> processes = new ArrayList<>();
        private HashMap<Integer, Boolean> checkedStates;
        private LayoutInflater inflater;
        private WaitReferActivity act;

        /**
         * clearSelection here covers the list as it is at construction and empties selectedPids.
         */
        public ProcessAdapter(WaitReferActivity activity, List<ProcessBean> processList, boolean selectStatus) {
            inflater = LayoutInflater.from(activity);
            processes = processList;
            act = activity;
            selectable = selectStatus;
            checkedStates = new HashMap<>();
            clearSelection();
        }

        public HashMap<Integer, Boolean> getCheckedStates() {
            return checkedStates;
        }

        public void clearSelection() {
            for (int i = 0; i < processes.size(); i++) {
                checkedStates.put(i, false);
            }
            act.selectedPids.clear();
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        /**
         * selectedPids is rebuilt in list order, so it matches the checked rows exactly.
         */
        public void selectAll() {
            act.selectedPids.clear();
            for (int i = 0; i < processes.size(); i++) {
                checkedStates.put(i, true);
                act.selectedPids.add(processes.get(i).getPid());
            }
        }

        /**
         * Needs an entry for position, which onSuccess puts for every index. Unchecking always
         * resets the label to select-all. Checking switches it only when all rows are picked, as
         * when a third pick among 3 rows makes 3 of 3.
         */
        public void toggleSelection(int position) {
            if (checkedStates.get(position)) {
                checkedStates.put(position, false);
                act.selectedPids.remove(processes.get(position).getPid());
                act.updateSelectAllText(false);
            } else {
                checkedStates.put(position, true);
                act.selectedPids.add(processes.get(position).getPid());
                if (act.selectedPids.size() == processes.size()) {
                    act.updateSelectAllText(true);
                }
            }
        }

        @Override
        public int getCount() {
            return processes.size();
        }

        @Override
        public Object getItem(int position) {
            return processes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Checkbox visibility and checked state are set on every call, because a recycled view
         * keeps the last row's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProcessViewHolder viewHolder = new ProcessViewHolder();
            ProcessBean process = processes.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_wait_refer, null);
                viewHolder.processNameText = (TextView) convertView.findViewById(R.id.tv_processname);
                viewHolder.namedText = (TextView) convertView.findViewById(R.id.tv_named);
                viewHolder.iconText = (TextView) convertView.findViewById(R.id.tv_icon);
                viewHolder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProcessViewHolder) convertView.getTag();
            }
            if (selectable) {
                viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectCheckBox.setVisibility(View.GONE);
            }
            viewHolder.selectCheckBox.setTag(position);
            viewHolder.selectCheckBox.setChecked(checkedStates.get(position));
            viewHolder.processNameText.setText(process.getProcessname());
            viewHolder.namedText.setText(process.getNamed());
            // fkflag "0" and any other non-empty value pick different icon backgrounds. An empty
            // fkflag leaves the background as the view already had it.
            if (!TextUtils.isEmpty(process.getFkflag())) {
                if (process.getFkflag().equals("0")) {
                    viewHolder.iconText.setBackgroundResource(R.drawable.process_state4);
                } else {
                    viewHolder.iconText.setBackgroundResource(R.drawable.bg_search_icon_blue2);
                }
            }
            return convertView;
        }

        class ProcessViewHolder {
            public TextView processNameText;
            public TextView namedText;
            public TextView iconText;
            private CheckBox selectCheckBox;
        }
    }
}

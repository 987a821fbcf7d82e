/*
 * Shows one of four process lists on a tabbed screen. Lists are requested through ProcessApi, and
 * every response comes back to onSuccess or onFailure, told apart by the integer tag passed with
 * each request. The intent's "listFlag" picks the starting tab: onCreate checks its radio button
 * before the tab listener is attached, then loads page one. Tab changes, the filter popups and the
 * organization picker reset shared state and call refreshData, which clears the rows, cursors and
 * checks before requesting again. In the ZHIHUI tab with the "no" filter, a multi-select mode
 * collects fids and sends them, joined, to mark those rows read.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.process.ProcessApi;
import app.config.CodeTable;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 流程列表（已办、已发起、知会我的、我托办的）
 */
public class ProcessListActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "ProcessListActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;//标题View

    /**
     * Tab bar; once setupTabs attaches CheckedChangeListener, its checked button decides listFlag.
     */
    @ViewInject(id = R.id.tab_rg)
    RadioGroup tabGroup;
    @ViewInject(id = R.id.yiban_rb)
    RadioButton yibanRadio;
    @ViewInject(id = R.id.yfq_rb)
    RadioButton yfqRadio;
    @ViewInject(id = R.id.zhihui_rb)
    RadioButton zhihuiRadio;
    @ViewInject(id = R.id.tuoban_rb)
    RadioButton tuobanRadio;

    /**
     * Holds the category and organization filters; shown only for the YIBAN and ZHIHUI tabs.
     */
    @ViewInject(id = R.id.option_ll)
    LinearLayout optionLayout;
    /**
     * The click attribute of these annotations names onClick, so that public method must keep its
     * name and its View parameter.
     */
    @ViewInject(id = R.id.category_btn,
            click = "onClick")
    LinearLayout categoryBtn;
    /**
     * Filter label: passed or not passed for YIBAN, or the text from getStateText for ZHIHUI.
     */
    @ViewInject(id = R.id.category_show)
    TextView categoryShow;
    @ViewInject(id = R.id.category_arrow)
    ImageView categoryArrow;

    @ViewInject(id = R.id.organization_btn,
            click = "onClick")
    LinearLayout organizationBtn;
    @ViewInject(id = R.id.organization_show)
    TextView organizationText;
    /**
     * Only one of the open and remove icons is visible: open while no organization is chosen,
     * remove after the picker returns one.
     */
    @ViewInject(id = R.id.organization_open_iv,
            click = "onClick")
    ImageView organizationOpenIv;
    @ViewInject(id = R.id.organization_remove_iv,
            click = "onClick")
    ImageView organizationRemoveIv;

    /**
     * Toggles multi-select; shown only in the ZHIHUI tab while zhihuiState is "no".
     */
    @ViewInject(id = R.id.multi_select_ll,
            click = "onClick")
    LinearLayout multiSelectLayout;
    @ViewInject(id = R.id.multi_select_show)
    TextView multiSelectText;

    /**
     * onClick also reads its visibility to decide whether a popup is open.
     */
    @ViewInject(id = R.id.dark_view)
    View darkView;//阴影部分

    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.process_lv)
    ListView processListView;
    private ProcessAdapter listAdapter;

    /**
     * Takes the place of refreshLayout when a first-tag response returns ret "1004".
     */
    @ViewInject(id = R.id.empty_ll)
    LinearLayout emptyLayout;
    @ViewInject(id = R.id.empty_hint)
    TextView emptyHint;

    /**
     * The label of this button, not a field, records whether everything is selected; onClick
     * compares the text to choose between selectAll and resetChecked.
     */
    @ViewInject(id = R.id.ll_select_all,
            click = "onClick")
    LinearLayout selectAllLayout;
    @ViewInject(id = R.id.tv_select_all)
    TextView selectAllText;
    @ViewInject(id = R.id.ll_menu_cancel,
            click = "onClick")
    LinearLayout menuCancelLayout;
    @ViewInject(id = R.id.ll_tag_yes,
            click = "onClick")
    LinearLayout tagYesLayout;
    /**
     * Bottom menu, visible only while multiSelecting is true.
     */
    @ViewInject(id = R.id.ll_menu)
    LinearLayout menuLayout;

    /**
     * Last parsed response of either list request; each response overwrites it.
     */
    private ProcessListBean listBean;//api返回结果实体对象
    /**
     * maxId goes with "up" requests for the next page, and an empty value means no first page has
     * arrived, so a pull reloads from page one. minId is first set from page one's maxid, then
     * from each "down" response, and goes with "down" requests.
     */
    private String maxId = null;//上拉加载、下拉刷新使用
    private String minId = null;
    /**
     * totalPages comes from the response's pages field; currentPage counts pages received, 0
     * before the first.
     */
    private int totalPages = 1;
    private int currentPage = 0;

    private String yibanState = "ok";//已办列表状态（ok-已通过、no-未通过）：默认已通过
    private String zhihuiState = "all";//知会列表状态（all-全部、ok-已查看、no-未查看）：默认全部
    private String organizationId = "";//组织部门id
    private String organizationFlag = "";//组织部门标志
    /**
     * readState and yibanType are derived from the tab and the two state strings by
     * updateStateParams before each full reload; paging requests reuse the last values.
     */
    private String readState = "";//已读未读状态
    private String yibanType = "";//已办时type类型

    /**
     * Read from the intent in initData; afterwards only the tab listener changes it.
     */
    private ProcessListActivity.ProcessFlag listFlag;//当前页面状态类型（已办、已发等）

    /**
     * The same list instance is handed to ProcessAdapter, so edits here show up after
     * notifyDataSetChanged.
     */
    private List<ProcessBean> processList = new ArrayList<>();
    /**
     * Set on each item click and read in onActivityResult, so the list must not change in between
     * or the wrong row is updated.
     */
    private int clickedPosition = 0;//点击的Item position

    private SharedPreferences prefs;
    /**
     * Supplies getBASE_URL3() for the mark-read request.
     */
    private OaApplication app;
    private Dialog dialog;
    /**
     * Both popups are created on first show and reused afterwards.
     */
    private ProcessMenuWindow categoryPopup;
    private ZhihuiOptionWindow statePopup;

    /**
     * Its responses arrive through this activity's ResultCallback methods.
     */
    private ProcessApi processPresenter;
    private String userRegion;

    /**
     * Request codes told apart in onActivityResult.
     */
    private static final int REQUEST_ORGANIZATION = 1;
    private static final int REQUEST_SHENPI = 2;
    private static final int REQUEST_FAQI = 3;
    private static final int REQUEST_CANYU = 4;

    /**
     * Set only by enterMultiSelect with a non-empty list. While true, pulls are refused and item
     * taps in ZHIHUI toggle checks instead of opening details.
     */
    private boolean multiSelecting = false;
    /**
     * fids of the checked rows, kept in step with the adapter's checkedMap by toggleChecked,
     * selectAll and resetChecked.
     */
    public List<String> selectedIds = new ArrayList<>();//选中的fid


    /**
     * An enum is Serializable, which lets start() put it into a Bundle.
     */
    public enum ProcessFlag {
        YIBAN,//已办
        YFQ,//已发起
        ZHIHUI,//知会我的
        TUOBAN//我托办的
    }

    /**
     * onRefresh appends the next page with direction "up" and tag 172251541, while onLoadMore
     * prepends rows with direction "down" and tag 172262305.
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Paging is blocked during multi-select because any list response rebuilds checkedMap
            // with every row unchecked.
            if (multiSelecting) {
                ToastUtils.showShortToast(ProcessListActivity.this, R.string.not_refresh);
                pullToRefreshLayout.loadmoreFinish(5);
            } else {
                // refreshData empties maxId and only a successful first-tag response fills it, so
                // an empty value means page one has not loaded yet.
                if (TextUtils.isEmpty(maxId)) {
                    //请求第一页数据
                    refreshData();
                } else {
                    //是否已经是最后一页
                    if (currentPage == totalPages) {
                        // Example: pages "3" gives totalPages 3; after three responses currentPage
                        // is 3, and from then on a pull only shows this toast.
                        ToastUtils.showShortToast(ProcessListActivity.this, R.string.load_more_alert);
                        pullToRefreshLayout.loadmoreFinish(0);
                    } else {
                        //请求下一页
                        processPresenter.listProcess(172251541,
                                listFlag,
                                organizationId,
                                organizationFlag,
                                prefs.getString("username", ""),
                                readState,
                                String.valueOf(currentPage + 1),
                                maxId,
                                userRegion,
                                "up",
                                yibanType);
                    }
                }
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (multiSelecting) {
                ToastUtils.showShortToast(ProcessListActivity.this, R.string.not_refresh);
                pullToRefreshLayout.loadmoreFinish(5);
            } else {
                // The two branches differ only in the cursor: an empty one before any minId
                // exists, minId afterwards. Both send the current page number, not the next.
                if (TextUtils.isEmpty(minId)) {
                    processPresenter.listProcess(172262305,
                            listFlag,
                            organizationId,
                            organizationFlag,
                            prefs.getString("username", ""),
                            readState,
                            String.valueOf(currentPage),
                            "",
                            userRegion,
                            "down",
                            yibanType);
                } else {
                    processPresenter.listProcess(172262305,
                            listFlag,
                            organizationId,
                            organizationFlag,
                            prefs.getString("username", ""),
                            readState,
                            String.valueOf(currentPage),
                            minId,
                            userRegion,
                            "down",
                            yibanType);
                }
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Remembered so onActivityResult can update or remove this row.
            clickedPosition = i;
            ProcessBean bean = processList.get(i);
            Intent intent = new Intent();
            intent.putExtra("onclick_pid", bean.getPid());
            // Each tab opens its own detail screen with the pid. YIBAN and YFQ wait for a result
            // that can remove the row; TUOBAN waits for nothing.
            switch (listFlag) {
                case YIBAN:
                    intent.setClass(ProcessListActivity.this, ShenpiInfoActivity.class);
                    startActivityForResult(intent, REQUEST_SHENPI);
                    break;
                case YFQ:
                    intent.setClass(ProcessListActivity.this, FaqiInfoActivity.class);
                    startActivityForResult(intent, REQUEST_FAQI);
                    break;
                case TUOBAN:
                    intent.setClass(ProcessListActivity.this, JiaobanInfoActivity.class);
                    startActivity(intent);
                    break;
                case ZHIHUI:
                    // In multi-select a tap only flips the checkbox and opens nothing.
                    if (multiSelecting) {
                        //多选状态，点击多选
                        listAdapter.toggleChecked(i);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        intent.setClass(ProcessListActivity.this, CanyuInfoActivity.class);
                        // A result is awaited only under the "no" and "all" filters, where a
                        // RESULT_OK marks the row read; under "ok" the detail screen is opened
                        // without one.
                        if (zhihuiState.equals("no") || zhihuiState.equals("all")) {
                            startActivityForResult(intent, REQUEST_CANYU);
                        } else {
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Fires only for changes made after setupTabs attached it, so the initial tab does not
         * trigger it.
         */
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            LogUtils.debugWithTag(TAG, "select:" + radioGroup.getId());
            //如果分类或状态菜单展示了，则隐藏
            if (categoryPopup != null) {
                // Open popups are closed first so one opened on the old tab does not stay over the
                // new list.
                categoryPopup.dismissAndCollapse(darkView, categoryArrow);
            }
            if (statePopup != null) {
                statePopup.dismissAndCollapse(darkView, categoryArrow);
            }
            //all default
            yibanRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            yfqRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            zhihuiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tuobanRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The multi-select button is hidden for every tab here; only ZHIHUI with "no" shows it
            // again below.
            multiSelectLayout.setVisibility(View.GONE);
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.yiban_rb:
                    listFlag = ProcessFlag.YIBAN;
                    yibanRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    optionLayout.setVisibility(View.VISIBLE);
                    // The YIBAN and ZHIHUI states survive tab switches, so the label is rebuilt
                    // from them instead of reset.
                    categoryShow.setText(yibanState.equals("ok") ? "已通过" : "未通过");
                    titleView.setAppTitle("已办");
                    break;
                case R.id.yfq_rb:
                    listFlag = ProcessFlag.YFQ;
                    yfqRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    optionLayout.setVisibility(View.GONE);
                    titleView.setAppTitle("已发起");
                    break;
                case R.id.zhihui_rb:
                    listFlag = ProcessFlag.ZHIHUI;
                    zhihuiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    optionLayout.setVisibility(View.VISIBLE);
                    categoryShow.setText(getStateText());
                    if (zhihuiState.equals("no")) {
                        multiSelectLayout.setVisibility(View.VISIBLE);
                    } else {
                        multiSelectLayout.setVisibility(View.GONE);
                    }
                    titleView.setAppTitle("知会我的");
                    break;
                case R.id.tuoban_rb:
                    listFlag = ProcessFlag.TUOBAN;
                    tuobanRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    optionLayout.setVisibility(View.GONE);
                    titleView.setAppTitle("我托办的");
                    break;
            }
            //每次切换都重置
            resetOrganization();
            //刷新数据
            refreshData();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters: setupTabs needs listFlag from initData and creates listAdapter, which
        // refreshData then clears and fills.
        super.onCreate(bundle);
        setContentView(R.layout.activity_process_list);
        initData();
        setupTabs();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Expects a Bundle with "listFlag", as start() provides; without extras getExtras()
        // returns null and this line throws.
        listFlag = (ProcessFlag) getIntent().getExtras().getSerializable("listFlag");
        // The "username" preference is read at each request, not cached.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        app = (OaApplication) getApplication();
        // Sent as the userRegion argument of every list request.
        userRegion = AppUtils.getVersionName(this);
        processPresenter = new ProcessApi(this);
    }

    private void setupTabs() {
        titleView.initViewsVisible(true, true, false, false);
        //init data
        switch (listFlag) {
            case YIBAN:
                yibanRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // check runs before the listener is attached below, so choosing the initial tab
                // does not start a second refreshData.
                tabGroup.check(R.id.yiban_rb);
                optionLayout.setVisibility(View.VISIBLE);
                categoryShow.setText("已通过");
                titleView.setAppTitle("已办");
                break;
            case YFQ:
                yfqRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tabGroup.check(R.id.yfq_rb);
                optionLayout.setVisibility(View.GONE);
                titleView.setAppTitle("已发起");
                break;
            case ZHIHUI:
                zhihuiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tabGroup.check(R.id.zhihui_rb);
                optionLayout.setVisibility(View.VISIBLE);
                // Matches the initial zhihuiState "all", so the multi-select button stays hidden.
                categoryShow.setText("全部");
                multiSelectLayout.setVisibility(View.GONE);
                titleView.setAppTitle("知会我的");
                break;
            case TUOBAN:
                tuobanRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tabGroup.check(R.id.tuoban_rb);
                optionLayout.setVisibility(View.GONE);
                titleView.setAppTitle("我托办的");
                break;
        }
        //radio group
        tabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        //listView
        listAdapter = new ProcessAdapter(this, processList, false);
        processListView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        processListView.setOnItemClickListener(new ItemClickListener());
    }

    //请求更新数据
    private void refreshData() {
        //更新状态参数
        updateStateParams();
        //清空旧数据
        processList.clear();
        // The checked map is emptied together with the rows; onSuccess rebuilds it for the new
        // data.
        listAdapter.getCheckedMap().clear();
        listAdapter.notifyDataSetChanged();
        // Empty cursors and currentPage 0 make the next first-tag response count as page one,
        // which sets both maxId and minId.
        maxId = "";
        minId = "";
        totalPages = 1;
        currentPage = 0;
        //开始加载
        progressHandler.sendEmptyMessage(1);
        //新数据
        processPresenter.listProcess(172251541,
                listFlag,
                organizationId,
                organizationFlag,
                prefs.getString("username", ""),
                readState,
                String.valueOf(1),
                "",
                userRegion,
                "up",
                yibanType);
    }

    //更新状态参数
    private void updateStateParams() {
        // Mapping: in ZHIHUI "ok" gives "1", "no" gives "0", "all" gives "3", and any other state
        // leaves it empty; other tabs send it empty. In YIBAN, "no" gives yibanType "2" and
        // anything else "9"; other tabs send it empty.
        readState = "";
        if (listFlag == ProcessFlag.ZHIHUI) {
            switch (zhihuiState) {
                case "ok":
                    readState = "1";
                    break;
                case "no":
                    readState = "0";
                    break;
                case "all":
                    readState = "3";
                    break;
            }
        }
        yibanType = "";
        if (listFlag == ProcessFlag.YIBAN) {
            //已办的已通过和未通过的type不同
            yibanType = yibanState.equals("no") ? "2" : "9";
        }
    }

    //重置组织部门为默认
    private void resetOrganization() {
        // Also leaves multi-select through exitMultiSelect, but requests no data; the tab listener
        // reloads right after.
        organizationId = "";
        organizationFlag = "";
        organizationText.setText("组织");
        organizationRemoveIv.setVisibility(View.GONE);
        organizationOpenIv.setVisibility(View.VISIBLE);
        exitMultiSelect();
    }

    private void enterMultiSelect() {
        // Refuses on an empty list so there is always something to check.
        if (processList.size() > 0) {
            multiSelecting = true;
            multiSelectText.setText(R.string.cancel_btn);
            listAdapter.setMultiSelect(multiSelecting);
            listAdapter.notifyDataSetChanged();
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showShortToast(this, "数据为空，无法多选");
        }
    }

    private void exitMultiSelect() {
        multiSelecting = false;
        // Clears selectedIds and, through resetChecked, every check in the adapter, then restores
        // the button, menu and select-all labels.
        selectedIds.clear();
        multiSelectText.setText(R.string.multiple_btn);
        listAdapter.setMultiSelect(multiSelecting);
        listAdapter.resetChecked();
        listAdapter.notifyDataSetChanged();
        menuLayout.setVisibility(View.GONE);
        setSelectAllText(false);
    }

    /**
     * Public so the adapter's toggleChecked can flip the label.
     */
    public void setSelectAllText(boolean isAll) {
        if (isAll) {
            selectAllText.setText(R.string.cancel_all_btn);
        } else {
            selectAllText.setText(R.string.select_all_btn);
        }
    }

    //把选中的id拼接
    private String joinSelectedIds() {
        // Joins fids with "!" and no trailing separator: ["a", "b", "c"] gives "a!b!c", and a
        // single id comes back unchanged.
        String selectedRecord = "";
        for (int j = 0; j < selectedIds.size(); j++) {
            if (j == 0)
                selectedRecord = selectedIds.get(j);
            else
                selectedRecord += "!" + selectedIds.get(j);
        }
        return selectedRecord;
    }

    //分类显示文本
    private String getStateText() {
        // A state outside "ok", "no" and "all" gives an empty label.
        String state = "";
        switch (zhihuiState) {
            case "ok":
                state = "已查看";
                break;
            case "no":
                state = "未查看";
                break;
            case "all":
                state = "全部";
                break;
        }
        return state;
    }

    @Override
    public void onSuccess(int flag, String result) {
        // Stops the progress indicator started before each request, whatever the tag.
        progressHandler.sendEmptyMessage(0);
        if (flag == 172251541) {
            refreshLayout.refreshFinish(0);
            listBean = JSON.parseObject(result, ProcessListBean.class);
            String ret = listBean.getRet();
            // "1001" appends the rows; "1004" swaps in the empty view with the server's retyy
            // text; any other code only shows a toast and keeps the list.
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getPages())) {
                    totalPages = Integer.valueOf(listBean.getPages());
                }
                // currentPage never passes totalPages. Example with pages "2": the first response
                // moves 0 to 1 and sets both cursors, the next "up" response moves 1 to 2 and
                // updates only maxId, and a third pull stops in onRefresh.
                if (currentPage < totalPages) {
                    currentPage = currentPage + 1;
                }
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    if (currentPage == 1) {
                        maxId = listBean.getMaxid();
                        minId = listBean.getMaxid();
                    } else {
                        //第二页及以后的请求只设置maxId，minId只在第一页请求时设置
                        maxId = listBean.getMaxid();
                    }
                }
                // New rows go after the existing ones.
                for (int i = 0; i < listBean.getData().size(); i++) {
                    processList.add(listBean.getData().get(i));
                }
                //在数据刷新的时候重置多选
                HashMap<Integer, Boolean> isSelected = new HashMap<>();
                // Every row gets a fresh false entry keyed by its position, which toggleChecked
                // needs because it unboxes the stored value.
                for (int j = 0; j < processList.size(); j++) {
                    isSelected.put(j, false);
                }
                listAdapter.setCheckedMap(isSelected);
                listAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
                // Brings the list back if an earlier "1004" had hidden it.
                refreshLayout.setVisibility(View.VISIBLE);
            } else if (ret.equals("1004")) {
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                emptyHint.setText(listBean.getRetyy());
            } else {
                ToastUtils.showShortToast(this, listBean.getRetyy());
            }
        } else if (flag == 172262305) {
            refreshLayout.refreshFinish(0);
            listBean = JSON.parseObject(result, ProcessListBean.class);
            String ret = listBean.getRet();
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    // minId takes this response's maxid and is sent with the next "down" request.
                    minId = listBean.getMaxid();
                }
                for (int i = 0; i < listBean.getData().size(); i++) {
                    // Inserting each row at index 0 reverses the batch: received [a, b, c] ends up
                    // as c, b, a above the old rows. Existing rows move down by the batch size,
                    // which is why the checked map below is rebuilt.
                    processList.add(0, listBean.getData().get(i));
                }
                //在数据刷新的时候重置多选
                HashMap<Integer, Boolean> isSelected = new HashMap<>();
                for (int j = 0; j < processList.size(); j++) {
                    isSelected.put(j, false);
                }
                listAdapter.setCheckedMap(isSelected);
                listAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else if (ret.equals("1002") || ret.equals("1004")) {
                //没有新的数据时提示
                ToastUtils.showShortToast(this, listBean.getRetyy());
            }
        } else if (flag == 20428828) {
            // Reply to the mark-read request sent from showTagDialog.
            HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
            if (resultBean.getRet().equals("1001")) {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
                //成功后设置已读，清除多选状态
                for (int i = 0; i < processList.size(); i++) {
                    // Rows are marked read here before exitMultiSelect clears selectedIds, so this
                    // loop has to run first.
                    if (selectedIds.contains(processList.get(i).getFid())) {
                        processList.get(i).setZhreadflag("1");
                    }
                }
                exitMultiSelect();
                //列表为空时刷新数据
                if (processList.size() == 0) {
                    // A reload happens only when no rows are held at all.
                    refreshData();
                }
            } else {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int i) {
        // Ends the pull with 1 where success paths pass 0; rows and cursors stay as they were, so
        // the same pull can simply be repeated.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
        refreshLayout.refreshFinish(1);
    }

    /**
     * Each branch acts only on RESULT_OK; a cancelled result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ORGANIZATION:
                if (resultCode == Activity.RESULT_OK) {
                    // Flag "1" expects an id of at least two "!"-separated parts: "x!y" is shown
                    // as "x-y". Flags "2" and "3" show the id as is; any other flag leaves the
                    // label unchanged.
                    organizationFlag = data.getStringExtra("pforgbz");
                    organizationId = data.getStringExtra("pforg");
                    if (organizationFlag.equals("1")) {
                        String[] names = organizationId.split("!");
                        organizationText.setText(names[0] + "-" + names[1]);
                    } else if (organizationFlag.equals("2") || organizationFlag.equals("3")) {
                        organizationText.setText(organizationId);
                    }
                    //切换为选中的
                    refreshData();
                    organizationOpenIv.setVisibility(View.GONE);
                    organizationRemoveIv.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_SHENPI:
            case REQUEST_FAQI:
                if (resultCode == Activity.RESULT_OK) {
                    //更新adapter
                    processList.remove(clickedPosition);
                    listAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_CANYU:
                if (resultCode == Activity.RESULT_OK) {
                    // Marks the opened row read, which hides its unread icon the next time getView
                    // runs.
                    processList.get(clickedPosition).setZhreadflag("1");
                    listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The ViewInject click attributes bind this method by name to every annotated button.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.multi_select_ll:
                if (multiSelecting) {
                    exitMultiSelect();
                } else {
                    enterMultiSelect();
                }
                break;
            case R.id.ll_select_all:
                // The label still reading select-all means not every row is checked.
                if (selectAllText.getText().toString().equals(getString(R.string.select_all_btn))) {
                    listAdapter.selectAll();
                    listAdapter.notifyDataSetChanged();
                    setSelectAllText(true);
                } else {
                    listAdapter.resetChecked();
                    listAdapter.notifyDataSetChanged();
                    setSelectAllText(false);
                }
                break;
            case R.id.ll_menu_cancel:
                exitMultiSelect();
                break;
            case R.id.ll_tag_yes:
                // At least one fid must be checked before the confirmation dialog opens.
                if (selectedIds.size() == 0) {
                    ToastUtils.showShortToast(this, R.string.least_check_one);
                } else {
                    showTagDialog();
                }
                break;
            case R.id.organization_btn:
                //打开组织选择
                Intent intent = new Intent();
                // The picker gets "sp" for YIBAN and "zh" otherwise, together with the current
                // organization id and flag.
                intent.putExtra("sporzh", listFlag == ProcessFlag.YIBAN ? "sp" : "zh");
                intent.putExtra("pforg", organizationId);
                intent.putExtra("pforgbz", organizationFlag);
                intent.setClass(this, SystemDepartmentActivity.class);
                startActivityForResult(intent, REQUEST_ORGANIZATION);
                break;
            case R.id.organization_remove_iv:
                // The same reset as resetOrganization, except that multi-select stays on.
                organizationId = "";
                organizationFlag = "";
                organizationText.setText("组织");
                organizationRemoveIv.setVisibility(View.GONE);
                organizationOpenIv.setVisibility(View.VISIBLE);
                //刷新数据（会调用updateStateParams）
                refreshData();
                break;
            case R.id.category_btn:
                // Only YIBAN and ZHIHUI react. A visible darkView with an existing popup counts as
                // open, so the click closes that popup instead of showing it again.
                if (listFlag == ProcessFlag.YIBAN) {
                    if (darkView.getVisibility() == View.VISIBLE && categoryPopup != null) {
                        categoryPopup.dismissAndCollapse(darkView, categoryArrow);
                    } else {
                        showCategoryMenu();
                    }
                } else if (listFlag == ProcessFlag.ZHIHUI) {
                    if (darkView.getVisibility() == View.VISIBLE && statePopup != null) {
                        statePopup.dismissAndCollapse(darkView, categoryArrow);
                    } else {
                        showStateMenu();
                    }
                }
                break;
        }
    }


    /**
     * onClick calls this only in YIBAN, so yibanState is the state passed in practice.
     */
    private void showCategoryMenu() {
        if (categoryPopup == null) {
            categoryPopup = new ProcessMenuWindow(this);
        }
        categoryPopup.showMenu(categoryBtn, darkView, categoryArrow, listFlag, listFlag == ProcessFlag.YIBAN ? yibanState : zhihuiState);
        // Each show sets a new listener. Tapping main_ll flips the state between "ok" and "no";
        // every click closes the popup and reloads, even when nothing changed.
        categoryPopup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.main_ll) {
                    if (listFlag == ProcessFlag.YIBAN) {
                        yibanState = yibanState.equals("ok") ? "no" : "ok";
                        categoryShow.setText(yibanState.equals("ok") ? "已通过" : "未通过");
                    } else if (listFlag == ProcessFlag.ZHIHUI) {
                        zhihuiState = zhihuiState.equals("ok") ? "no" : "ok";
                        categoryShow.setText(getStateText());
                        if (zhihuiState.equals("no")) {
                            multiSelectLayout.setVisibility(View.VISIBLE);
                        } else {
                            multiSelectLayout.setVisibility(View.GONE);
                        }
                    }
                }
                categoryPopup.dismissAndCollapse(darkView, categoryArrow);
                refreshData();
            }
        });
    }

    private void showStateMenu() {
        if (statePopup == null) {
            statePopup = new ZhihuiOptionWindow(this);
        }
        // Each option sets zhihuiState and the label, and only "no" shows the multi-select button;
        // every click closes the popup and reloads.
        statePopup.showMenu(categoryBtn, darkView, categoryArrow);
        statePopup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.all_ll:
                        zhihuiState = "all";
                        categoryShow.setText("全部");
                        multiSelectLayout.setVisibility(View.GONE);
                        break;
                    case R.id.ok_ll:
                        zhihuiState = "ok";
                        categoryShow.setText("已查看");
                        multiSelectLayout.setVisibility(View.GONE);
                        break;
                    case R.id.no_ll:
                        zhihuiState = "no";
                        categoryShow.setText("未查看");
                        multiSelectLayout.setVisibility(View.VISIBLE);
                        break;
                }
                statePopup.dismissAndCollapse(darkView, categoryArrow);
                refreshData();
            }
        });
    }

    private void showTagDialog() {
        dialog = DialogHelper.createTitleDialogWithButtonTexts(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        // The fids go out as one "!"-joined string; the rows are marked read in
                        // onSuccess when the reply arrives, not here.
                        String selectedRecord = joinSelectedIds();
                        progressHandler.sendEmptyMessage(1);
                        // The request goes out with the app user id, while list requests use the
                        // "username" preference. The response returns to onSuccess under tag
                        // 20428828.
                        processPresenter.editZhFlag(20428828, app.getBASE_URL3(), selectedRecord);
                        dialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.process_yy_tag), R.string.cancel_btn, R.string.confirm_btn);
        // Width is 80 percent of screenWidth: 1080 pixels gives 864.
        dialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Entry point that stores the flag under the Bundle key initData reads.
     */
    public static void start(Fragment fragment, ProcessFlag flag) {
        Intent intent = new Intent(fragment.getActivity(), ProcessListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listFlag", flag);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    //初始化适配器
    private class ProcessAdapter extends BaseAdapter {
        /**
         * Renders processList rows and keeps per-position check state in checkedMap, updating the
         * activity's selectedIds as checks change.
         */
        private LayoutInflater inflater;
        private List<ProcessBean> data = new ArrayList<>();
        private HashMap<Integer, Boolean> checkedMap;
        private boolean multiSelect = false;//是否开启多选

        public ProcessAdapter(Context context, List<ProcessBean> data, boolean multiSelect) {
            inflater = LayoutInflater.from(context);
            this.multiSelect = multiSelect;
            // Keeps the caller's list reference, so it sees every change made to processList.
            this.data = data;
            checkedMap = new HashMap<>();
            // selectedIds is already initialised when the adapter is built in setupTabs, so
            // resetChecked can clear it here.
            resetChecked();
        }

        public HashMap<Integer, Boolean> getCheckedMap() {
            return checkedMap;
        }

        //重置选中状态为初始false
        public void resetChecked() {
            // Sets positions 0 to size-1 to false; keys at or past the current size are left
            // untouched.
            for (int i = 0; i < data.size(); i++) {
                checkedMap.put(i, false);
            }
            selectedIds.clear();
        }

        //设置是否开启多选
        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        //设置全部选中
        public void selectAll() {
            //先重置
            selectedIds.clear();
            //再全选
            for (int i = 0; i < data.size(); i++) {
                // selectedIds is cleared first, so repeated calls add no duplicates.
                checkedMap.put(i, true);
                selectedIds.add(data.get(i).getFid());
            }
        }

        //切换选中
        public void toggleChecked(int position) {
            if (getCheckedMap() != null) {
                // The stored Boolean is unboxed, so an entry must exist for this position;
                // onSuccess and resetChecked create one per row.
                if (getCheckedMap().get(position)) {
                    getCheckedMap().put(position, false);
                    selectedIds.remove(data.get(position).getFid());
                    // Unchecking any row puts the label back to select-all.
                    setSelectAllText(false);
                } else {
                    getCheckedMap().put(position, true);
                    selectedIds.add(data.get(position).getFid());
                    // Checking the last unchecked row flips the label: with 3 rows, the third
                    // check makes the size 3, equal to the row count.
                    if (selectedIds.size() == data.size())
                        setSelectAllText(true);
                }
            }
        }

        public void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
            this.checkedMap = checkedMap;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new holder is built on each call but replaced by the tagged one when a row view is
            // recycled.
            ViewHolder holder = new ViewHolder();
            if (view == null) {
                view = inflater.inflate(R.layout.item_process, null);
                holder.icon = (ImageView) view.findViewById(R.id.icon_iv);
                holder.titleText = (TextView) view.findViewById(R.id.process_title_show);
                holder.otherText = (TextView) view.findViewById(R.id.process_other_show);
                holder.stateText = (TextView) view.findViewById(R.id.process_state_show);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
                holder.unreadIcon = (ImageView) view.findViewById(R.id.not_read_iv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //多选框
            if (multiSelect && listFlag == ProcessFlag.ZHIHUI) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setTag(position);
            if (checkedMap != null && checkedMap.get(position) != null) {
                holder.checkBox.setChecked(checkedMap.get(position));
            }

            //标题
            String title = data.get(position).getProcessname();
            holder.titleText.setText(TextUtils.isEmpty(title) ? "" : title);

            //发起人、发起日期
            String sporzhCreateName = data.get(position).getFname();
            String sporzhCreateTime = data.get(position).getPostriqi();
            // Both name and date must be non-empty or the line stays blank; two tabs separate
            // them.
            holder.otherText.setText(!TextUtils.isEmpty(sporzhCreateName) && !TextUtils.isEmpty(sporzhCreateTime)
                    ? sporzhCreateName + "\t\t" + sporzhCreateTime : "");

            //当前状态
            String flag = data.get(position).getFlag();
            holder.stateText.setText(!TextUtils.isEmpty(flag) ? flag : "");

            //图标
            switch (listFlag) {
                //申批
                case YIBAN:
                    holder.icon.setImageResource(R.drawable.icon_process_yiban);
                    break;
                //发起
                case YFQ:
                    holder.icon.setImageResource(R.drawable.icon_process_yfq);
                    break;
                //参与人
                case ZHIHUI:
                    holder.icon.setImageResource(R.drawable.icon_process_zhihui);
                    break;
                case TUOBAN:
                    holder.icon.setImageResource(R.drawable.icon_process_tuoban);
                    break;
            }

            //背景：按紧急程度
            String degree = data.get(position).getDegree();
            if(!TextUtils.isEmpty(degree)){
                // Order matters: "非常紧急" contains "紧急", so it has to be tested before the plain
                // "紧急" check or it would get the cuiban background.
                if (degree.contains("一般")) {
                    holder.icon.setBackgroundResource(R.drawable.bg_process_icon_general);
                } else if (degree.contains("非常紧急")) {
                    holder.icon.setBackgroundResource(R.drawable.bg_process_icon_urgency);
                } else if (degree.contains("紧急")) {
                    holder.icon.setBackgroundResource(R.drawable.bg_process_icon_cuiban);
                } else {
                    holder.icon.setBackgroundResource(R.drawable.bg_process_icon_general);
                }
            }else{
                holder.icon.setBackgroundResource(R.drawable.bg_process_icon_general);
            }

            //未读
            String readFlag = data.get(position).getZhreadflag();
            // Only a zhreadflag of "0" shows the unread icon; an empty or any other value hides
            // it.
            if (TextUtils.isEmpty(readFlag)) {
                holder.unreadIcon.setVisibility(View.GONE);
            } else {
                if (readFlag.equals("0"))
                    holder.unreadIcon.setVisibility(View.VISIBLE);
                else
                    holder.unreadIcon.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Child views of one row, stored in the row's tag so recycled views skip findViewById.
         */
        class ViewHolder {
            public ImageView icon;
            public ImageView unreadIcon;
            public TextView titleText;
            public TextView otherText;
            public TextView stateText;
            private CheckBox checkBox;
        }
    }
}

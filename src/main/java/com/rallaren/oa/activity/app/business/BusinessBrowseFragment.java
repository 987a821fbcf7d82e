/*
 * Shows a paged customer list filtered by status tab, area and salesman, and lets users open, edit
 * or delete customers. Every server call goes through the CustomerApi presenter with a numeric
 * request code, and onSuccess and onFailure route the JSON replies by that code back into shared
 * state: the clients list, the page counters, the two max ids and the area and salesman item
 * lists. reloadList clears that state and fetches page 1; pull-up loading and pull-down refresh
 * then append or prepend further pages using the stored ids. Tabs, dialogs, the search view and
 * results from child activities each change a filter field and then call reloadList.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.config.CodeTable;
import app.office.request.CustomerApi;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.BaseFragment;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.business.ClientListBean;
import com.rallaren.oa.bean.app.business.SalesmanListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户浏览界面
 */
public class BusinessBrowseFragment extends BaseFragment implements View.OnClickListener,
        DefaultTitleView.OnRightButtonClickListener, SearchView.OnQueryTextListener,
        CodeTable, ResultCallback {

    private static final String TAG = "BrowseFragment";

    /**
     * Set in onAttach; selectStatusTab, the dialogs and the toasts all read it, so none of them
     * may run before the fragment is attached.
     */
    private Context context;//上下文
    /**
     * Created in onCreate with this fragment as the callback, so replies arrive in onSuccess or
     * onFailure keyed by the request code passed to each call.
     */
    private CustomerApi presenter;//业务处理器

    private DefaultTitleView titleView;
    private SearchView searchView;
    private TextView searchTextView;
    /**
     * Holds the SearchView's inner text field, found by the platform id in onCreateView; the
     * search button reads the query from it.
     */
    private TextView searchEditText;
    private LinearLayout searchLayout;
    private TextView areaButton;
    private TextView negotiatingTab;//洽谈中
    private TextView unsoldTab;//未成交
    private TextView cooperatingTab;//合作中
    private TextView afterSaleTab;//售后
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    private String deleteReason;//删除原因
    private EditText deleteReasonInput;
    private String userRole;//用户身份
    /**
     * Sent as the status filter with each list request; selectStatusTab keeps it in step with the
     * highlighted tab.
     */
    private String statusFilter = "洽谈中";//状态筛选
    /**
     * Empty means no area filter; the first area item carries an empty id, so choosing it clears
     * the filter.
     */
    private String areaId = "";//区域id
    /**
     * Empty means no salesman filter; set from the salesman dialog and cleared when the search
     * text is emptied.
     */
    private String salesmanNumber = "";//业务员工号

    /**
     * Number of pages loaded so far; 0 after reloadList and raised by one per list reply while it
     * is below totalPages.
     */
    private int pageIndex = 0;// 当前页码
    /**
     * Max id sent with each pull-up request; while empty, no page has supplied one and loading
     * more is refused.
     */
    private String maxIdUp = null;// 上拉加载使用的最大id
    /**
     * Max id sent with each pull-down refresh; set by the first page and then by each refresh
     * reply.
     */
    private String maxIdDown = null;// 下拉刷新使用的最大id
    private int totalPages = 0;// 最大页码
    private Dialog deleteDialog;//删除客户确认对话框
    private Dialog areaDialog;//区域筛选对话框
    private Dialog salesmanDialog;//选择业务员对话框
    private Dialog operateDialog;//操作列表对话框
    private ClientAdapter clientAdapter;//客户列表适配器
    private ClientListBean clientListBean;//客户信息集合
    /**
     * The same list instance is handed to ClientAdapter, so changes made here show after
     * notifyDataSetChanged.
     */
    private ArrayList<ClientListBean.ClientBean> clients = new ArrayList<>();//客户集合
    /**
     * Each entry maps id and text; rebuilt from every list reply with the all-areas entry first.
     */
    private ArrayList<Map<String, String>> areaItems = new ArrayList<>();//区域集合
    /**
     * Each entry maps name and number; cleared before each salesman search and filled from its
     * reply.
     */
    private ArrayList<Map<String, String>> salesmanItems = new ArrayList<>();//业务员信息集合
    private ArrayList<Map<String, String>> operateItems = new ArrayList<>();//操作列表集合
    /**
     * Index into clients picked from the operate dialog; the delete request and the removal on its
     * reply both use it.
     */
    private int pendingDeletePosition;//将要删除的位置

    /**
     * 设置筛选列表
     * @param ql 区域信息
     */
    private void buildAreaItems(List<ClientListBean.AreaBean> ql) {
        // Cleared first so repeated replies don't stack areas. The leading entry has an empty id,
        // so choosing it in showAreaDialog sets areaId back to no filter; with null input the list
        // holds only that entry, which is how onCreateView seeds it.
        areaItems.clear();
        Map<String,String> allAreasItem = new HashMap<>();
        allAreasItem.put("id","");
        allAreasItem.put("text","全部区域");
        areaItems.add(allAreasItem);
        if (ql != null) {
            for (ClientListBean.AreaBean bean : ql) {
                Map<String,String> nqid = new HashMap<>();
                nqid.put("id",bean.getQid());
                nqid.put("text",bean.getQuyu());
                areaItems.add(nqid);
            }
        }
    }

    /**
     * 根据用户类型初始化显示
     * @param yFlag 用户身份标识
     */
    private void updateRoleVisibility(String yFlag) {
        // Stored for the long-click permission check and passed on to the detail screen.
        userRole = yFlag;
        // Both controls start hidden, so any role other than the two below sees neither; 领导 gets
        // area and search, 经理 only search.
        areaButton.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        switch (yFlag) {
            case "领导":
                areaButton.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                break;
            case "经理":
                searchLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 执行删除客户操作
     */
    private void deleteClient() {
        // Handler message 1 goes out before the request; onSuccess and onFailure send 0 when the
        // reply arrives.
        handler.sendEmptyMessage(1);
        // The reply is matched by this request code in onSuccess, which then removes the same
        // position from clients.
        presenter.deleteCustomer(2113131534, clients.get(pendingDeletePosition).getKhid(), deleteReason);
    }

    /**
     * 清空现有列表，重新装载
     */
    private void reloadList() {
        // Resets all paging state so the next reply is treated as page 1; the adapter is notified
        // at once so the list empties before the reply comes.
        clients.clear();
        clientAdapter.notifyDataSetChanged();
        pageIndex = 0;
        maxIdUp = null;
        maxIdDown = null;
        totalPages = 0;
        handler.sendEmptyMessage(1);
        // Starts with an empty max id, direction up and page 1; onSuccess then sets pageIndex to 1
        // and stores the returned max id for both directions.
        presenter.listCustomers(2111261007, statusFilter, areaId, salesmanNumber, "", "up", "1");
    }

    /**
     * 创建业务处理器并构造操作列表
     */
    private void initOperateItems() {
        // Created here rather than in onCreateView so it exists before the first reloadList call.
        presenter = new CustomerApi(this);
        // Entries carry only text; the operate dialog's listener switches on that text, so the
        // labels here and there must match.
        Map<String,String> xg = new HashMap<>();
        xg.put("text","修改");
        operateItems.add(xg);
        Map<String,String> sc = new HashMap<>();
        sc.put("text","删除");
        operateItems.add(sc);
    }

    /**
     * 根据业务员姓名搜索业务员
     * @param key 搜索关键词
     */
    private void searchSalesman(String key) {
        // An empty key drops the salesman filter and reloads instead of searching.
        if (TextUtils.isEmpty(key)) {
            salesmanNumber = "";
            reloadList();
        } else {
            // Cleared before the request because onSuccess appends to this list.
            salesmanItems.clear();
            handler.sendEmptyMessage(1);
            presenter.getSalesmen(2111271046, key);
        }
    }

    /**
     * 选择客户的状态
     * @param index 筛选项下标
     */
    private void selectStatusTab(int index) {
        // setCompoundDrawables draws within the drawable's bounds, so they are set from its
        // minimum size first; without them the underline would not show.
        Drawable drawableRight = ContextCompat.getDrawable(context, R.drawable.shape_blue_xh_line);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        // All four tabs are cleared first so only the chosen one ends up underlined and selected;
        // an index outside 0 to 3 leaves all cleared and statusFilter unchanged.
        negotiatingTab.setCompoundDrawables(null, null, null, null);
        unsoldTab.setCompoundDrawables(null, null, null, null);
        cooperatingTab.setCompoundDrawables(null, null, null, null);
        afterSaleTab.setCompoundDrawables(null, null, null, null);
        negotiatingTab.setSelected(false);
        unsoldTab.setSelected(false);
        cooperatingTab.setSelected(false);
        afterSaleTab.setSelected(false);
        switch (index) {
            case 0:
                statusFilter = "洽谈中";
                negotiatingTab.setSelected(true);
                // 26 pixels of padding separate the tab text from the underline drawable below it.
                negotiatingTab.setCompoundDrawablePadding(26);
                negotiatingTab.setCompoundDrawables(null, null, null, drawableRight);
                break;
            case 1:
                statusFilter = "未成交";
                unsoldTab.setSelected(true);
                unsoldTab.setCompoundDrawablePadding(26);
                unsoldTab.setCompoundDrawables(null, null, null, drawableRight);
                break;
            case 2:
                statusFilter = "合作中";
                cooperatingTab.setSelected(true);
                cooperatingTab.setCompoundDrawablePadding(26);
                cooperatingTab.setCompoundDrawables(null, null, null, drawableRight);
                break;
            case 3:
                statusFilter = "售后";
                afterSaleTab.setSelected(true);
                afterSaleTab.setCompoundDrawablePadding(26);
                afterSaleTab.setCompoundDrawables(null, null, null, drawableRight);
                break;
        }
    }

    /**
     * 显示区域筛选对话框
     */
    private void showAreaDialog() {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a pick, the area's id becomes the filter and its text the button label before
                // the list reloads.
                if (areaItems.size() > 0) {
                    areaId = areaItems.get(position).get("id");
                    areaButton.setText(areaItems.get(position).get("text"));
                    //筛选后应该刷新数据集
                    reloadList();
                }
                //隐藏对话框
                areaDialog.dismiss();
            }
        };
        // Built anew on each tap from the current areaItems, so areas from the latest list reply
        // are offered.
        areaDialog = DialogHelper.createListDialogWithTitle(this.context,
                "请选择区域", areaItems, itemClickListener);
        //设置对话框尺寸
        areaDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sized to 80% of screenWidth before showing, e.g. a width of 1080 gives a dialog 864
        // pixels wide.
        areaDialog.show();
    }

    /**
     * 显示删除客户确认对话框
     */
    private void showDeleteDialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes; commit needs a non-empty reason, otherwise a toast is shown
                // and the dialog stays open.
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        deleteDialog.dismiss();
                        break;
                    case R.id.btn_commit:
                        deleteReason = deleteReasonInput.getText().toString();
                        if (TextUtils.isEmpty(deleteReason)) {
                            ToastUtils.showShortToast(context,"请输入删除原因");
                        } else {
                            // The delete request is sent before the dialog closes; the row leaves
                            // the list only when the reply comes back.
                            deleteClient();
                            deleteDialog.dismiss();
                        }
                        break;
                }
            }
        };
        //创建对话框
        deleteDialog = DialogHelper.createEditTextDialog(context, "确定要删除？",
                "请输入删除原因", listener);
        //设置对话框尺寸
        deleteDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same 80% width sizing as the other dialogs.
        deleteDialog.show();
        // The commit listener reads the reason from this field, so it has to be assigned before
        // the user can tap commit.
        deleteReasonInput = deleteDialog.findViewById(R.id.et_content);
    }

    /**
     * 显示操作列表对话框
     * @param position 数据下标
     */
    private void showOperateDialog(final int position) {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int nPosition, long id) {
                // Dispatches on the item text set up in initOperateItems.
                String tag = operateItems.get(nPosition).get("text");
                switch (tag) {
                    case "修改":
                        // Request code 1 is the one onActivityResult checks to switch tabs after
                        // an edit.
                        ModifyClientActivity.startFromFragment(BusinessBrowseFragment.this,
                                clients.get(position).getKhid(), 1);
                        break;
                    case "删除":
                        // Remembered so the delete confirmation and its reply act on this row.
                        pendingDeletePosition = position;
                        showDeleteDialog();
                        break;
                }
                // Dismissed for either choice; for delete the confirmation dialog has already been
                // opened.
                operateDialog.dismiss();
            }
        };
        operateDialog = DialogHelper.createListDialogWithTitle(this.context,
                "", operateItems, itemClickListener);
        //设置对话框尺寸
        operateDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        operateDialog.show();
    }

    /**
     * 显示业务员列表对话框
     */
    private void showSalesmanDialog() {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen salesman's number becomes the filter and the list reloads from page 1
                // with it.
                salesmanNumber = salesmanItems.get(position).get("number");
                //筛选后应该刷新数据集
                reloadList();
                //隐藏对话框
                salesmanDialog.dismiss();
            }
        };
        // Opened only from onSuccess once the salesman search reply has produced at least one
        // entry.
        salesmanDialog = DialogHelper.createUserListDialog(this.context,
                salesmanItems, itemClickListener);
        //设置对话框尺寸
        salesmanDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        salesmanDialog.show();
    }

    /**
     * 标题栏右按钮被点击
     * @param v 被点击的按钮
     */
    @Override
    public void OnRightButtonClick(View v) {
        // Hands the current area items to the search screen.
        ClientSearchActivity.start(context, areaItems);
    }

    /**
     * 网络请求返回结果
     * @param requestCode 请求码
     * @param data 结果数据
     */
    @Override
    public void onSuccess(int requestCode, String data) {
        // Message 0 is sent for every reply, pairing with the 1 sent before requests.
        handler.sendEmptyMessage(0);
        // This code serves both the first page from reloadList and later pull-up pages.
        if (requestCode == 2111261007) {
            // Both finish calls are made because the reply may come from either gesture.
            refreshLayout.refreshFinish(0);
            refreshLayout.loadmoreFinish(0);
            //解析返回的数据
            clientListBean = JSON.parseObject(data, ClientListBean.class);
            String ret = clientListBean.getRet();
            // On ret 1001 the page is counted and appended; on 1004 an empty list switches to the
            // empty view showing the server's text, while a non-empty list only gets a toast; any
            // other ret shows the text as a toast.
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(clientListBean.getPages())) {
                    // A reply without pages leaves totalPages as it was.
                    totalPages = Integer.valueOf(clientListBean.getPages());
                }
                // Example: pages "3" after reloadList gives totalPages 3 and pageIndex 1; two more
                // pull-ups give 2 and then 3, and at 3 onLoadMore stops requesting. If pages is
                // empty on the first reply, pageIndex stays 0.
                if (pageIndex < totalPages) {
                    pageIndex++;
                }
                if (!TextUtils.isEmpty(clientListBean.getMaxid())) {
                    // Only the first page sets maxIdDown, so later pull-up pages don't move the
                    // point that refresh starts from.
                    if (pageIndex == 1) {
                        maxIdUp = clientListBean.getMaxid();
                        maxIdDown = clientListBean.getMaxid();
                    } else {
                        maxIdUp = clientListBean.getMaxid();
                    }
                }
                clients.addAll(clientListBean.getData());
                clientAdapter.notifyDataSetChanged();
                // Undoes the empty view that an earlier 1004 reply may have shown.
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // The area list and the role-based visibility are refreshed from every list reply.
                buildAreaItems(clientListBean.getQuyudata());
                updateRoleVisibility(clientListBean.getYflag());
            } else if (ret.equals("1004")) {
                if (clients.size() <= 0) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(clientListBean.getRetyy());
                } else {
                    ToastUtils.showShortToast(context, clientListBean.getRetyy());
                }
            } else {
                ToastUtils.showShortToast(context, clientListBean.getRetyy());
            }
        } else if (requestCode == 2111261008) {
            refreshLayout.refreshFinish(0);
            //解析返回的数据
            clientListBean = JSON.parseObject(data, ClientListBean.class);
            if (clientListBean.getRet().equals("1001")) {
                if (!TextUtils.isEmpty(clientListBean.getMaxid())) {
                    maxIdDown = clientListBean.getMaxid();
                }
                // Inserted at index 0 so newer rows appear above those already loaded; pageIndex
                // and totalPages are left unchanged.
                clients.addAll(0, clientListBean.getData());
                clientAdapter.notifyDataSetChanged();
                buildAreaItems(clientListBean.getQuyudata());
                updateRoleVisibility(clientListBean.getYflag());
            } else {
                ToastUtils.showShortToast(context, clientListBean.getRetyy());
            }
        } else if (requestCode == 2111271046) {
            // Builds name and number maps into salesmanItems; a null data list toasts 搜索异常 and an
            // empty one toasts 结果为空 instead of opening the dialog.
            SalesmanListBean salesmanListBean = JSON.parseObject(data, SalesmanListBean.class);
            if (salesmanListBean.getRet().equals("1001")) {
                List<SalesmanListBean.SalesmanBean> salesmen = salesmanListBean.getData();
                if (salesmen != null) {
                    //构造业务员信息集合
                    for (SalesmanListBean.SalesmanBean salesman : salesmen) {
                        Map<String,String> sf = new HashMap<>();
                        sf.put("name",salesman.getYwyname());
                        sf.put("number",salesman.getYwynumber());
                        salesmanItems.add(sf);
                    }
                    if (salesmanItems.size() > 0) {
                        showSalesmanDialog();
                    } else {
                        ToastUtils.showShortToast(context,"结果为空");
                    }
                } else {
                    ToastUtils.showShortToast(context,"搜索异常");
                }
            } else {
                ToastUtils.showShortToast(context, salesmanListBean.getRetyy());
            }
        } else if (requestCode == 2113131534) {
            HttpResultBean resultBean = JSON.parseObject(data, HttpResultBean.class);
            // Only on ret 1001 is the row at pendingDeletePosition removed; in both cases the
            // server's text is toasted.
            if (resultBean.getRet().equals("1001")) {
                ToastUtils.showShortToast(context,resultBean.getRetyy());
                clients.remove(pendingDeletePosition);
                clientAdapter.notifyDataSetChanged();
            } else {
                //删除失败提示失败信息
                ToastUtils.showShortToast(context,resultBean.getRetyy());
            }
        }
    }

    /**
     * 网络请求异常
     * @param requestCode 请求码
     */
    @Override
    public void onFailure(int requestCode) {
        handler.sendEmptyMessage(0);
        // Only list requests reset the pull layout, with status 1 where success uses 0; every
        // failure shows the network error toast.
        if (requestCode == 2111261007 || requestCode == 2111261008) {
            refreshLayout.refreshFinish(1);
            refreshLayout.loadmoreFinish(1);
        }
        ToastUtils.showShortToast(context, R.string.net_err);
    }

    /**
     * 接收其他页面返回的结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the edit screen started from the operate dialog; its returned status picks the
        // matching tab and reloads, and a status outside the four names changes nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String state = data.getStringExtra("khzt");
                //更新选项卡
                switch (state) {
                    case "洽谈中":
                        selectStatusTab(0);
                        reloadList();
                        break;
                    case "未成交":
                        selectStatusTab(1);
                        reloadList();
                        break;
                    case "合作中":
                        selectStatusTab(2);
                        reloadList();
                        break;
                    case "售后":
                        selectStatusTab(3);
                        reloadList();
                        break;
                }
            }
        }
    }

    /**
     * 获取上下文
     * @param activity 上下文
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreate and onCreateView, so context is ready for both.
        context = activity;
    }

    /**
     * 控件被点击
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // Each status tab sets its filter and then reloads from page 1; the search button searches
        // with the search field's current text.
        switch (v.getId()) {
            case R.id.client_area_btn:
                //筛选按钮点击事件，显示筛选对话框
                showAreaDialog();
                break;
            case R.id.tv_search:
                //搜索按钮点击事件，执行搜索操作
                searchSalesman(searchEditText.getText().toString());
                break;
            case R.id.qtz_tab:
                selectStatusTab(0);
                reloadList();
                break;
            case R.id.wcj_tab:
                selectStatusTab(1);
                reloadList();
                break;
            case R.id.hzz_tab:
                selectStatusTab(2);
                reloadList();
                break;
            case R.id.sh_tab:
                selectStatusTab(3);
                reloadList();
                break;
        }
    }

    /**
     * 创建
     * @param savedInstanceState 保存状态
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the presenter and the two operate entries once per fragment instance.
        initOperateItems();
    }

    /**
     * 创建视图
     * @param inflater 渲染器
     * @param container 容器布局
     * @param savedInstanceState 存储的状态
     * @return 视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_browse, container, false);
        titleView = view.findViewById(R.id.v_title_bar);
        areaButton = view.findViewById(R.id.client_area_btn);
        searchLayout = view.findViewById(R.id.search_ll);
        searchView = view.findViewById(R.id.sv_search);
        searchTextView = view.findViewById(R.id.tv_search);
        // Looks up the platform id of the SearchView's inner text field, so its text size can be
        // set to 14sp and its text read by the search button.
        int searchSourceTextId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        searchEditText = searchView.findViewById(searchSourceTextId);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        negotiatingTab = view.findViewById(R.id.qtz_tab);
        unsoldTab = view.findViewById(R.id.wcj_tab);
        cooperatingTab = view.findViewById(R.id.hzz_tab);
        afterSaleTab = view.findViewById(R.id.sh_tab);
        refreshLayout = view.findViewById(R.id.refresh_view);
        listView = view.findViewById(R.id.lv_content);
        emptyLayout = view.findViewById(R.id.not_record_view);
        emptyText = view.findViewById(R.id.not_record_show);
        titleView.initViewsVisible(true, true, true,false);
        titleView.setAppTitle("客户浏览");
        titleView.setRightIcon(R.drawable.btn_condition_search);
        titleView.setOnRightButtonClickListener(this);
        refreshLayout.setOnRefreshListener(new ClientRefreshListener());
        searchView.setOnQueryTextListener(this);
        searchTextView.setOnClickListener(this);
        negotiatingTab.setOnClickListener(this);
        unsoldTab.setOnClickListener(this);
        cooperatingTab.setOnClickListener(this);
        afterSaleTab.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        // The adapter must exist before reloadList runs, since that method notifies it.
        clientAdapter = new ClientAdapter(context, clients);
        listView.setAdapter(clientAdapter);
        listView.setOnItemClickListener(new ClientItemClickListener());
        listView.setOnItemLongClickListener(new ClientItemLongClickListener());
        //首次加载
        selectStatusTab(0);
        buildAreaItems(null);
        reloadList();
        return view;
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏状态改变
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible the first tab is selected and the list reloaded; area and salesman
        // filters are kept.
        if (!hidden) {
            selectStatusTab(0);
            reloadList();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text drops the salesman filter and reloads; this and the keyboard hiding
        // happen only when the input service is available.
        if (TextUtils.isEmpty(newText)) {
            InputMethodManager imm = (InputMethodManager) context.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                salesmanNumber = "";
                reloadList();
                //清空焦点
                searchView.clearFocus();
            }
        }
        // Returning true marks the change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            // A non-empty query searches salesmen; an empty one drops the filter and reloads.
            if (query.length() > 0) {
                searchSalesman(query);
            } else {
                salesmanNumber = "";
                reloadList();
            }
            //清空焦点
            searchView.clearFocus();
        }
        return true;
    }

    /**
     * 列表长按事件分发
     */
    private class ClientItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only role 业务员 gets the operate dialog; other roles see a toast, and before any role
            // is known nothing happens. Returning true consumes the press, so the item click does
            // not also fire.
            if (!TextUtils.isEmpty(userRole)) {
                if (userRole.equals("业务员")) {
                    showOperateDialog(position);
                } else {
                    ToastUtils.showShortToast(context, "您没有权限进行操作");
                }
            }
            return true;
        }
    }

    /**
     * 列表点击事件分发
     */
    private class ClientItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen for the tapped customer together with the current role.
            ClientDetailActivity.start(context, clients.get(position).getKhid(),userRole);
        }
    }

    /**
     * 下拉刷新及上拉加载监听
     */
    private class ClientRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // No max id yet means no page has loaded, so the gesture is finished with status 1 and
            // no request is sent.
            if (TextUtils.isEmpty(maxIdUp)) {
                pullToRefreshLayout.loadmoreFinish(1);
            } else {
                // With pageIndex equal to totalPages the last page is already loaded, e.g. 3 of 3,
                // so only a toast is shown.
                if (pageIndex == totalPages) {
                    //最后一页不加载
                    ToastUtils.showShortToast(context, R.string.load_more_alert);
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    // Asks for the page after pageIndex starting from maxIdUp; the reply comes to
                    // onSuccess under the same code as the first load.
                    presenter.listCustomers(2111261007, statusFilter, areaId, salesmanNumber,
                            maxIdUp, "up", String.valueOf(pageIndex + 1));
                }
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Both branches send direction down and the current pageIndex; they differ only in the
            // max id, which is empty until a first page has set one.
            if (TextUtils.isEmpty(maxIdDown)) {
                presenter.listCustomers(2111261008, statusFilter, areaId, salesmanNumber,
                        "", "down", String.valueOf(pageIndex));
            } else {
                presenter.listCustomers(2111261008, statusFilter, areaId, salesmanNumber,
                        maxIdDown, "down", String.valueOf(pageIndex));
            }
        }
    }

    /**
     * 客户数据适配器
     */
    private class ClientAdapter extends BaseAdapter {

        /**
         * Same list object as the fragment's clients field.
         */
        private ArrayList<ClientListBean.ClientBean> clients;
        private LayoutInflater inflater;//布局渲染器
        private Context context;
        /**
         * Reassigned in every getView call, so it only points at the row being bound.
         */
        private ViewHolder2 holder;

        public ClientAdapter(Context context, ArrayList<ClientListBean.ClientBean> clients) {
            inflater = LayoutInflater.from(context);
            this.clients = clients;
            this.context = context;
        }

        @Override
        public int getCount() {
            return clients.size();
        }

        @Override
        public Object getItem(int position) {
            return clients.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClientListBean.ClientBean clientBean = clients.get(position);
            // New rows are inflated and their three text views cached in a holder stored as the
            // tag; recycled rows reuse that holder, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder2();
                //渲染视图
                convertView = inflater.inflate(R.layout.item_business_client, null);
                holder.nameView = convertView.findViewById(R.id.client_name_show);
                holder.stateView = convertView.findViewById(R.id.client_state_show);
                holder.areaView = convertView.findViewById(R.id.client_area_show);
                //缓存视图
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // Bound on every call, because a recycled row still shows its previous customer.
            holder.nameView.setText(clientBean.getKhmc());
            holder.stateView.setText(clientBean.getKhzt());
            holder.areaView.setText(clientBean.getKhquyu());
            return convertView;
        }

        class ViewHolder2 {
            TextView nameView;
            TextView stateView;
            TextView areaView;
        }
    }
}

/*
 * Lets the user pick clients from a paged, searchable list and hand them over to a chosen salesman
 * with a typed reason. Each request goes through CustomerApi with a numeric module code, and each
 * reply returns to onSuccess or onFailure, which branch on that code to fill the client list, fill
 * the salesman list, or report the transfer. The client list, the adapter's per-position check
 * states and selectedClients must move together: loadClients(1) empties all three, and onSuccess
 * adds a false state for each appended row. The title bar's right button opens the salesman
 * dialog, whose item click opens the reason dialog that sends the transfer.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config.CodeTable;
import app.office.request.CustomerApi;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.BaseFragment;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.business.HandOverClientListBean;
import com.rallaren.oa.bean.app.business.SalesmanListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务员-业务管理-客户移交
 */
public class HandOverFragment extends BaseFragment implements View.OnClickListener,
        DefaultTitleView.OnRightButtonClickListener,
        SearchView.OnQueryTextListener, CodeTable, ResultCallback {

    private static final String TAG = "HandOverFragment";
    /**
     * Set in onAttach, which runs before onCreateView; toasts, dialogs and the adapter all use it.
     */
    private Context context;
    private DefaultTitleView titleBar;
    private SearchView searchView;
    /**
     * The text field inside searchView, reached through the platform id; its text is the search
     * term sent with every client request, load-more pages included.
     */
    private TextView searchText;
    private TextView searchButton;

    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    /**
     * Created in onCreateView; loadClients calls into it, so no client load may start before the
     * view is built.
     */
    private HandOverClientAdapter adapter;
    /**
     * Assigned each time the salesman dialog is built and null until then; onSuccess checks for
     * null before notifying it.
     */
    private SimpleAdapter salesmanAdapter;

    private TextView oneMonthButton;
    private TextView twoMonthButton;

    /**
     * Created in onCreate; its replies come back through this fragment as the ResultCallback.
     */
    private CustomerApi presenter;
    //转接dialog
    private Dialog transferDialog;
    //输入框
    private EditText reasonInput;

    /**
     * Sent as the date filter with each client request; the two month buttons in onClick switch it
     * among "", "1" and "2" and reload page 1.
     */
    private String dateRange = "";//1一个月2两个月无限制

    //业务员集合
    private ArrayList<Map<String, String>> salesmanList = new ArrayList<>();
    //选择的客户列表
    private ArrayList<HandOverClientListBean.HandOverClientBean> selectedClients = new ArrayList<>();
    //客户列表
    private ArrayList<HandOverClientListBean.HandOverClientBean> clientList = new ArrayList<>();

    /**
     * Counts pages received so far, not the page being requested; it is 0 after a reset, and
     * onLoadMore asks for currentPage + 1.
     */
    private int currentPage = 0; //当前页
    /**
     * Taken from the last "1001" list reply's pages value; it keeps its old value when a reply
     * leaves pages empty.
     */
    private int totalPages = 0; // 总页数


    /**
     * 执行客户转交
     */
    private void transferClients(String sid, String name, String reason) {
        // Message 1 is sent before each request and message 0 when any result arrives. Every
        // request path here pairs them through onSuccess or onFailure.
        handler.sendEmptyMessage(1);
        // The number is the module code that onSuccess and onFailure compare against to route this
        // response. Changing it here alone breaks the routing.
        presenter.transferSalesman(211291009, joinClientIds(), sid, name, reason);
    }

    /**
     * 初始化Presenter
     */
    private void initPresenter() {
        // Passing this makes the fragment the ResultCallback, so onSuccess and onFailure receive
        // each request's module code.
        presenter = new CustomerApi(this);
    }

    /**
     * 搜索客户列表
     *
     * @param searchContent 搜索内容
     */
    private void searchClients(String searchContent) {
        // Only checks that the term is non-empty; loadClients reads the term from searchText
        // itself, so the argument is used only for this check.
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtils.showShortToast(context, "请输入搜索信息");
        } else {
            loadClients(1);
        }
    }

    /**
     * 搜索业务员
     *
     * @param searchContent 搜索内容
     */
    private void searchSalesmen(String searchContent) {
        // An empty term shows a hint and sends nothing, so the previous results stay in the
        // dialog.
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtils.showShortToast(context, "请输入业务员姓名首字母/工号/姓名");
        } else {
            // Cleared before the request so the reply handled in onSuccess replaces the old
            // results instead of appending to them.
            salesmanList.clear();
            handler.sendEmptyMessage(1);
            // onSuccess and onFailure match this module code to treat the reply as a salesman
            // search.
            presenter.getSalesmen(2111271046, searchContent);
        }
    }

    /**
     * 显示移交交业务员弹出框
     *
     * @param salesmanName   业务员姓名
     * @param salesmanNumber 业务员工号
     */
    private void showTransferDialog(final String salesmanNumber, final String salesmanName) {
        //按钮监听
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            // Commit and cancel both dismiss the dialog; only commit sends the transfer, with the
            // typed reason.
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_commit:
                        //执行转交事务
                        String reason = reasonInput.getText().toString();
                        // transferClients joins the ids of selectedClients at call time, so the
                        // rows checked in the list are what is handed over.
                        transferClients(salesmanNumber, salesmanName, reason);
                        //隐藏dialog
                        transferDialog.dismiss();
                        break;
                    case R.id.btn_cancel:
                        transferDialog.dismiss();
                        break;
                }
            }
        };
        transferDialog = DialogHelper.createInputDialog(context, "确定要移交给" + salesmanName, "请输入移交原因", itemsOnClick);
        // Width is 80% of the inherited screenWidth, e.g. 1080 px gives (int) 864.0 = 864 px; the
        // height wraps the content.
        transferDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The commit handler reads reasonInput, which is looked up right after show(); a button
        // press can only come after that.
        transferDialog.show();
        //获取输入框
        reasonInput = (EditText) transferDialog.findViewById(R.id.et_content);
    }

    /**
     * 显示业务员选择对话框
     */
    private void showSalesmanDialog() {
        // Each call builds a new dialog and binds a new salesmanAdapter to the shared
        // salesmanList, so results of an earlier search appear again until a new search clears
        // them.
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_business_handover, null);
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title_show);
        final SearchView dialogSearchView = (SearchView) view.findViewById(R.id.sv_search);
        TextView dialogSearchButton = (TextView) view.findViewById(R.id.tv_search);
        // The inner text field is reached by resolving the platform id search_src_text at run
        // time; its text feeds the search button and its size is set to 14sp.
        int searchTextId = dialogSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        final TextView searchSrcText = (TextView) dialogSearchView.findViewById(searchTextId);
        searchSrcText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ListView dialogListView = (ListView) view.findViewById(R.id.lv_content);
        Button confirmButton = (Button) view.findViewById(R.id.confirm_btn);

        //配置ListView
        salesmanAdapter = new SimpleAdapter(context, salesmanList, R.layout.itme_simple_user, new String[]{"name", "number"}, new int[]{R.id.name_show, R.id.number_show});
        // The adapter maps each entry's "name" and "number" keys to the two row TextViews;
        // onSuccess fills the same list object, so notifying the adapter is enough to show new
        // results.
        dialogListView.setAdapter(salesmanAdapter);
        //设置标题
        title.setText("交接业务员");
        //设置按钮
        dialogSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the inner text field directly, so the button searches whatever is typed
                // without a keyboard submit.
                searchSalesmen(searchSrcText.getText().toString());
            }
        });
        //搜索监听
        dialogSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submit does nothing; the keyboard is hidden and the search run only
                // when the input method service is available, while focus is cleared in either
                // case.
                if (query.length() > 0) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(dialogSearchView.getWindowToken(), 0);
                        //执行搜索
                        searchSalesmen(query);
                    }
                    //清除焦点
                    dialogSearchView.clearFocus();
                }
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typed text to the SearchView's default handling.
                return false;
            }
        });
        //列表监听
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //读取选择的ID
                Map<String, String> map = salesmanList.get(position);
                // The position indexes salesmanList because the adapter was built on that same
                // list; the number becomes the salesman id of the transfer and the name appears in
                // the confirm title.
                showTransferDialog(map.get("number"), map.get("name"));
                //隐藏Dialog
                dialog.dismiss();
            }
        });
        //关闭按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //显示Dialog
        dialog.getWindow().setLayout((int) (screenWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window was set just before to 90% of screenWidth, e.g. 1080 px gives 972 px.
        dialog.show();
    }

    /**
     * 加载客户列表
     *
     * @param pageIndex 当前页数
     */
    private void loadClients(int pageIndex) {
        // The term is read on every call, so load-more pages keep the current search and date
        // filter.
        String searchContent = searchText.getText().toString();
        // Page 1 starts a fresh list: earlier rows, check states and selection are dropped and the
        // loading message is sent; later pages append and send no loading message.
        if (pageIndex == 1) {
            clientList.clear();
            //重新加载时清空已选择的客户
            adapter.clearChecked();
            adapter.notifyDataSetChanged();
            // Set to 0, not 1, because onSuccess adds one when page 1 arrives.
            currentPage = 0;
            handler.sendEmptyMessage(1);
        }
        // The page number is sent as a string together with the search term and dateRange.
        presenter.listCustomerRecords(2112814391, searchContent, dateRange, String.valueOf(pageIndex));
    }

    /**
     * 拼接客户ID
     *
     * @return id
     */
    private String joinClientIds() {
        // Joins the khid of each selected client with "!", e.g. A, B and C give "A!B!C"; with
        // nothing selected the result is "".
        String ids = "";
        for (int i = 0; i < selectedClients.size(); i++) {
            if (i == 0) {
                ids = selectedClients.get(i).getKhid();
            } else {
                ids = ids + "!" + selectedClients.get(i).getKhid();
            }
        }
        return ids;
    }

    @Override
    public void OnRightButtonClick(View v) {
        // The salesman dialog opens only when at least one client is checked; otherwise a prompt
        // is toasted.
        if (selectedClients.size() > 0) {
            showSalesmanDialog();
        } else {
            ToastUtils.showShortToast(context, "请选择移交的客户");
        }
    }

    @Override
    public void onSuccess(int moduleCode, String responseContent) {
        // Message 0 goes out for every reply, including load-more pages that sent no message 1.
        handler.sendEmptyMessage(0);
        if (moduleCode == 2112814391) {
            //结束刷新
            refreshLayout.refreshFinish(0);
            refreshLayout.loadmoreFinish(0);
            HandOverClientListBean handOverClientListBean = JSON.parseObject(responseContent, HandOverClientListBean.class);
            String status = handOverClientListBean.getRet();
            // Only "1001" adds rows; "1004" and any other status show the retyy text, as a toast
            // or in the empty view.
            if (status.equals("1001")) {
                if (!TextUtils.isEmpty(handOverClientListBean.getPages())) {
                    // pages arrives as a string; an empty value leaves totalPages as it was.
                    totalPages = Integer.valueOf(handOverClientListBean.getPages());
                }
                // With pages "3", page 1 moves currentPage from 0 to 1 and page 3 moves it to 3,
                // after which onLoadMore stops requesting; it never goes past totalPages.
                if (currentPage < totalPages) {
                    currentPage = currentPage + 1;
                }
                // start is the first new index, so only appended rows get a false check state and
                // choices on earlier rows are kept.
                int start = clientList.size();
                clientList.addAll(handOverClientListBean.getData());
                //初始化新增项的选择状态
                for (int i = start; i < clientList.size(); i++) {
                    // getView and toggleChecked unbox this map's value for a position, so each row
                    // needs an entry before it is drawn or tapped.
                    adapter.getCheckedStates().put(i, false);
                }
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else if (status.equals("1004")) {
                // With rows already loaded the message is only toasted and the list stays visible;
                // with none, the list is swapped for the empty view showing that message.
                if (clientList.size() > 0) {
                    ToastUtils.showShortToast(context, handOverClientListBean.getRetyy());
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(handOverClientListBean.getRetyy());
                }
            } else {
                ToastUtils.showShortToast(context, handOverClientListBean.getRetyy());
            }
        } else if (moduleCode == 2111271046) {
            SalesmanListBean salesmanListBean = JSON.parseObject(responseContent, SalesmanListBean.class);
            // Each salesman becomes a map with "name" and "number" keys, the keys the dialog's
            // adapter and item click read.
            if (salesmanListBean.getRet().equals("1001")) {
                List<SalesmanListBean.SalesmanBean> list = salesmanListBean.getData();
                if (list != null) {
                    for (SalesmanListBean.SalesmanBean item : list) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", item.getYwyname());
                        map.put("number", item.getYwynumber());
                        salesmanList.add(map);
                    }
                    // The adapter exists only once the salesman dialog has been built.
                    if (salesmanAdapter != null) {
                        salesmanAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showShortToast(context, "搜索异常");
                }
            } else {
                ToastUtils.showShortToast(context, salesmanListBean.getRetyy());
            }
        } else if (moduleCode == 211291009) {
            HttpResultBean resultBean = JSON.parseObject(responseContent, HttpResultBean.class);
            // On success the list reloads from page 1, which also clears the check states and
            // selectedClients.
            if (resultBean.getRet().equals("1001")) {
                ToastUtils.showShortToast(context, resultBean.getRetyy());
                //重新加载列表
                loadClients(1);
            } else {
                ToastUtils.showShortToast(context, resultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int moduleCode) {
        // Every failed request hides the loading state and shows the network-error toast.
        handler.sendEmptyMessage(0);
        ToastUtils.showShortToast(context, R.string.net_err);
        // When a salesman search fails, showSalesmanDialog is called again and builds a new dialog
        // over the same salesmanList.
        if (moduleCode == 2111271046) {
            showSalesmanDialog();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_month_btn:
                // A tap toggles the one-month filter: "" or "2" becomes "1" and turns this button
                // blue, also turning the two-month button black when leaving "2", while "1"
                // returns to "" with black text; page 1 then reloads.
                switch (dateRange) {
                    case "":
                        //默认所有->一个月
                        dateRange = "1";
                        oneMonthButton.setTextColor(getResources().getColor(R.color.blue_public));
                        break;
                    case "1":
                        dateRange = "";
                        oneMonthButton.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case "2":
                        dateRange = "1";
                        oneMonthButton.setTextColor(getResources().getColor(R.color.blue_public));
                        twoMonthButton.setTextColor(getResources().getColor(R.color.black));
                        break;
                }
                loadClients(1);
                break;
            case R.id.two_month_btn:
                // Mirror of the one-month case: "" or "1" becomes "2", "2" returns to "", and the
                // one-month button turns black when leaving "1".
                switch (dateRange) {
                    case "":
                        //默认所有->两个月
                        dateRange = "2";
                        twoMonthButton.setTextColor(getResources().getColor(R.color.blue_public));
                        break;
                    case "1":
                        dateRange = "2";
                        twoMonthButton.setTextColor(getResources().getColor(R.color.blue_public));
                        oneMonthButton.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case "2":
                        dateRange = "";
                        twoMonthButton.setTextColor(getResources().getColor(R.color.black));
                        break;
                }
                loadClients(1);
                break;
            case R.id.tv_search:
                // Same search as a keyboard submit, but without hiding the keyboard or clearing
                // focus.
                searchClients(searchText.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, whose loadClients(1) sends the first request through
        // this presenter.
        initPresenter();
    }

    /**
     * 客户适配器
     */
    private class HandOverClientAdapter extends BaseAdapter {

        /**
         * Check state by list position, not by client; positions only match the current clientList
         * contents.
         */
        private HashMap<Integer, Boolean> checkedStates;
        private LayoutInflater inflater;
        /**
         * One holder field shared by every getView call; it refers only to the row currently being
         * bound.
         */
        private ViewHolder2 holder;
        private Context context;
        /**
         * The same list object as clientList, so rows added or cleared in the fragment show after
         * notifyDataSetChanged.
         */
        private ArrayList<HandOverClientListBean.HandOverClientBean> clients;

        public HandOverClientAdapter(Context context, ArrayList<HandOverClientListBean.HandOverClientBean> list) {
            this.inflater = LayoutInflater.from(context);
            this.clients = list;
            this.context = context;
            this.checkedStates = new HashMap<>();
        }

        public HashMap<Integer, Boolean> getCheckedStates() {
            return checkedStates;
        }

        public void clearChecked() {
            // Only indexes up to the current list size are reset. loadClients calls this after
            // clearing the list, so old keys stay in the map until onSuccess overwrites them on
            // reload.
            for (int i = 0; i < clients.size(); i++) {
                checkedStates.put(i, false);
            }
            selectedClients.clear();
        }

        public void toggleChecked(int position) {
            // The position's value is unboxed, so onSuccess or clearChecked must have seeded it; a
            // checked row's bean leaves selectedClients and an unchecked row's bean is added.
            if (checkedStates.get(position)) {
                checkedStates.put(position, false);
                selectedClients.remove(clients.get(position));
            } else {
                checkedStates.put(position, true);
                selectedClients.add(clients.get(position));
            }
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final HandOverClientListBean.HandOverClientBean item = clients.get(position);
            // New rows are inflated once and their views cached in the tag; recycled rows reuse
            // the cached holder.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_handover_client, null);
                holder.companyText = (TextView) convertView.findViewById(R.id.company_show);
                holder.salesmanText = (TextView) convertView.findViewById(R.id.salesman_show);
                holder.checkBox = convertView.findViewById(R.id.cb_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // The checkbox is set from the map on every bind because a recycled row still shows
            // the state of the row it last displayed.
            holder.checkBox.setChecked(checkedStates.get(position));
            holder.companyText.setText(item.getKhmc());
            // The second text view is filled from getKhquyu.
            holder.salesmanText.setText(item.getKhquyu());
            return convertView;
        }

        class ViewHolder2 {
            TextView companyText;
            TextView salesmanText;
            CheckBox checkBox;
        }
    }

    /**
     * 刷新事务监听器
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            LogUtils.debugWithTag(TAG, "currentPage:" + currentPage);
            LogUtils.debugWithTag(TAG, "pages:" + totalPages);
            // Once every page has been received the gesture is closed with a notice and no
            // request; otherwise the next page is requested and onSuccess closes the gesture.
            if (currentPage == totalPages) {
                ToastUtils.showShortToast(context, R.string.load_more_alert);
                pullToRefreshLayout.loadmoreFinish(0);
            } else {
                loadClients(currentPage + 1);
            }
        }

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down refresh is refused and closed at once; the list reloads through search,
            // the month buttons, a transfer or showing the fragment again.
            ToastUtils.showShortToast(context, "不支持下拉刷新");
            pullToRefreshLayout.refreshFinish(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hand_over, container, false);
        titleBar = (DefaultTitleView) view.findViewById(R.id.v_title_bar);
        searchView = (SearchView) view.findViewById(R.id.sv_search);
        searchButton = (TextView) view.findViewById(R.id.tv_search);
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // Same inner-field lookup as in the salesman dialog; loadClients reads the search term
        // from this field.
        searchText = (TextView) searchView.findViewById(searchTextId);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (ListView) view.findViewById(R.id.lv_content);
        emptyLayout = (LinearLayout) view.findViewById(R.id.not_record_view);
        emptyText = (TextView) view.findViewById(R.id.not_record_show);
        oneMonthButton = (TextView) view.findViewById(R.id.one_month_btn);
        twoMonthButton = (TextView) view.findViewById(R.id.two_month_btn);

        oneMonthButton.setOnClickListener(this);
        twoMonthButton.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
        searchButton.setOnClickListener(this);

        //标题
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle("客户移交");
        // The right title button is the transfer entry point, handled by OnRightButtonClick.
        titleBar.setRightTitle("移交");
        titleBar.setOnRightButtonClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        //配置ListView
        adapter = new HandOverClientAdapter(context, clientList);
        // The adapter is built on clientList before the first load because loadClients(1) calls
        // clearChecked on it.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        //加载内容
        loadClients(1);
        return view;
    }

    /**
     * Item点击监听
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggling updates both the check state and selectedClients; notifyDataSetChanged then
            // redraws the checkbox.
            adapter.toggleChecked(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads page 1, which drops any selection made before the
        // fragment was hidden.
        if (!hidden) {
            loadClients(1);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Same flow as the dialog's submit: empty queries do nothing, and the search runs only
        // when the input method service is available.
        if (query.length() > 0) {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                //执行搜索
                searchClients(query);
            }
            //清除焦点
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false keeps the SearchView's default handling of typed text.
        return false;
    }
}

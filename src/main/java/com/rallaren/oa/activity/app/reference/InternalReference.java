/*
 * Shows a paged, searchable list of documents fetched through ApprovalApi, whose replies come back
 * to onSuccess or onFailure keyed by request code. Pull-up appends the next page using the maxId
 * cursor, and pull-down prepends newer items using the minId cursor, but only outside search mode.
 * Shared state (id, maxId, minId, totalPages, searching, dataList) is reset by reloadList and
 * advanced only in onSuccess. Tapping a row downloads that item's PDF by fid with FinalHttp and
 * hands the saved file to SignUtils.showFile, with at most one download running at a time.
 */
package com.rallaren.oa.activity.app.reference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.reference.InternalReferenceBean;
import com.rallaren.oa.bean.app.reference.InternalReferenceListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.ServerAddress;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;
import app.approval.ApprovalApi;
import app.config.CodeTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 内部资料列表
 */
public class InternalReference extends MyBaseActivity implements
        SearchView.OnQueryTextListener, CodeTable, ResultCallback {
    private final static String LOG_TAG = "InternalReference";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    /**
     * 搜索输入框
     */
    @ViewInject(id = R.id.et_search)
    SearchView searchView;
    /**
     * Not injected: initViews fills it from the SearchView's internal text field, so it is null
     * until initViews has run.
     */
    TextView searchText;
    @ViewInject(id = R.id.lv_plan)
    ListView listView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshView;

    /**
     * The click attribute routes taps on this view to the onClick method below, matched by name.
     */
    @ViewInject(id = R.id.tv_search, click = "onClick")
    TextView searchButton;

    /**
     * 控制pdf文件下载线程
     */
    private HttpHandler<File> downloadHandler = null;
    /**
     * 搜索关键字
     */
    private String keyword = "";
    private ItemAdapter adapter;
    private FinalHttp http;
    private SharedPreferences prefs;
    private OaApplication app;
    private ApprovalApi api;
    /**
     * The adapter holds this same list instance, so adding here and then calling
     * notifyDataSetChanged updates the screen; replacing the list object would detach it from the
     * adapter.
     */
    private List<InternalReferenceBean> dataList = new ArrayList<>();
    private InternalReferenceListBean listBean;
    /**
     * 当前页
     */
    private int id = 0;
    /**
     * 上拉加载更多时使用的Maxid
     */
    private String maxId = null;
    /**
     * 下拉刷新时使用的Maxid
     */
    private String minId = null;
    /**
     * 总页数
     */
    private int totalPages = 0;
    /**
     * Chooses which request reloadList and onLoadMore send (search or plain list) and turns
     * pull-down refresh into a no-op.
     */
    private boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_internal_reference);
        LogUtils.debugWithTag(LOG_TAG, "onCreate");
        // reloadList uses api, app, prefs and adapter, so both init methods must run before it.
        initData();
        initViews();
        // 加载数据
        reloadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running download so its callbacks do not keep working after the activity is
        // gone.
        if (downloadHandler != null) {
            downloadHandler.stop();
        }
        LogUtils.debugWithTag(LOG_TAG, "onDestroy");
    }

    private void initData() {
        http = new FinalHttp();
        // The "username" value is sent with every list request; a missing entry sends "".
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        api = new ApprovalApi(this);
    }

    private void initViews() {
        // 设置dialog返回键监听
        progressDialog.setOnKeyListener(new BackKeyListener());
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.jync);
        // 取搜索框内的输入框控件
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchText = (TextView) searchView.findViewById(searchTextId);
        searchView.setOnQueryTextListener(this);
        // listView事件
        listView.setOnItemClickListener(new ItemClickListener());
        // 下拉刷新，上拉加载
        refreshView.setOnRefreshListener(new PullRefreshListener());
        adapter = new ItemAdapter(InternalReference.this, dataList);
        listView.setAdapter(adapter);
    }

    /**
     * 重新加载列表数据（新的查询结果）
     */
    private void reloadList() {
        // 重置分页参数
        id = 0;
        // Clearing maxId and minId makes onLoadMore and onRefresh behave as on a first load; id
        // and totalPages restart the page counting.
        maxId = null;
        minId = null;
        totalPages = 0;
        dataList.clear();
        adapter.notifyDataSetChanged();
        // Message 1 here is paired with message 0 sent in onSuccess and onFailure.
        progressHandler.sendEmptyMessage(1);
        // The first page is always asked for as page "1" with an empty cursor and direction "up";
        // search replies come back as 18951640, plain-list replies as 18951603.
        if (searching)
            api.findJyncNews(18951640, app.getBASE_URL3(), prefs.getString("username", ""), "1", "", "up", keyword);
        else
            api.loadJyncList(18951603, app.getBASE_URL3(), prefs.getString("username", ""), "1", "", "up");
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        LogUtils.debugWithTag(LOG_TAG, response);
        progressHandler.sendEmptyMessage(0);
        // Both indicators are finished on every reply, whichever gesture or reload started the
        // request.
        refreshView.refreshFinish(0);
        refreshView.loadmoreFinish(0);
        listBean = JSON.parseObject(
                response, InternalReferenceListBean.class);
        // Plain-list page: its items are appended. Return code "1001" is success; "1002" and
        // "1004" show the server text; any other code is ignored silently.
        if (requestCode == 18951603) {
            String retCode = listBean.getRet();
            if (retCode.equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getPages()))
                    totalPages = Integer.valueOf(listBean.getPages());
                // id counts loaded pages, capped at totalPages; with pages "3" it goes 1, 2, 3,
                // and later replies leave it at 3.
                if (id < totalPages) id++;
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    // The first page seeds both cursors, maxId for the next pull-up and minId for
                    // pull-down; later pages move only maxId.
                    if (id == 1) {
                        maxId = listBean.getMaxid();
                        minId = listBean.getMaxid();
                    } else {
                        maxId = listBean.getMaxid();
                    }
                }
                dataList.addAll(listBean.getData());
                adapter.notifyDataSetChanged();
            } else if (retCode.equals("1002") || retCode.equals("1004")) {
                Toast.makeText(InternalReference.this, listBean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == 18951604) {
            if (listBean.getRet().equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getMaxid()))
                    minId = listBean.getMaxid();
                dataList.addAll(0, listBean.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(InternalReference.this, listBean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == 18951640) {
            if (listBean.getRet().equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getPages()))
                    totalPages = Integer.valueOf(listBean.getPages());
                if (id < totalPages) id++;
                if (!TextUtils.isEmpty(listBean.getMaxid()))
                    maxId = listBean.getMaxid();
                dataList.addAll(listBean.getData());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        // Passing 1 rather than 0 marks both indicators as failed.
        refreshView.refreshFinish(1);
        refreshView.loadmoreFinish(1);
        Toast.makeText(InternalReference.this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onQueryTextChange(String arg0) {
        // 当输入框为空，按全部查询，直接重新加载列表
        // 输入框改变，将新值赋于搜索关键字
        keyword = searchText.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            searching = false;
            reloadList();
        }
        LogUtils.debugWithTag(LOG_TAG, "---onQueryTextChange----" + arg0 + "--currentPage--" + id);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        // An empty submit is ignored. Otherwise the keyboard is hidden and the submitted text
        // restarts the list from page 1 in search mode.
        if (arg0.length() > 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                keyword = arg0;
                searching = true;
                reloadList();
            }
            searchView.clearFocus();
        }
        // Returning true marks the submit as handled.
        return true;
    }

    /**
     * The search button reads the text field directly; empty text shows an alert and sends no
     * request.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.tv_search) {
            keyword = searchText.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShortToast(this, R.string.query_alert2);
                return;
            } else {
                searching = true;
            }
            // 加载数据
            reloadList();
        }
    }

    /**
     * 下载文件，打开文件
     *
     * @param url      下载文件的url
     * @param fileName 保存文件的路径
     */
    private void downloadFile(String url, String fileName) {
        Toast.makeText(InternalReference.this, R.string.loading, Toast.LENGTH_SHORT)
                .show();
        progressHandler.sendEmptyMessage(1);
        downloadHandler = http.download(
                url, fileName, true, new AjaxCallBack<File>() {
                    @Override
                    public void onSuccess(File file) {
                        progressHandler.sendEmptyMessage(0);
                        downloadHandler = null;
                        SignUtils.showFile(InternalReference.this, file.getPath(), file.getName());
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        progressHandler.sendEmptyMessage(0);
                        downloadHandler = null;
                        if (!TextUtils.isEmpty(strMsg)) {
                            // This message text is compared to tell a cancel made through stop()
                            // apart from a real error; an empty or any other message shows the
                            // generic error.
                            if (strMsg.equals("user stop download thread"))
                                Toast.makeText(InternalReference.this,
                                        R.string.cancel_open, Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(InternalReference.this,
                                        R.string.get_content_err, Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(InternalReference.this,
                                    R.string.get_content_err, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        LogUtils.debugWithTag("下载文件", "进度：" + count);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogUtils.debugWithTag("下载文件", "开始下载！");
                    }
                }
        );
    }

    /**
     * Consumes only the back key: it stops any running download, clears the handler and closes the
     * dialog. Other keys return false and pass through.
     */
    class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (downloadHandler != null) {
                    downloadHandler.stop();
                    downloadHandler = null;
                    LogUtils.debugWithTag(LOG_TAG, "停止下载！");
                }
                progressDialog.dismiss();
                return true;
            }
            return false;
        }
    }

    /**
     * 下拉刷新，上拉加载
     */
    private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // When maxId is empty, no page with a cursor has loaded yet. The plain list then asks
            // for page "1" again, and search asks for page id+1 without a cursor.
            if (!searching) {
                if (TextUtils.isEmpty(maxId)) {
                    api.loadJyncList(18951603, app.getBASE_URL3(),
                            prefs.getString("username", ""), "1", "", "up");
                } else {
                    // Once every page is loaded (e.g. totalPages 3 and id 3), only the alert is
                    // shown and the indicator is finished here, since no request will reach
                    // onSuccess.
                    if (id == totalPages) {
                        Toast.makeText(InternalReference.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.loadmoreFinish(0);
                    } else {
                        // Otherwise the next page number is id+1, sent together with the maxId
                        // cursor.
                        api.loadJyncList(18951603, app.getBASE_URL3(),
                                prefs.getString("username", ""), (id + 1) + "", maxId, "up");
                    }
                }
            } else {
                if (TextUtils.isEmpty(maxId)) { //第一次
                    api.findJyncNews(18951640, app.getBASE_URL3(), prefs.getString("username", ""),
                            (id + 1) + "", "", "up", keyword);
                } else {
                    if (id == totalPages) {
                        Toast.makeText(InternalReference.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.loadmoreFinish(0);
                    } else {
                        api.findJyncNews(18951640, app.getBASE_URL3(), prefs.getString("username", ""),
                                (id + 1) + "", maxId, "up", keyword);
                    }
                }
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Search mode has no pull-down: the indicator is finished at once.
            if (searching)
                refreshView.refreshFinish(0);
            else {
                // Plain mode sends the current page number and the minId cursor with direction
                // "down" (empty if unset); the reply arrives as 18951604.
                if (TextUtils.isEmpty(minId)) {
                    api.loadJyncList(18951604, app.getBASE_URL3(),
                            prefs.getString("username", ""), id + "", "", "down");
                } else {
                    api.loadJyncList(18951604, app.getBASE_URL3(),
                            prefs.getString("username", ""), id + "", minId, "down");
                }
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The click position indexes dataList directly, which matches the adapter rows because
            // no header views are added here.
            InternalReferenceBean entity = dataList.get(arg2);
            // Only one download at a time: a tap during a download shows an alert instead.
            if (downloadHandler == null) {
                // 获取下载文件
                String url = ServerAddress.getBaseUrl(5, prefs)
                        + "gy/surveys.ashx?requestflag=jyncfile&fid=" + entity.getFid();
                // The file is named after the fid, so tapping the same item again writes to the
                // same path.
                String fileName = FileUtils2.getDownloadDir(InternalReference.this)
                        + entity.getFid() + ".pdf";
                downloadFile(url, fileName);
            } else {
                Toast.makeText(InternalReference.this, R.string.download_alert2,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The rows show each item's title and creation time, using the view-holder pattern so recycled
     * rows skip findViewById.
     */
    private class ItemAdapter extends BaseAdapter {

        private Context context;
        /**
         * This initial list is replaced by the constructor argument, so the adapter always works
         * on the activity's dataList.
         */
        private List<InternalReferenceBean> items = new ArrayList<>();

        public ItemAdapter(Context context, List<InternalReferenceBean> items) {
            this.context = context;
            this.items = items;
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
        public long getItemId(int id) {
            // The row position is used as the item id.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_internal_reference,
                        null);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_mriqi);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_msgtitle);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses its holder from the tag; both texts are reset for every
                // position below.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).getTitle());
            holder.dateView.setText(items.get(position).getCreatetime());
            return convertView;
        }

        class ViewHolder {
            TextView dateView;
            TextView titleView;
        }
    }
}

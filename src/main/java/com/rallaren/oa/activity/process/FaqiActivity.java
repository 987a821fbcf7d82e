/*
 * Lists the current user's processes of type "2", or search results, in a pull-to-refresh list.
 * Requests go through ProcessApi with this activity as the callback, and onSuccess tells responses
 * apart by request code. Pulling up appends the next page at the bottom, and pulling down puts
 * newer items at the top. Paging state (loadedPages, totalPages, lastId, firstId) is kept between
 * calls. When the "type_back0" extra is set, the screen shows search results from the intent's
 * filter extras and paging is turned off. Tapping a row opens its detail screen, and an OK result
 * removes that row.
 */
package com.rallaren.oa.activity.process;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.process.ProcessApi;
import app.config.CodeTable;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ProcessInitiateAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class FaqiActivity extends MyBaseActivity implements
        DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback {

    private static final String TAG = "FaqiActivity";

    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private DefaultTitleView titleView;
    @ViewInject(id = R.id.empty_no)
    EmptyView emptyView;
    /**
     * Holds the most recently parsed response of any request code.
     */
    private ProcessListBean listBean;
    /**
     * The adapter is given this same list instance, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<ProcessBean> processes = new ArrayList<ProcessBean>();
    private ProcessInitiateAdapter adapter;
    private OaApplication app;
    private ProcessApi requestHelper;
    private SharedPreferences prefs;
    private int loadedPages = 0;//下拉加载使用
    private String lastId = null, firstId = null;//下拉加载使用
    /**
     * Taken from the server's "pages" field. It stays 0 until a first-page or load-more response
     * carries one.
     */
    private int totalPages = 0;
    /**
     * A non-empty value puts the screen in search mode, where both pull gestures only show a
     * toast.
     */
    private String typeBack;
    private String deviceId;

    /**
     * Set on each row tap and read back in onActivityResult to pick the row to remove.
     */
    private int selectedIndex = 0;  //用于删除数据使用

    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//上拉，查看旧的消息，就是拉到了底部
            if (!TextUtils.isEmpty(typeBack)) {
                Toast.makeText(FaqiActivity.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                pullToRefreshLayout.loadmoreFinish(1);
            } else {
                // lastId is set only by a successful append response with a maxid, so it is empty
                // before the first page has loaded.
                if (TextUtils.isEmpty(lastId)) {//很大的可能没有消息
                    pullToRefreshLayout.loadmoreFinish(1);
                } else {
                    // For example, with 3 pages loaded out of 3, no request is sent and the footer
                    // is closed with code 0.
                    if (loadedPages == totalPages) {
                        Toast.makeText(FaqiActivity.this, R.string.load_more_alert,
                                Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.loadmoreFinish(0);
                    } else {
                        // Request code 172251541 marks an append-to-bottom load and is handled in
                        // onSuccess. The next page number is loadedPages + 1.
                        requestHelper.listProcessByType(
                                172251541, app.getBASE_URL3(), "2", prefs.getString("username", ""),
                                "", String.valueOf(loadedPages + 1), lastId, deviceId, "up", "");
                    }
                }
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//下拉，刷新数据，查找新的消息
            if (!TextUtils.isEmpty(typeBack)) {
                Toast.makeText(FaqiActivity.this, R.string.search_not_refresh, Toast.LENGTH_SHORT).show();
                refreshLayout.refreshFinish(1);
            } else {
                // Both branches send direction "down" and the current loadedPages. They differ
                // only in passing firstId, which is empty before any load.
                if (TextUtils.isEmpty(firstId)) {
                    requestHelper.listProcessByType(
                            172262305, app.getBASE_URL3(), "2", prefs.getString("username", ""),
                            "", String.valueOf(loadedPages), "", deviceId, "down", "");
                } else {
                    requestHelper.listProcessByType(
                            172262305, app.getBASE_URL3(), "2", prefs.getString("username", ""),
                            "", String.valueOf(loadedPages), firstId, deviceId, "down", "");
                }
            }
        }
    }

    private void loadProcessList() {
        // Message 1 goes to progressHandler before a request and message 0 after any response. This is
        // assumed to show and hide progress.
        progressHandler.sendEmptyMessage(1);
        // Requests page "1" with no last id under the append code. Its response therefore goes
        // through the load-more branch, which raises loadedPages from 0 to 1.
        requestHelper.listProcessByType(
                172251541, app.getBASE_URL3(), "2", prefs.getString("username", ""), "", "1", "", deviceId, "up", "");
    }

    private void initViews() {
        // The "config" preferences supply the "username" sent with every request, with "" when
        // none is stored.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        app = (OaApplication) getApplication();
        requestHelper = new ProcessApi(this);

        emptyView.setEmptyImageView(R.drawable.image_public_1004);
        emptyView.setNoMessageText(getResources().getString(R.string.no_data));

        // The value from AppUtils.getVersionName is what every request in this screen sends as
        // deviceId.
        deviceId = AppUtils.getVersionName(this);

        listView = (ListView) findViewById(R.id.lv_process);
        titleView = (DefaultTitleView) findViewById(R.id.v_title_bar);
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(getString(R.string.process_tab_fq));
        titleView.setRightIcon(R.drawable.ic_search);
        titleView.setOnRightButtonClickListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new RefreshListener());//下拉刷新实现监听器
        /*初始化footerview*/
        ListViewUtils.addRefreshFooter(this, listView);
        //设置listview
        adapter = new ProcessInitiateAdapter(this, processes);
        // The adapter is set after the refresh footer is added to the ListView.
        listView.setAdapter(adapter);
    }

    private void loadSearchResults() {//加载搜索结果
        // Each search filter is read from this activity's intent. A missing extra is passed to
        // findProcess as null.
        String procname = getIntent().getStringExtra("procname");
        String postren = getIntent().getStringExtra("postren");
        String deg = getIntent().getStringExtra("deg");
        String bdate = getIntent().getStringExtra("bdate");
        String edate = getIntent().getStringExtra("edate");
        progressHandler.sendEmptyMessage(1);
        requestHelper.findProcess(
                17228926, app.getBASE_URL3(), "2", prefs.getString("username", ""), procname, postren, bdate, edate, deg, deviceId);
    }

    @Override
    public void OnRightButtonClick(View view) {//搜索
        // The search screen is started with "type12345" set to "2", and this screen closes.
        Intent intent = new Intent(FaqiActivity.this, SearchProcessActivity.class);
        intent.putExtra("type12345", "2");
        startActivity(intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled and swallows the Back key, so only its button, which also
     * finishes the activity, closes it. It is skipped when the activity is already finishing, so
     * no window is added to a screen that is going away.
     */
    public void showErrorDialog(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(R.string.back_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * 滚动listview到底部
     */
    public void scrollToBottom() {
        listView.clearFocus();
        // The selection is posted so it runs after the list has laid out. It moves to count minus
        // 5, e.g. 20 rows selects position 15.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getAdapter().getCount() - 5);
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, final String success) {
        LogUtils.debugWithTag(TAG, success);
        // Progress is hidden for every request code, before the response is parsed.
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 172251541) {//首次加载及上拉加载更多
            refreshLayout.loadmoreFinish(0);
            listBean = JSON.parseObject(success, ProcessListBean.class);
            String ret = listBean.getRet();
            // Only "1001" changes the list. "1002" and "1004" show the server's retyy text, and
            // any other ret is dropped without feedback.
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getPages())) {
                    // For example, pages "3" gives totalPages 3. The guard below raises
                    // loadedPages only while it is below that, so the first page moves it from 0
                    // to 1.
                    totalPages = Integer.valueOf(listBean.getPages());
                }
                if (loadedPages < totalPages) {
                    loadedPages++;
                }
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    // On the first page, maxid becomes both the bottom marker and the top marker.
                    // Later pages move only lastId.
                    if (loadedPages == 1) {
                        lastId = listBean.getMaxid();
                        firstId = listBean.getMaxid();
                    } else {
                        lastId = listBean.getMaxid();
                    }
                }
                // New rows go to the end in response order.
                for (int i = 0; i < listBean.getData().size(); i++) {
                    processes.add(listBean.getData().get(i));
                }
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1002") || ret.equals("1004")) {
                Toast.makeText(FaqiActivity.this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 172262305) {//下拉刷新，新数据插入到列表顶部
            refreshLayout.refreshFinish(0);
            listBean = JSON.parseObject(success, ProcessListBean.class);
            String ret = listBean.getRet();
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    firstId = listBean.getMaxid();
                }
                for (int i = 0; i < listBean.getData().size(); i++) {
                    // Each item goes in at index 0, so a batch [a, b, c] ends up at the top as c,
                    // b, a.
                    processes.add(0, listBean.getData().get(i));
                }
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1002") || ret.equals("1004")) {
                Toast.makeText(FaqiActivity.this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 17228926) {//搜索结果
            // The search branch neither closes a refresh or load-more gesture nor changes the
            // paging fields.
            listBean = JSON.parseObject(success, ProcessListBean.class);
            String ret = listBean.getRet();
            if (ret.equals("1001")) {
                // Search results replace the current list, so a reload in onRestart shows them
                // only once.
                processes.clear();
                for (int i = 0; i < listBean.getData().size(); i++) {
                    processes.add(listBean.getData().get(i));
                }
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1002") || ret.equals("1004")) {
                Toast.makeText(FaqiActivity.this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }

        }

    }


    @Override
    public void onFailure(int code) {//异常走的方法
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
        // Both the refresh and load-more indicators are closed with code 1, because the callback
        // does not say which kind of request failed.
        refreshLayout.refreshFinish(1);
        refreshLayout.loadmoreFinish(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 908 is the code used when a row is opened. Only an OK result removes the row at the
        // index saved at tap time.
        if (requestCode == 908 && resultCode == RESULT_OK) {
            processes.remove(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqi);
        LogUtils.debugWithTag(TAG, "onCreate");
        initViews();

        // The "type_back0" extra decides which load runs first. An empty value loads the normal
        // paged list.
        typeBack = getIntent().getStringExtra("type_back0");
        if (TextUtils.isEmpty(typeBack)) {
            loadProcessList();
        } else {
            loadSearchResults();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // The tapped item's pid is passed to the detail screen as "onclick_pid".
                String pid = processes.get(position).getPid();
                LogUtils.info("点击事件的pid==" + pid);
                Intent intent = new Intent(FaqiActivity.this, FaqiInfoActivity.class);
                intent.putExtra("onclick_pid", pid);
                startActivityForResult(intent, 908);
            }
        });
    }

    @Override
    protected void onRestart() {
        // Returning to this screen reloads only search results. The normal list is kept as it is.
        typeBack = getIntent().getStringExtra("type_back0");
        if (!TextUtils.isEmpty(typeBack)) {
            loadSearchResults();
        }
        super.onRestart();
    }
}

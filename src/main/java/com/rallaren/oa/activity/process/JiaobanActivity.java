/*
 * Shows the type "5" process list for the stored user, either as pages fetched through ProcessApi
 * or as search results, depending on whether the intent carries a "type_back0" extra. Every reply
 * comes to onSuccess or onFailure. onSuccess parses it into ProcessListBean, adds the items to
 * dataList (the same list the adapter draws) and updates the paging state: currentPage,
 * totalPages, maxId and downMaxId. ProcessRefreshListener reads that state to build the next
 * load-more request ("up" with maxId) or refresh request ("down" with downMaxId). The search
 * button opens SearchProcessActivity, and onRestart repeats the search when the extra is present.
 */
package com.rallaren.oa.activity.process;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ProcessListAdapter2;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

//交办 activity
public class JiaobanActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
        CodeTable,ResultCallback{
    private static final String TAG = "JiaobanActivity";
    private DefaultTitleView titleView;//title
    private ProcessListAdapter2 adapter;//adapter
    private SharedPreferences prefs;
    private OaApplication app;
    private ListView listView;//listview
    private ProcessApi processApi;
    private PullToRefreshLayout refreshLayout;//刷新
    private ProcessListBean responseBean;
    private String deviceId;
    private String backType;
    /**
     * Counts pages already loaded. onSuccess raises it only while it is below totalPages, so with
     * pages "3" it goes 0→1→2→3 and then stays at 3.
     */
    private int currentPage = 0;//上拉加载的当前页
    /**
     * Cursor sent with each load-more request and replaced by every page reply that carries a
     * maxid; while it is empty, onLoadMore makes no request.
     */
    private String maxId = null;//上拉加载的maxid
    /**
     * Seeded from the first page reply, then replaced by each refresh reply that carries a maxid;
     * it is sent with every "down" request.
     */
    private String downMaxId = null;//下拉刷新的maxid
    /**
     * Parsed from the reply's pages string; stays 0 until a page reply with a non-empty value
     * arrives.
     */
    private int totalPages = 0;//总页数
    /**
     * The same list object is handed to the adapter, so every change here needs
     * notifyDataSetChanged to show, and item clicks index into it by position.
     */
    private List<ProcessBean> dataList = new ArrayList<>();
    @ViewInject(id = R.id.empty_no)
    EmptyView emptyView;//显示空页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jiaoban);

        LogUtils.debugWithTag(TAG,"onCreate");

        // Must run before either load and before the click listener is set, because the loads use
        // processApi, prefs and app, and the listener uses listView, all of which initViews
        // assigns.
        initViews();
        backType = getIntent().getStringExtra("type_back0");
        // A missing or empty extra means the normal paged list; any other value selects search
        // mode, which also makes the pull gestures refuse to load.
        if(TextUtils.isEmpty(backType)){
            loadFirstPage();//请求第一页数据
        }else{
            loadSearchResult();//请求搜索结果
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pid = dataList.get(position).getPid();
                LogUtils.debugWithTag(TAG,"点击事件的pid=="+pid);

                // The detail screen receives only the clicked item's pid, under the key
                // "onclick_pid".
                Intent intent = new Intent(JiaobanActivity.this,JiaobanInfoActivity.class);
                intent.putExtra("onclick_pid",pid);
                startActivity(intent);
            }
        });
    }

    //获取数据(请求第一次传递过来的数据 ,网络请求)
    private void loadFirstPage(){

        // Shows the progress indicator; every response path sends message 0 to hide it again, on
        // success in onSuccess and on network error in onFailure.
        progressHandler.sendEmptyMessage(1);
        // Requests page "1" in the "up" direction with an empty maxid, so the server supplies the
        // first maxid; the reply arrives in onSuccess under code 172251541.
        processApi.listProcessByType(172251541,app.getBASE_URL3(),"5",
                prefs.getString("username",""),"","1",
                "",deviceId,"up","");
    }


    //初始化视图
    private void initViews() {
        // The "config" preferences supply the "username" that is read again for every request.
        prefs = getSharedPreferences("config",MODE_PRIVATE);
        app = (OaApplication) getApplication();
        // The value returned by AppUtils.getVersionName is stored here and passed along with every
        // request.
        deviceId = AppUtils.getVersionName(this);

        listView = (ListView) findViewById(R.id.lv_process);
        // 首先设置 图片 文字 然后设置显示
        emptyView.setEmptyImageView(R.drawable.image_public_1004);
        emptyView.setNoMessageText(getResources().getString(R.string.empty_no));
        // The empty view stays hidden until a first-page reply arrives with zero items.
        emptyView.setVisibility(View.GONE);

        // This activity is handed to ProcessApi as its ResultCallback.
        processApi = new ProcessApi(this);
        titleView = (DefaultTitleView) findViewById(R.id.v_title_bar);
        titleView.initViewsVisible(true,true,false,false);
        titleView.setRightIcon(R.drawable.ic_search);
        titleView.setOnRightButtonClickListener(this);
        titleView.setAppTitle(getString(R.string.process_tab_tb));
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new ProcessRefreshListener());
        ListViewUtils.addRefreshFooter(JiaobanActivity.this, listView);
        // TYPE_HANDOVER selects the adapter's layout mode for this list; the adapter shares
        // dataList rather than holding its own items.
        adapter = new ProcessListAdapter2(this,dataList, ProcessListAdapter2.TYPE_HANDOVER);
        listView.setAdapter(adapter);
    }

    //交办的搜索结果
    private void loadSearchResult(){
        // Filters passed from the search screen; an extra that was not put arrives as null and is
        // passed on unchanged.
        String procname = getIntent().getStringExtra("procname");
        String postren = getIntent().getStringExtra("postren");
        String deg = getIntent().getStringExtra("deg"); //处理状态
        String bdate = getIntent().getStringExtra("bdate");//开始时间
        String edate = getIntent().getStringExtra("edate");//结束时间
        progressHandler.sendEmptyMessage(1);
        // The search reply only appends items and leaves the paging state untouched, which is why
        // both pull gestures are refused in search mode.
        processApi.findProcess(17228926,app.getBASE_URL3(),"5",
                prefs.getString("username",""),procname,postren,bdate,edate,deg,deviceId);
    }

    @Override
    public void OnRightButtonClick(View v) {
        // "type12345" = "5" tells the search screen which list to search. finish() removes this
        // screen, so the search screen starts the next list.
        Intent intent = new Intent(JiaobanActivity.this,SearchProcessActivity.class);
        intent.putExtra("type12345","5");
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(int code, String msg) {
        LogUtils.debugWithTag(TAG,msg);
        // The progress indicator is hidden before the branches run, so it closes for every reply
        // code, including codes no branch handles.
        progressHandler.sendEmptyMessage(0);
        // All successful responses come through onSuccess, and the request code picks the branch:
        // 172251541 is the first page or load-more, 172262305 is pull-down refresh, 17228926 is
        // search.
        if (code == 172251541){//上拉加载
            // Also runs after the first-page load even though no pull happened.
            refreshLayout.loadmoreFinish(0);
            responseBean = com.alibaba.fastjson.JSON.parseObject(msg,ProcessListBean.class);
            String retCode = responseBean.getRet();
            // Only a "1001" reply changes data or paging. "1002" and "1004" show the server's
            // retyy text, and any other ret is ignored without a message.
            if (retCode.equals("1001")){
                if (!TextUtils.isEmpty(responseBean.getPages())){
                    totalPages = Integer.valueOf(responseBean.getPages());
                }
                if (currentPage < totalPages){
                    currentPage = currentPage + 1;
                }
                if (!TextUtils.isEmpty(responseBean.getMaxid())){
                    // currentPage equals 1 only after the first page, so both cursors are seeded
                    // and the empty view is decided once; later pages move only maxId.
                    if (currentPage == 1) {
                        maxId = responseBean.getMaxid();
                        downMaxId = responseBean.getMaxid();
                        int size = responseBean.getData().size();
                        if(size == 0){
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }else{
                        maxId = responseBean.getMaxid();
                    }
                }

                // Items are appended in reply order after the ones already shown.
                for (int i = 0;i < responseBean.getData().size();i++){
                    dataList.add(responseBean.getData().get(i));
                }
                adapter.notifyDataSetChanged();
            }else if (retCode.equals("1002") || retCode.equals("1004")){
                Toast.makeText(JiaobanActivity.this,responseBean.getRetyy(),Toast.LENGTH_SHORT).show();
            }

        }else if (code == 172262305){//下拉刷新
            refreshLayout.refreshFinish(0);
            responseBean = com.alibaba.fastjson.JSON.parseObject(msg,ProcessListBean.class);
            String retCode = responseBean.getRet();
            if (retCode.equals("1001")){

                if (!TextUtils.isEmpty(responseBean.getMaxid())){
                    // The next pull-down sends this newer cursor instead of the one from the first
                    // page.
                    downMaxId = responseBean.getMaxid();
                }

                for (int i = 0;i < responseBean.getData().size();i++){
                    // Inserting each item at index 0 reverses the reply's order: a reply [A, B]
                    // placed in front of [X] gives [B, A, X].
                    dataList.add(0,responseBean.getData().get(i));
                }
                adapter.notifyDataSetChanged();

            }else if (retCode.equals("1002") || retCode.equals("1004")){
                Toast.makeText(JiaobanActivity.this,responseBean.getRetyy(),Toast.LENGTH_SHORT).show();
            }
        }else if (code == 17228926){//搜索结果
            // No refresh or load-more animation is finished here, because the search is started
            // directly and not by a pull gesture.
            responseBean = com.alibaba.fastjson.JSON.parseObject(msg,ProcessListBean.class);
            String retCode = responseBean.getRet();
            if (retCode.equals("1001")){

                for (int i = 0;i < responseBean.getData().size();i++){
                    dataList.add(responseBean.getData().get(i));
                }
                adapter.notifyDataSetChanged();

            }else if (retCode.equals("1002") || retCode.equals("1004")){
                Toast.makeText(JiaobanActivity.this,responseBean.getRetyy(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int code) {
        // The failing request could be any of the three, so the progress indicator and both pull
        // animations are ended, with status 1.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(JiaobanActivity.this,R.string.net_err,Toast.LENGTH_SHORT).show();
        refreshLayout.refreshFinish(1);
        refreshLayout.loadmoreFinish(1);
    }
    //刷新监听
    private class ProcessRefreshListener implements PullToRefreshLayout.OnRefreshListener{
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//加载
            if (!TextUtils.isEmpty(backType)){
                Toast.makeText(JiaobanActivity.this,R.string.load_more_alert,Toast.LENGTH_SHORT).show();
                pullToRefreshLayout.loadmoreFinish(1);
            }else {
                // With no maxId, the first page has not loaded successfully yet, so the pull is
                // finished here without a request.
                if (!TextUtils.isEmpty(maxId)){
                    // All known pages are loaded. For example, with pages "3", after three replies
                    // currentPage is 3 and equals totalPages.
                    if (currentPage == totalPages){
                        Toast.makeText(JiaobanActivity.this,R.string.load_more_alert,Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.loadmoreFinish(0);
                    }else{
                        // Asks for the page after currentPage with the current maxId; the reply's
                        // handler then raises currentPage by one.
                        processApi.listProcessByType(172251541,app.getBASE_URL3(),"5",
                                prefs.getString("username",""),"",String.valueOf(currentPage+1),
                                maxId,deviceId,"up","");
                    }
                }else{
                    pullToRefreshLayout.loadmoreFinish(1);
                }
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//刷新
            if (!TextUtils.isEmpty(backType)){
                Toast.makeText(JiaobanActivity.this,R.string.search_not_refresh,Toast.LENGTH_SHORT).show();
                refreshLayout.refreshFinish(1);
            }else {
                // If no first page has set a cursor yet, the refresh is sent with an empty one.
                // Both branches pass currentPage as the page number.
                if (TextUtils.isEmpty(downMaxId)){
                    processApi.listProcessByType(172262305,app.getBASE_URL3(),"5",
                            prefs.getString("username",""),"",String.valueOf(currentPage),
                            "",deviceId,"down","");
                }else{
                    processApi.listProcessByType(172262305,app.getBASE_URL3(),"5",
                            prefs.getString("username",""),"",String.valueOf(currentPage),
                            downMaxId,deviceId,"down","");
                }
            }
        }


    }

    /**
     * 搜索界面点击返回重新加载数据
     */
    @Override
    protected void onRestart() {
        // Rereads the search extra when the screen comes back into view and repeats the search.
        // dataList is cleared first so the results replace the ones already shown.
        backType = getIntent().getStringExtra("type_back0");
        // The search extra is read again from the intent this screen was started with, so the
        // search repeats only in search mode.
        if(!TextUtils.isEmpty(backType)){
            dataList.clear();
            adapter.notifyDataSetChanged();
            loadSearchResult();
        }
        super.onRestart();
    }
}

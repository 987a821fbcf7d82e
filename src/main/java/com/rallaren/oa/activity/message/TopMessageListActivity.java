/*
 * Lists the messages of one category, chosen by the "bzstr" extra, in pages fetched from the
 * server, and opens TopMessageDetail for a tapped row. initData creates the helpers and requests
 * page 1. Pulling up (load more) asks for the next page with maxIdUp and appends the results.
 * Pulling down (refresh) sends maxIdDown and inserts the results at the top. Both kinds of reply
 * arrive in onSuccess, told apart by request id, which also updates the paging state that the next
 * pull reads. The adapter draws from the same messages list that the activity fills.
 */
package com.rallaren.oa.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.qywh.GgtzSearchActivity;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.message.TopMessageBean;
import com.rallaren.oa.bean.message.TopMessageListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

//顶头消息列表
public class TopMessageListActivity extends MyBaseActivity implements CodeTable, ResultCallback, DefaultTitleView.OnRightButtonClickListener {

    private static final String TAG = "TopMessageListActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.content_view)
    ListView listView;

    private OaApplication app;
    private SharedPreferences prefs;
    private ApprovalApi httpHelper;

    /**
     * Shared with the adapter by reference, so new rows appear once notifyDataSetChanged is
     * called.
     */
    private List<TopMessageBean> messages = new ArrayList<>();
    private TopMessageAdapter adapter;
    private TopMessageListBean listBean;
    private String searchText = "";
    /**
     * Holds the app's version name from AppUtils, which is sent with each list request.
     */
    private String token;
    private String type;    //顶头消息传过来的应用项类别编号

    /**
     * Paging state. currentPage counts pages received through load-more replies, and totalPages is
     * the server's page count. maxIdUp is sent with the next load more and maxIdDown with the next
     * refresh. All of them stay zero or null until the first successful reply.
     */
    private int currentPage = 0;
    private String maxIdUp = null;
    private String maxIdDown = null;
    private int totalPages = 0;

    private void initData() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        type = getIntent().getStringExtra("bzstr");
        token = AppUtils.getVersionName(this);

        httpHelper = new ApprovalApi(this);

        // The "bzstr" extra must be present, because a null type throws NullPointerException here.
        // Only category x1 gets the search icon, which opens GgtzSearchActivity.
        if (type.equals("x1")) {
            titleBar.initViewsVisible(true, true, true, false);
            titleBar.setRightIcon(R.drawable.btn_public_title_search);
            titleBar.setOnRightButtonClickListener(this);
        } else {
            titleBar.initViewsVisible(true, true, false, false);
        }
        titleBar.setAppTitle(getIntent().getStringExtra("mTitle"));

        ListViewUtils.addRefreshFooter(this, listView);
        adapter = new TopMessageAdapter(this, R.layout.item_topmessage_list, messages);
        listView.setAdapter(adapter);

        //加载第一页数据
        progressHandler.sendEmptyMessage(1);
        // First page: page "1", an empty maxid and direction "up", so the reply goes through the
        // same onSuccess branch as a load more.
        httpHelper.searchTopMessages(172221608, app.getBASE_URL3(), type, prefs.getString("username", ""),
                "1", "", token, "up");
    }

    @Override
    public void OnRightButtonClick(View view) {
        //点击搜索图标，打开搜索页面
        GgtzSearchActivity.start(this);
    }

    @Override
    public void onSuccess(int what, String response) {
        Log.d(TAG, response);
        progressHandler.sendEmptyMessage(0);

        switch (what) {
            case 172221608:
                // Code 0 passed to refreshFinish marks the pull as finished normally, while onFailure
                // passes 1 for the network error.
                refreshLayout.refreshFinish(0);
                // Both pull states are closed, because a reply to this request id can answer
                // either the first load or a load more.
                refreshLayout.loadmoreFinish(0);
                listBean = JSON.parseObject(response, TopMessageListBean.class);
                String ret = listBean.getRet();
                if (ret.equals("1001")) {   //返回数据成功
                    //获取总页数
                    if (!TextUtils.isEmpty(listBean.getPages()))
                        totalPages = Integer.valueOf(listBean.getPages());
                    //每次请求数据后更新页码
                    if (currentPage < totalPages)
                        currentPage = currentPage + 1;
                    //记录maxid，用于后续分页请求
                    if (!TextUtils.isEmpty(listBean.getMaxid())) {
                        // Worked example: the first reply has pages "3", so totalPages becomes 3,
                        // currentPage goes from 0 to 1 and its maxid is stored in both fields. A
                        // second reply moves currentPage to 2 and updates only maxIdUp, so
                        // refreshes keep using the first page's maxid. If pages is empty,
                        // currentPage stays 0 and only maxIdUp is set. A non-numeric pages value
                        // throws NumberFormatException.
                        if (currentPage == 1) {
                            maxIdUp = listBean.getMaxid();
                            maxIdDown = listBean.getMaxid();
                        } else {
                            maxIdUp = listBean.getMaxid();
                        }
                    }
                    //加载列表
                    for (int i = 0; i < listBean.getData().size(); i++) {
                        // Appended in the order of the reply.
                        messages.add(listBean.getData().get(i));
                    }
                    adapter.notifyDataSetChanged();
                } else if (ret.equals("1004")) {
                    ToastUtils.showShortToast(this, listBean.getRetyy());
                }
                break;
            case 172221609:
                // Refresh replies close only the refresh state and never change currentPage or
                // maxIdUp.
                refreshLayout.refreshFinish(0);
                listBean = JSON.parseObject(response, TopMessageListBean.class);
                ret = listBean.getRet();
                if (ret.equals("1001")) {
                    if (!TextUtils.isEmpty(listBean.getMaxid()))
                        maxIdDown = listBean.getMaxid();
                    for (int i = 0; i < listBean.getData().size(); i++) {
                        // Each item is inserted at index 0, so the reply's order is reversed on
                        // screen: items A, B, C end up as C, B, A above the old rows.
                        messages.add(0, (listBean.getData().get(i)));
                    }
                    adapter.notifyDataSetChanged();
                } else if (ret.equals("1002") || ret.equals("1004")) {
                    // Unlike the load-more branch, code 1002 is also shown here.
                    Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFailure(int msgId) {
        progressHandler.sendEmptyMessage(0);
        // The paging state and the list are left as they were, so the same pull can be tried
        // again.
        refreshLayout.refreshFinish(1);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_messagelist);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();

        //设置刷新和加载更多的监听
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * Adapter over the activity's messages list. Row icons depend on the activity's type field
     * rather than on each item, so every row shows the same category icon.
     */
    private class TopMessageAdapter extends BaseAdapter {

        private Context context;
        private int layoutRes;
        private List<TopMessageBean> messages;

        public TopMessageAdapter(Context context, int layoutRes, List<TopMessageBean> messages) {
            this.layoutRes = layoutRes;
            this.context = context;
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2;
            // Rows are recycled through convertView, with the looked-up views cached in a
            // ViewHolder2 tag. For a type other than x1, x4, x7 or x8 no image is set, so the
            // layout's own image stays.
            if (convertView == null) {
                holder2 = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                holder2.dateView = (TextView) convertView.findViewById(R.id.tv_mriqi);
                holder2.titleView = (TextView) convertView.findViewById(R.id.tv_msgtitle);
                holder2.iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }
            holder2.titleView.setText(messages.get(position).getMsgtitle());
            holder2.dateView.setText(messages.get(position).getMriqi());
            switch (type) {
                case "x1":
                    holder2.iconView.setImageResource(R.drawable.icon_qywh_ggtz);
                    break;
                case "x4":
                    holder2.iconView.setImageResource(R.drawable.icon_qywh_xwzx);
                    break;
                case "x7":
                    holder2.iconView.setImageResource(R.drawable.icon_qywh_znl);
                    break;
                case "x8":
                    holder2.iconView.setImageResource(R.drawable.icon_sfpj);
                    break;
            }
            return convertView;
        }

        class ViewHolder2 {
            TextView titleView;
            TextView dateView;
            ImageView iconView;
        }
    }

    //加载更多与刷新
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // With no maxIdUp yet, because no earlier reply returned one, it asks for page 1
            // again. Otherwise it stops once currentPage equals totalPages, for example after 3 of
            // 3 pages, shows a notice and closes the pull.
            if (TextUtils.isEmpty(maxIdUp)) {
                httpHelper.searchTopMessages(172221608, app.getBASE_URL3(), type, prefs.getString("username", ""),
                        "1", "", token, "up");
            } else {
                if (currentPage == totalPages) {
                    ToastUtils.showShortToast(TopMessageListActivity.this, R.string.load_more_alert);
                    pullToRefreshLayout.loadmoreFinish(0);
                    return;
                }
                // Asks for the page after the last one received, for example page 2 when
                // currentPage is 1, and sends maxIdUp with it.
                httpHelper.searchTopMessages(172221608, app.getBASE_URL3(), type, prefs.getString("username", ""),
                        String.valueOf(currentPage + 1), maxIdUp, token, "up");
            }
        }


        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Both branches send currentPage and direction "down". They differ only in that the
            // first one sends an empty string where maxIdDown would still be null.
            if (TextUtils.isEmpty(maxIdDown)) {
                httpHelper.searchTopMessages(172221609, app.getBASE_URL3(), type, prefs.getString("username", ""),
                        String.valueOf(currentPage), "", token, "down");
            } else {
                httpHelper.searchTopMessages(172221609, app.getBASE_URL3(), type, prefs.getString("username", ""),
                        String.valueOf(currentPage), maxIdDown, token, "down");
            }
        }
    }

    //点击列表，进入详细信息界面
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes messages directly. The detail page gets the item's title, date and
            // id, plus this list's page title.
            TopMessageBean bean = messages.get(position);
            Intent intent = new Intent(TopMessageListActivity.this, TopMessageDetail.class);
            intent.putExtra("msgtitle", bean.getMsgtitle());
            intent.putExtra("mriqi", bean.getMriqi());
            intent.putExtra("mid", bean.getId());
            intent.putExtra("mTitle", getIntent().getStringExtra("mTitle"));
            startActivity(intent);
        }
    }
}

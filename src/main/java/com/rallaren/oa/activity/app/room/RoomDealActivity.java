/*
 * Lists the transaction records of the room whose id arrives in the "rid" extra, loading them page
 * by page into a pull-to-refresh list. onCreate asks for page "1"; each reply with ret 1001
 * appends its records, stores the page count and moves currentPage forward by one while it is
 * below that count. Loading more asks for currentPage + 1 until currentPage equals totalPages. A
 * 1004 reply on the first page shows its text in place of the list.
 */
package com.rallaren.oa.activity.app.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.TransactionRecordAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.room.TransactionRecordListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.ApartmentRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 宿舍交易记录
 */
public class RoomDealActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "RoomDealActivity";
    private OaApplication app;
    private ApartmentRequest apiClient;
    private TransactionRecordAdapter dealAdapter;
    private String roomId;
    /**
     * Counts pages already loaded; 0 means no page has arrived yet, which the 1004 branch uses to
     * tell an empty record list from a failed later page.
     */
    private int currentPage = 0;
    /**
     * Taken from the reply's pages value; it stays 0 if that value is empty, in which case load
     * more stops straight away.
     */
    private int totalPages = 0;
    private List<TransactionRecordListBean.TransactionRecordBean> dealList = new ArrayList<TransactionRecordListBean.TransactionRecordBean>();

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.tv_null)
    TextView emptyText;
    @ViewInject(id = R.id.lv_room_deal)
    ListView dealListView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    /**
     * 获取信息
     */
    private void requestDeals() {
        progressHandler.sendEmptyMessage(1);
        // Always asks for page "1"; later pages go through onLoadMore.
        apiClient.getRoomMonitorInfo(20631620, app.getLoginUserId(), roomId, "1");
    }

    private void initData() {
        app = (OaApplication) getApplication();
        apiClient = new ApartmentRequest(this);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("rid");
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.room_deal_title);
        emptyText.setVisibility(View.GONE);
        dealAdapter = new TransactionRecordAdapter(this, dealList);
        dealListView.setAdapter(dealAdapter);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    public static void start(Activity activity, String rid) {
        Intent intent = new Intent(activity, RoomDealActivity.class);
        intent.putExtra("rid", rid);
        activity.startActivity(intent);
    }

    @Override
    public void onSuccess(int reqCode, String response) {
        progressHandler.sendEmptyMessage(0);
        // Ends both the refresh and load more animations on any reply before looking at its
        // content.
        refreshLayout.refreshFinish(0);
        refreshLayout.loadmoreFinish(0);
        if (reqCode == 20631620) {
            TransactionRecordListBean listBean = JSON.parseObject(response, TransactionRecordListBean.class);
            String ret = listBean.getRet();
            // Example with pages "3": the first reply sets currentPage to 1, the next two load
            // more requests ask for "2" and "3", and currentPage reaches 3, after which load more
            // only shows the alert.
            if (ret.equals("1001")) {
                String pages = listBean.getPages();
                if (!TextUtils.isEmpty(pages)) {
                    // Integer.valueOf throws NumberFormatException if pages is not a decimal
                    // integer.
                    totalPages = Integer.valueOf(pages);
                }

                if (currentPage < totalPages) {
                    currentPage++;
                }

                dealList.addAll(listBean.getData());
                dealAdapter.notifyDataSetChanged();
            } else if (ret.equals("1004")) {
                // On the first page the empty label shows the reply text; on later pages the text
                // appears as a toast.
                if (currentPage == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(listBean.getRetyy());
                } else {
                    ToastUtils.showShortToast(this, listBean.getRetyy());
                }
            } else {
                ToastUtils.showShortToast(this, listBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int reqCode) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_room_deal);
        initData();
        initViews();
        requestDeals();
    }

    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // No request is sent once every page has been loaded; the load more state is ended
            // here, because no reply will arrive to end it.
            if (currentPage == totalPages) {
                ToastUtils.showShortToast(RoomDealActivity.this, R.string.load_more_alert);
                pullToRefreshLayout.loadmoreFinish(0);
            } else {
                apiClient.getRoomMonitorInfo(20631620, app.getLoginUserId(), roomId, String.valueOf(currentPage + 1));
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Only ends the refresh animation; no request is sent, so the list is not reloaded.
            refreshLayout.refreshFinish(0);
        }
    }
}

/*
 * Lists the inspection points of one equipment code page by page and opens CheckEquipmentActivity
 * for the tapped point. Pages are numbered from 1 in requests: currentPage counts the pages
 * already appended, each load-more asks for currentPage + 1, and a successful reply increments it.
 * maxPage is refreshed from every reply. When the detail screen returns RESULT_OK, the tapped row
 * is marked inspected in memory and repainted, with no reload.
 */
package com.rallaren.oa.activity.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.dianjian.DianJianBean;
import com.rallaren.oa.bean.dianjian.DianJianListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.InspectionApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class CheckEquipmentListActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "CheckEquipmentListActivity";
    /**
     * Number of pages appended so far, 0 before the first successful reply.
     */
    private int currentPage = 0;
    /**
     * Total page count from the latest successful reply, compared with currentPage to stop
     * load-more.
     */
    private int maxPage = 0;

    private List<DianJianBean> dianJianList = new ArrayList<>();
    private SharedPreferences prefs;

    @ViewInject(id = R.id.lv_plan)
    ListView listView;

    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    private OaApplication app;

    private String sbbm;
    private InspectionApi request;
    private EquipmentListAdapter adapter;
    /**
     * Set on each tap and read in onActivityResult, so the list must not be reloaded while the
     * detail screen is open or the index could point to another row.
     */
    private int clickedPosition;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_equipment_list);
        LogUtils.debugWithTag(TAG, "onCreate");

        initData();
        setListeners();
        loadFirstPage();
    }

    /**
     * Clears the rows and counter before asking for page "1", so the next success appends page one
     * into an empty list and sets currentPage to 1.
     */
    private void loadFirstPage() {
        currentPage = 0;
        dianJianList.clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);

        // The "username" preference identifies the user, with an empty string when it is missing;
        // all pages share request code 1710271503.
        request.listInspectionPages(1710271503, app.getBASE_URL3(), sbbm, prefs.getString("username", ""), "1");
    }

    private void initData() {
        sbbm = getIntent().getStringExtra("sbbm");

        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        app = (OaApplication) getApplication();
        request = new InspectionApi(this);
        ListViewUtils.addRefreshFooter(this, listView);
        // The adapter reads dianJianList directly, so every change to that list is followed by
        // notifyDataSetChanged.
        adapter = new EquipmentListAdapter(this);
        listView.setAdapter(adapter);
    }


    private void setListeners() {
        titleBar.setAppTitle(R.string.sbdj);
        titleBar.initViewsVisible(true, true, false, false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new EquipmentItemClickListener());
    }

    @Override
    public void onSuccess(int requestCode, String resultJson) {
        LogUtils.debugWithTag(TAG, resultJson);
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 1710271503) {
            DianJianListBean listBean = JSON.parseObject(resultJson, DianJianListBean.class);
            String ret = listBean.getRet();
            // On success, for example with currentPage 0 and maxpage "3", currentPage becomes 1
            // and maxPage 3, then the page's rows are appended and the title becomes the equipment
            // name.
            if (ret.equals("1001")) {
                currentPage++;
                refreshLayout.refreshFinish(0);
                maxPage = Integer.valueOf(listBean.getMaxpage());
                dianJianList.addAll(listBean.getData());
                adapter.notifyDataSetChanged();
                //设置title
                titleBar.setAppTitle(listBean.getSbmc());
            } else if (ret.equals("1101")) {
                // For ret "1101" the reply's mag text is opened in MyWebView and this list closes.
                MyWebView.start(this, "", listBean.getMag());
                finish();
            } else {
                Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
                // A refused first page closes the screen, because there is nothing to show; a
                // refused later page keeps the rows already loaded.
                if (currentPage == 0) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onFailure(int step) {
        // Closes the refresh indicator with code 1, where success passes 0, and leaves currentPage
        // unchanged so the same page is asked for again on the next load-more.
        refreshLayout.refreshFinish(1);
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult in the item click listener, and
        // setting isindj to "1" makes getView paint the row green.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            dianJianList.get(clickedPosition).setIsindj("1");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * 列表项被点击，启动设备点检界面
     */
    private class EquipmentItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickedPosition = position;
            Intent intent = new Intent();
            intent.setClass(CheckEquipmentListActivity.this, CheckEquipmentActivity.class);
            intent.putExtra("sbbm", sbbm);
            // Only the tapped row's xh is passed, together with the list's sbbm.
            intent.putExtra("xh", dianJianList.get(position).getXh());
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Draws each inspection point with its part name, optional content, 1-based number and a
     * background that shows whether it has been inspected.
     */
    private class EquipmentListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public EquipmentListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dianJianList.size();
        }

        @Override
        public Object getItem(int position) {
            return dianJianList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call, but for a recycled view it is replaced by the
            // one stored in the view's tag.
            ViewHolder viewHolder = new ViewHolder();
            DianJianBean dianJianBean = dianJianList.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_check_equipment, null);
                viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                viewHolder.tvBwmc = (TextView) convertView.findViewById(R.id.tv_bwmc);
                viewHolder.tvDjnr = (TextView) convertView.findViewById(R.id.tv_djnr);
                viewHolder.tvIcon = (TextView) convertView.findViewById(R.id.tv_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvBwmc.setText(dianJianBean.getBwmc());

            String djnr = dianJianBean.getDjnr();
            if (TextUtils.isEmpty(djnr)) {
                // Empty content hides the line entirely, and it is made visible again because a
                // recycled view may have been hidden before.
                viewHolder.tvDjnr.setVisibility(View.GONE);
            } else {
                viewHolder.tvDjnr.setVisibility(View.VISIBLE);
                viewHolder.tvDjnr.setText(djnr);
            }
            // Integer addition runs before the string concatenation, so position 0 shows "1".
            viewHolder.tvIcon.setText(position + 1 + "");
            //根据是否已点检，设置底色
            if (dianJianBean.getIsindj().equals("1")) {
                // Inspected rows (isindj "1") are light green and all others white; both branches
                // set a color so recycled rows never keep the wrong one.
                viewHolder.background.setBackgroundColor(Color.parseColor("#ccffcc"));
            } else {
                viewHolder.background.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            return convertView;
        }

        class ViewHolder {
            public RelativeLayout background;
            public TextView tvBwmc;
            public TextView tvDjnr;
            public TextView tvIcon;
        }
    }

    /**
     * 列表下拉刷新监听器
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down only closes the indicator; it does not reload the list.
            refreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // With currentPage 3 and maxPage 3 the user is told there is no more; with currentPage
            // 1 the request asks for page "2".
            if (currentPage == maxPage) {
                Toast.makeText(CheckEquipmentListActivity.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                refreshLayout.refreshFinish(0);
            } else {
                progressHandler.sendEmptyMessage(1);
                request.listInspectionPages(1710271503, app.getBASE_URL3(), sbbm, prefs.getString("username", ""), String.valueOf(currentPage + 1));
            }
        }
    }

}

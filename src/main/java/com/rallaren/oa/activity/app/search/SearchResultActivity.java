/*
 * Shows office search results as a paged, pull-to-load list and opens a detail screen for the
 * tapped row. onCreate reads the launch extras to pick keyword or condition mode, builds the
 * request helper and adapter, and asks for page 1. FindRequest replies through onSuccess or
 * onFailure, and onSuccess appends the parsed rows to the results list that the adapter also
 * holds. Pulling up asks for page currentPage + 1 with the same mode and parameters until
 * currentPage reaches totalPages. Tapping a row turns its lx and status codes into a target
 * activity and its extras.
 */
package com.rallaren.oa.activity.app.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessDetail;
import com.rallaren.oa.activity.message.TopMessageDetail;
import com.rallaren.oa.activity.process.CanyuInfoActivity;
import com.rallaren.oa.activity.process.DaibanInfoActivityTemp;
import com.rallaren.oa.activity.process.FaqiInfoActivity;
import com.rallaren.oa.activity.process.JiaobanInfoActivity;
import com.rallaren.oa.activity.process.ShenpiInfoActivity;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.search.SearchResultBean;
import com.rallaren.oa.bean.app.search.SearchResultListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.FindRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *
 * Description: 显示搜索结果
 */

public class SearchResultActivity extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback {
    private static final String TAG = "SearchResultActivity";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.lv_plan)
    ListView listView;

    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    @ViewInject(id = R.id.not_record_view)
    LinearLayout emptyView;

    @ViewInject(id = R.id.not_record_show)
    TextView notRecordText;

    /**
     * Rows shown by the list. The adapter holds this same list object, so each change here must be
     * followed by adapter.notifyDataSetChanged().
     */
    private List<SearchResultBean> results = new ArrayList<>();
    private String searchType;
    private String searchTitle;
    private String searchContent;
    private String findNumber;
    private String findYj;
    private String forgs;
    private String personType;//人员类型
    private String searchFilename;
    private String workDateStart; //起始时间
    private String workDateEnd; //截至日期
    private String keyword;
    /**
     * Either "keyword" or "condition"; it chooses which FindRequest call the first load and each
     * load-more make.
     */
    private String searchMode = "keyword"; //查询模式
    /**
     * Counts pages loaded so far. For example, it starts at 0; a first reply with pages "3" sets
     * totalPages to 3 and currentPage to 1; load-more then asks for page 2, then page 3, and at 3
     * == 3 only the toast is shown. If the reply's pages field is empty, both stay 0 and load-more
     * stops at once.
     */
    private int currentPage = 0;
    private int totalPages = 0;
    private String token;

    private FindRequest requestHelper;
    private SearchResultListBean resultList;
    private OaApplication app;
    private ResultAdapter adapter;
    private SharedPreferences preferences;

    public SearchResultActivity() {
        super();
        // Default person type for condition searches; readIntentExtras replaces it with the
        // extra's value in condition mode.
        personType = "1";
    }

    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pulling down does not query again; it only ends the refresh state.
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Once every page is loaded no request is made, so the footer has to be finished here,
            // because no onSuccess will come to finish it.
            if (currentPage == totalPages) {
                ToastUtils.showShortToast(SearchResultActivity.this, R.string.load_more_alert);
                pullToRefreshLayout.loadmoreFinish(0);
            } else {
                if (searchMode.equals("keyword")) {
                    // Asks for the next page with the same parameters as the first request;
                    // onSuccess then appends the rows and advances currentPage.
                    requestHelper.searchFindsByText(17428909, app.getLoginUserId(), keyword, preferences.getString("username", ""), String.valueOf(currentPage + 1), token);
                } else if (searchMode.equals("condition")) {
                    requestHelper.selectFinds(17428909, app.getLoginUserId(), preferences.getString("username", ""), searchType, searchTitle,
                            searchContent, searchFilename, workDateStart, workDateEnd, String.valueOf(currentPage + 1), token, findNumber, findYj, forgs, personType);
                }
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes results directly. lx picks the detail screen family and status
            // refines it: for lx "1", status "1" to "5" picks one of five info activities, and for
            // lx "2", status "0" to "2" sets listTag.
            String lx = results.get(i).getLx();
            String status = results.get(i).getStatus();
            String pks = results.get(i).getFid();
            Intent intent = new Intent();
            switch (lx) {
                case "1":

                    if (status.equals("1")) {   //代办
                        intent.setClass(SearchResultActivity.this, DaibanInfoActivityTemp.class);
                        intent.putExtra("activityFlag", "SearchResultActivity");
                    } else if (status.equals("2")) {    //发起
                        intent.setClass(SearchResultActivity.this, FaqiInfoActivity.class);
                        intent.putExtra("activityFlag", "SearchResultActivity");
                    } else if (status.equals("3")) {    //审批中
                        intent.setClass(SearchResultActivity.this, ShenpiInfoActivity.class);
                        intent.putExtra("activityFlag", "SearchResultActivity");
                    } else if (status.equals("4")) {    //参与中
                        intent.setClass(SearchResultActivity.this, CanyuInfoActivity.class);
                        intent.putExtra("activityFlag", "SearchResultActivity");
                    } else if (status.equals("5")) {    //交办
                        intent.setClass(SearchResultActivity.this, JiaobanInfoActivity.class);
                        intent.putExtra("activityFlag", "SearchResultActivity");
                    }
                    // The record id goes under onclick_pid whichever status matched.
                    intent.putExtra("onclick_pid", pks);

                    break;
                case "2":
                    intent.setClass(SearchResultActivity.this, CollaborativeProcessDetail.class);
                    if (status.equals("0")) {
                        intent.putExtra("listTag", "received");
                    } else if (status.equals("1")) {
                        intent.putExtra("listTag", "indox");
                    } else if (status.equals("2")) {
                        intent.putExtra("listTag", "todo");
                    }
                    intent.putExtra("id", pks);
                    break;
                case "3":
                    intent.setClass(SearchResultActivity.this, TopMessageDetail.class);
                    intent.putExtra("mriqi", results.get(i).getFriqi());
                    intent.putExtra("msgtitle", results.get(i).getFtitle());
                    // For these results the status value is passed as the mTitle extra, together
                    // with the row's date and title.
                    intent.putExtra("mTitle", status);
                    intent.putExtra("mid", pks);
                    break;
                // Uses the same target and extras as case "3".
                case "4":
                    intent.setClass(SearchResultActivity.this, TopMessageDetail.class);
                    intent.putExtra("mriqi", results.get(i).getFriqi());
                    intent.putExtra("msgtitle", results.get(i).getFtitle());
                    intent.putExtra("mTitle", status);
                    intent.putExtra("mid", pks);
                    break;

            }
            // The intent is started only when a case set a target class on it.
            if (intent.getComponent() != null) {
                SearchResultActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Adapter over the activity's results. Each row shows an icon chosen by lx, the title, the
     * find type, and the name plus date.
     */
    class ResultAdapter extends BaseAdapter {
        private List<SearchResultBean> results;
        private LayoutInflater inflater;

        public ResultAdapter(Context context, List<SearchResultBean> results) {
            // Keeps a reference to the list passed in, so rows appended to the activity's list
            // appear after notifyDataSetChanged.
            this.results = results;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so rows have no stable identity across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh holder is used only when a new row is inflated; for a recycled view it is
            // replaced by the holder stored in the tag.
            ViewHolder2 holder = new ViewHolder2();

            SearchResultBean bean = results.get(i);

            if (view == null) {
                view = inflater.inflate(R.layout.item_search_result, null);
                holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                holder.typeText = (TextView) view.findViewById(R.id.tv_type);
                holder.dateText = (TextView) view.findViewById(R.id.tv_date_person);
                holder.iconView = (ImageView) view.findViewById(R.id.tv_icon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }

            String lx = bean.getLx();
            // An lx outside "1" to "4" sets no icon, so a recycled row keeps the icon of the row
            // it showed last.
            switch (lx) {
                case "1":
                    holder.iconView.setBackgroundResource(R.drawable.icon_search_process);
                    break;
                case "2":
                    holder.iconView.setBackgroundResource(R.drawable.icon_search_jyemail);
                    break;
                case "3":
                    holder.iconView.setBackgroundResource(R.drawable.icon_search_notice);
                    break;
                case "4":
                    holder.iconView.setBackgroundResource(R.drawable.icon_search_qywh);
                    break;
            }
            holder.titleText.setText(bean.getFtitle());
            holder.typeText.setText(bean.getFindtype());
            // The name and the date share one view, separated by two tabs.
            holder.dateText.setText(bean.getFname() + "\t\t" + bean.getFriqi());

            return view;
        }

        class ViewHolder2 {
            private TextView titleText;
            private TextView typeText;
            private TextView dateText;
            private ImageView iconView;
        }
    }


    private void requestSearch() {
        // Clearing first leaves the list empty while page 1 loads; onSuccess then appends to
        // whatever is here.
        results.clear();
        adapter.notifyDataSetChanged();
        // Sends message 1 to the base class's progressHandler before the request; onSuccess and
        // onFailure send 0 when the response comes.
        progressHandler.sendEmptyMessage(1);
        if (searchMode.equals("keyword")) {
            // Page numbers sent to the server start at 1, so the first load asks for "1" while
            // currentPage is still 0.
            requestHelper.searchFindsByText(17428909, app.getLoginUserId(), keyword, preferences.getString("username", ""), "1", token);
        } else if (searchMode.equals("condition")) {
            requestHelper.selectFinds(17428909, app.getLoginUserId(), preferences.getString("username", ""), searchType, searchTitle,
                    searchContent, searchFilename, workDateStart, workDateEnd, "1", token, findNumber, findYj, forgs, personType);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        String jumpFlag = intent.getStringExtra("jumpFlag");
        // The jumpFlag extra must be present, because it decides which extras are read. Any other
        // value keeps the default keyword mode.
        if (jumpFlag.equals("AppActivity")) {
            keyword = intent.getStringExtra("keyword");

            searchMode = "keyword";
        } else if (jumpFlag.equals("SearchConditionActivity")) {
            searchType = intent.getStringExtra("searchType");
            searchTitle = intent.getStringExtra("searchTitle");
            searchContent = intent.getStringExtra("searchContent");
            searchFilename = intent.getStringExtra("searchFilename");
            // The workbDate and workeDate extras carry the start and end dates of the condition
            // search.
            workDateStart = intent.getStringExtra("workbDate");
            workDateEnd = intent.getStringExtra("workeDate");
            findNumber = intent.getStringExtra("findnumber");
            findYj = intent.getStringExtra("findyj");
            forgs = intent.getStringExtra("forgs");
            // Replaces the default "1" set in the constructor; if the extra is absent, the value
            // becomes null.
            personType = intent.getStringExtra("personType");

            searchMode = "condition";
        }



        // Everything from here is set up in both modes and must exist before requestSearch, which
        // uses preferences, requestHelper, app, token and the adapter.
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        requestHelper = new FindRequest(this);
        app = (OaApplication) getApplication();

        // The token sent with each request is whatever AppUtils.getVersionName returns for this
        // app.
        token = AppUtils.getVersionName(this);

        ListViewUtils.addRefreshFooter(this, listView);
        adapter = new ResultAdapter(this, results);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        listView.setOnItemClickListener(new ItemClickListener());
        refreshLayout.setOnRefreshListener(new RefreshListener());

        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.search_friend_title_bar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        LogUtils.debugWithTag(TAG, "onCreate");
        // Order matters here, because readIntentExtras creates the adapter and the request helper
        // that requestSearch uses.
        readIntentExtras();
        initViews();
        requestSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    @Override
    public void onClick(View view) {
        
    }

    @Override
    public void onSuccess(int requestCode, String res) {
        LogUtils.debugWithTag(TAG, res);
        progressHandler.sendEmptyMessage(0);
        // The first load and each load-more use the same request code, so one branch handles both
        // replies.
        if (requestCode == 17428909 || requestCode == 17428909) {
            // Ends any load-more in progress with the success state; it also runs after the first
            // load.
            refreshLayout.loadmoreFinish(0);
            resultList = JSON.parseObject(res, SearchResultListBean.class);
            String ret = resultList.getRet();
            // "1001" appends the page; "1004" shows the server's retyy text in the empty view; any
            // other ret shows that text in a toast.
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(resultList.getPages())) {
                    // pages arrives as a decimal string; an empty value keeps the previous total.
                    totalPages = Integer.valueOf(resultList.getPages());
                }
                // The cap keeps currentPage from passing totalPages, because the load-more check
                // compares them with ==.
                if (currentPage < totalPages) {
                    currentPage++;
                }
                results.addAll(resultList.getData());
                adapter.notifyDataSetChanged();
                notRecordText.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else if (ret.equals("1004")) {
                notRecordText.setText(resultList.getRetyy());
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(SearchResultActivity.this, resultList.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int i) {
        progressHandler.sendEmptyMessage(0);
        // 1 marks the load-more as failed, unlike the 0 in onSuccess. currentPage is not advanced,
        // so the next pull asks for the same page again.
        refreshLayout.loadmoreFinish(1);
        Toast.makeText(SearchResultActivity.this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows a paged list of official car requests in two tabs, to-do and completed, fetched through
 * SurveyApi with this activity as the ResultCallback. onCreate creates the loader, registers with
 * EventBus and calls initView, which selects the to-do tab, requests its first page and wires the
 * RecyclerView. Every load goes through loadList: first load, tab click, string event,
 * pull-to-refresh and scroll to the bottom. onSuccess then merges each reply into the shared items
 * list using the fields currentPage, totalPages, maxId and isLoadingMore. Setting currentPage to 0
 * before asking for page 1 is what lets onSuccess clear the old rows.
 */
package com.rallaren.oa.activity.app.employservice.officialcars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.adapter.officialcar.OfficialCarAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.officialcar.OfficialCarListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;

import survey.SurveyApi;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公务用车主界面
 */
public class OfficialCarsActivity extends MyBaseActivity implements View.OnClickListener, OnItemActionListener, ResultCallback, DefaultTitleView.OnRightButtonClickListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.apply_cars_recycleview)
    RecyclerView recyclerView;
    @ViewInject(id = R.id.applycars_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(id = R.id.empty_no)
    EmptyView emptyView;

    @ViewInject(click = "onClick", id = R.id.rl_to_do)
    RelativeLayout toDoLayout;//待办

    @ViewInject(click = "onClick", id = R.id.rl_completed)
    RelativeLayout completedLayout;//已办

    @ViewInject(id = R.id.tv_to_do)
    TextView toDoText;//待办

    @ViewInject(id = R.id.tv_completed)
    TextView completedText;//已办

    @ViewInject(id = R.id.v_to_do)
    ImageView toDoIndicator; //待办指示器

    @ViewInject(id = R.id.v_completed)
    ImageView completedIndicator;//已办指示器


    /**
     * Backing list handed to the adapter. onSuccess appends to it, and it is cleared by onClick,
     * by onEvent and by onSuccess when a reply counts as page 1.
     */
    ArrayList<OfficialCarListBean.OfficialCarBean> items;
    /**
     * Created in onCreate before initView runs, because initView calls loadList at once.
     */
    SurveyApi dataLoader;
    LinearLayoutManager layoutManager;
    OfficialCarListBean listBean;
    private static final String TAG = "OfficialCarsActivity";
    private OfficialCarAdapter adapter;
    private OaApplication app;

    //页码，用来加载更多
    private int currentPage = 0;

    //服务端返回的maxid，请求列表时带上
    private String maxId = "";

    //一共有多少页，用来处理分页加载
    private int totalPages = 0;

    //是否正在加载下一页
    private boolean isLoadingMore = false;

    //1 待办，2已办
    private int listType = 1;

    /**
     * Strings posted on EventBus and matched with equals in onEvent. Any other string still
     * reloads page 1 with the current listType.
     */
    public static final String REFRESH_TODO_LIST = "REFRESH_YCWB_LIST";
    public static final String REFRESH_COMPLETED_LIST = "REFRESH_YCYB_LIST";

    /**
     * Asks the server for one page of the list. Page 1 also sends message 1 to the base handler,
     * and every result path in onSuccess and onFailure sends message 0. A request for a later page
     * sends no message 1.
     */
    private void loadList(String refreshState, int currentPage, int type) {
        if (currentPage == 1) {
            progressHandler.sendEmptyMessage(1);
        }

        // The same flag value is checked in onSuccess, so the two numbers must stay equal. maxId is
        // sent as it stands, and it is empty after a tab switch or an event.
        dataLoader.listSurveys(2104121449, maxId, refreshState, "" + currentPage, "" + type);
    }

    private void initView() {
        emptyView.setEmptyImageView(R.drawable.image_public_1004);
        refreshLayout.setColorSchemeResources(R.color.red_mei, R.color.mei_red, R.color.blue_certification, R.color.bg_green);

        // Starts on the to-do tab. listType is set before the first request so later scroll loads
        // ask for the same type.
        toDoText.setSelected(true);
        completedText.setSelected(false);
        listType = 1;
        loadList("up", 1, 1);

        titleView.initViewsVisible(true, true, false, true);
        titleView.setRightTitle(R.string.applycar);
        titleView.setAppTitle(R.string.ygfw_gwyc);
        titleView.setOnRightButtonClickListener(this);


        listBean = new OfficialCarListBean();
        items = new ArrayList<>();
        adapter = new OfficialCarAdapter(this, items);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Drives load-more: reaching the last fully visible row requests the next page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.debugWithTag("OfficialCarsActivity", "--onScrollStateChanged--newState--" + newState + "--0----currentPage:" + currentPage);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取第一个完全显示的itemPosition
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                LogUtils.infoWithTag("OfficialCarsActivity", "firstCompletelyVisibleItemPosition: " + firstCompletelyVisibleItemPosition);
                // Reaching the top is only logged, and nothing is loaded from here.
                if (firstCompletelyVisibleItemPosition == 0) {
                    LogUtils.infoWithTag("OfficialCarsActivity", "滑动到顶部");
                }

                //获取最后一个完全显示的itemPosition
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                LogUtils.infoWithTag("OfficialCarsActivity", "lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);

                int itemCount = layoutManager.getItemCount();

                // 判断是否滑动到了最后一个item
                // 当滑动到底部，自动加载下一页内容
                if (lastCompletelyVisibleItemPosition == itemCount - 1) {
                    LogUtils.infoWithTag("OfficialCarsActivity", "滑动到底部");
                    // currentPage is raised only in onSuccess on success. For example, at page 1
                    // of 3, scrolling to the bottom requests page 2, and the success handler then
                    // moves currentPage to 2.
                    if (currentPage >= totalPages) {
                        ToastUtils.showShortToast(OfficialCarsActivity.this, R.string.load_more_alert);
                    } else if (!isLoadingMore) {
                        // isLoadingMore stays set until the reply arrives, so the next page is
                        // requested only once.
                        isLoadingMore = true;
                        loadList("up", currentPage + 1, listType);

                    }
                }

            }
        });
        recyclerView.setAdapter(adapter);
        // Row taps come back to onItemClick on this activity.
        adapter.setListener(this);

        // Pull-to-refresh calls onRefresh below.
        refreshLayout.setOnRefreshListener(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OfficialCarsActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void OnRightButtonClick(View v) {
        // Opens the application form. This list is reloaded later only through an event, a tab
        // click or a pull.
        ApplyCarActivity.start(this);
    }


    /**
     * The list reply is delivered through onSuccess as well. ret decides the case: 1001 is data and
     * 1004 is no data. The body is parsed as JSON, and a missing ret causes a
     * NullPointerException.
     */
    @Override
    public void onSuccess(int flag, String response) {
        progressHandler.sendEmptyMessage(0);
        // Replies with any other flag only get the progress message 0 sent above.
        if (flag == 2104121449) {
            isLoadingMore = false;
            refreshLayout.setRefreshing(false);
            listBean = JSON.parseObject(response, OfficialCarListBean.class);
            String ret = listBean.getRet();
            if (ret.equals("1001")) {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // When the reply has no page count, the previous totalPages is kept.
                if (!TextUtils.isEmpty(listBean.getPages())) {
                    totalPages = Integer.valueOf(listBean.getPages());
                }
                // Example: with currentPage 1 and 3 pages, the counter becomes 2. After a reset to
                // 0, a reply with pages "3" moves it to 1, which triggers the clear below.
                if (currentPage < totalPages) {
                    currentPage += 1;
                }
                // Clearing happens only when the reply counts as page 1, so pages 2 and later are
                // appended to the rows already shown.
                if (currentPage == 1) {
                    items.clear();
                }
                // The newest maxid is remembered and sent with the next request. An empty value
                // keeps the old one.
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    maxId = listBean.getMaxid();
                }
                items.addAll(listBean.getData());
            } else if (ret.equals("1004")) {
                // "1004" shows the empty view only when nothing is on screen. Otherwise the rows
                // stay and the server text is toasted.
                if (items.size()==0) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else
                    ToastUtils.showShortToast(this, listBean.getRetyy());

            } else {
                ToastUtils.showShortToast(this, listBean.getRetyy());
            }
            // Runs for every ret value so the adapter always matches items.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int flag) {
        // Does not check the flag, and clears isLoadingMore so scrolling can retry the page.
        progressHandler.sendEmptyMessage(0);
        isLoadingMore = false;
        ToastUtils.showShortToast(this, R.string.net_err);
    }


    @Override
    public void onClick(View v) {
        // Wipes the list and maxId before the request so the new tab starts empty. Both indicators
        // are hidden and only the chosen one is shown again.
        maxId = "";
        items.clear();
        toDoIndicator.setVisibility(View.INVISIBLE);
        completedIndicator.setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.rl_to_do:
                // Resetting to 0 makes the page-1 reply raise currentPage to 1 and replace the
                // rows.
                currentPage = 0;
                listType = 1;
                toDoIndicator.setVisibility(View.VISIBLE);
                toDoText.setSelected(true);
                completedText.setSelected(false);
                break;
            case R.id.rl_completed:
                currentPage = 0;
                listType = 2;
                completedIndicator.setVisibility(View.VISIBLE);
                toDoText.setSelected(false);
                completedText.setSelected(true);
                break;
        }
        loadList("up", 1, listType);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_official_cars);
        LogUtils.debugWithTag("OfficialCarsActivity", "onCreate");
        app = (OaApplication) getApplication();
        // Uses the application's BASE_URL3 as the server base, with this activity receiving the
        // results.
        dataLoader = new SurveyApi(this, app.getBASE_URL3());
        // Registration lets onEvent receive strings. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtils.debugWithTag("OfficialCarsActivity", "onDestroy");
    }

    /**
     * Reloads from a string posted on EventBus. It resets paging the same way a tab click does,
     * and picks the tab from the event text.
     */
    @Subscribe
    public void onEvent(String event) {
        maxId = "";
        currentPage = 0;
        items.clear();
        toDoIndicator.setVisibility(View.INVISIBLE);
        completedIndicator.setVisibility(View.INVISIBLE);
        if (event.equals(REFRESH_TODO_LIST)) {
            toDoText.setSelected(true);
            completedText.setSelected(false);
            toDoIndicator.setVisibility(View.VISIBLE);
            listType = 1;
        } else if (event.equals(REFRESH_COMPLETED_LIST)) {
            toDoText.setSelected(false);
            completedText.setSelected(true);
            completedIndicator.setVisibility(View.VISIBLE);
            listType = 2;
        }
        loadList("up", 1, listType);
    }


    @Override
    public void onItemClick(View view, int position) {
        // position indexes items directly. listType is passed so the detail screen knows which tab
        // the row came from.
        String formId = items.get(position).getFid();
        OfficialCarDetailActivity.launchWithFid(this, formId, listType);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemButtonClick(View view, int position) {

    }

    /**
     * Pull-to-refresh resets currentPage to 0 and reloads page 1, so the reply replaces the list.
     */
    @Override
    public void onRefresh() {
        currentPage = 0;
        loadList("down", 1, listType);
    }
}

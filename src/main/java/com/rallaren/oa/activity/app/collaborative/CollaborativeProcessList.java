/*
 * Shows a paged list of internal mail for one category at a time. It reloads whenever the category
 * changes, the user pulls to refresh or a child screen returns. loadFirstPage and onLoadMore send
 * listNotices requests, and onSuccess and onFailure receive the replies through ResultCallback.
 * Those callbacks end the refresh or load-more animation and merge the reply into items, which the
 * adapter shares. The loadingMore flag, set when a request is sent, decides how its reply is
 * handled, and the maxid from the first page travels with every later page.
 */
package com.rallaren.oa.activity.app.collaborative;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.collaborative.CollaborativeListAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.collaborative.CollaborativeBean;
import com.rallaren.oa.bean.app.collaborative.CollaborativeListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import app.config.CodeTable;
import app.office.request.NoticeApi;

/**
 * 内部邮件（协同）列表：待办、发件箱、已收、收藏四个分类，分页加载；点一条看详情，右上角写新邮件。
 */
public class CollaborativeProcessList extends MyBaseActivity implements CodeTable, ResultCallback,
        DefaultTitleView.OnRightButtonClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Request code handed to listNotices; onSuccess and onFailure do not check it, because this
     * screen makes only this one kind of request.
     */
    private static final int LIST_NOTICES = 1;
    private static final int REQUEST_CREATE = 1;
    /**
     * Both child screens lead to the same full reload in onActivityResult, whatever their result
     * code.
     */
    private static final int REQUEST_DETAIL = 2;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.tv_type, click = "onClick")
    TextView typeView;
    @ViewInject(id = R.id.cb_select_all, click = "onClick")
    CheckBox selectAllBox;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.lv_collaborative)
    ListView collaborativeList;
    @ViewInject(id = R.id.v_hide)
    View hideView;

    /** 选中的邮件 id；两个列表适配器分别以 selectedIds 和 selectId 读写同一个列表。 */
    public final List<String> selectedIds = new ArrayList<>();
    /**
     * An alias, not a copy: clearing or adding through either name changes the same list.
     */
    public final List<String> selectId = selectedIds;

    private final List<CollaborativeBean> items = new ArrayList<>();
    private CollaborativeListAdapter adapter;
    private CollaborativeFilterPopup filterPopup;
    private NoticeApi noticeApi;
    private String userName;
    private String type = "todo";
    /**
     * The last page that loaded successfully; it starts at 1.
     */
    private int page = 1;
    /**
     * Taken from the first page's reply and sent unchanged with every later page.
     */
    private String maxid = "";
    /**
     * True from a load-more request until the next first-page load resets it.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collaborative_process_list);
        titleView.initViewsVisible(true, true, false, true);
        titleView.setAppTitle(R.string.internalmailbox);
        titleView.setRightTitle(R.string.collaborative_write);
        titleView.setOnRightButtonClickListener(this);

        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        userName = prefs.getString("username", "");
        noticeApi = new NoticeApi(this);
        adapter = new CollaborativeListAdapter(this, items, false);
        adapter.setType(type);
        collaborativeList.setAdapter(adapter);
        collaborativeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollaborativeProcessList.this, CollaborativeProcessDetail.class);
                // List positions map directly to indexes in items, because the adapter is built on
                // that same list.
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("listTag", type);
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        filterPopup = new CollaborativeFilterPopup(this);
        filterPopup.setOnSelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.indox_ll:
                        type = "indox";
                        break;
                    case R.id.received_ll:
                        type = "received";
                        break;
                    case R.id.collect_ll:
                        type = "collect";
                        break;
                    default:
                        type = "todo";
                        break;
                }
                // A new category updates the adapter mode and the label before the reload, so the
                // header matches the list being fetched.
                filterPopup.dismissAndHide(hideView);
                adapter.setType(type);
                showTypeName();
                loadFirstPage();
            }
        });
        showTypeName();
        loadFirstPage();
    }

    private void showTypeName() {
        switch (type) {
            case "indox":
                typeView.setText(R.string.collaborative_indox);
                break;
            case "received":
                typeView.setText(R.string.collaborative_received);
                break;
            case "collect":
                typeView.setText(R.string.collaborative_collect);
                break;
            default:
                typeView.setText(R.string.collaborative_todo);
                break;
        }
    }

    private void loadFirstPage() {
        page = 1;
        // maxid is cleared so the first-page request carries none; the reply's maxid then replaces
        // it.
        maxid = "";
        loadingMore = false;
        progressHandler.sendEmptyMessage(1);
        // The first page is requested with "down", and further pages with "up".
        noticeApi.listNotices(LIST_NOTICES, userName, type, String.valueOf(page), maxid, "down", "");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                filterPopup.showAtTab(typeView, hideView, type);
                break;
            case R.id.cb_select_all:
                // Tapping the box always turns on select mode; its new checked state then decides
                // between selecting all and clearing the selection.
                adapter.setSelectMode(true);
                if (selectAllBox.isChecked()) {
                    adapter.selectAll();
                } else {
                    adapter.resetSelection();
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /** 列表的勾选全部或取消一条时，同步“全选”框（两个列表适配器分别以这两个名字调用）。 */
    public void setSelectAllBtn(boolean checked) {
        selectAllBox.setChecked(checked);
    }

    public void updateSelectAllText(boolean checked) {
        setSelectAllBtn(checked);
    }

    @Override
    public void OnRightButtonClick(View v) {
        startActivityForResult(new Intent(this, CreateCollaborative.class), REQUEST_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadFirstPage();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadFirstPage();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        // Example: with page 2 loaded, page 3 is requested, but page only becomes 3 in onSuccess,
        // so a failed attempt asks for page 3 again.
        noticeApi.listNotices(LIST_NOTICES, userName, type, String.valueOf(page + 1), maxid, "up", "");
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        CollaborativeListBean model = JSON.parseObject(result, CollaborativeListBean.class);
        // The refresh or load-more indicator is finished before the ret check, so it stops even
        // when the server reports an error.
        if (loadingMore) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        // Only ret "1001" counts as success; otherwise retyy is shown and the list is left as it
        // was.
        if (!"1001".equals(model.getRet())) {
            Toast.makeText(this, model.getRetyy(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingMore) {
            page++;
        } else {
            // A first page replaces everything, and clearing selectedIds also clears selectId
            // because they are the same list.
            items.clear();
            selectedIds.clear();
            // A null maxid is stored as an empty string, so later requests never pass null.
            maxid = model.getMaxid() == null ? "" : model.getMaxid();
        }
        // A null data field adds nothing, so for a first page the list is then empty.
        if (model.getData() != null) {
            items.addAll(model.getData());
        }
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        // page is left unchanged on failure, so the same page is requested again next time.
        if (loadingMore) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        } else {
            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
        ToastUtils.showShortToast(this, R.string.net_err);
    }
}

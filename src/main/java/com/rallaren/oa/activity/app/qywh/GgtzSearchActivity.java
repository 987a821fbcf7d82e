/*
 * Searches announcements by keyword and shows the matches in a paged list that grows as the user
 * pulls up to load more. A search can be started from the SearchView's keyboard submit or from a
 * separate search button. search() resets the paging state and asks for page 1. Each reply handled
 * in onSuccess appends rows and advances pageIndex, and onLoadMore requests the next page until
 * pageIndex reaches totalPages. Tapping a row opens TopMessageDetail for that message.
 */
package com.rallaren.oa.activity.app.qywh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.message.TopMessageDetail;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.message.TopMessageBean;
import com.rallaren.oa.bean.message.TopMessageListBean;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class GgtzSearchActivity extends MyBaseActivity implements CodeTable, ResultCallback, SearchView.OnQueryTextListener {

    private static final String TAG = "GgtzSearchActivity";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_content)
    ListView listView;
    @ViewInject(id = R.id.et_search)
    SearchView searchView;
    /**
     * Not injected: initViews looks it up inside the SearchView so the button handler can read
     * what was typed.
     */
    TextView searchText;
    @ViewInject(click = "onClick", id = R.id.tv_search)
    TextView searchButton;
    @ViewInject(id = R.id.not_record_view)
    LinearLayout noRecordView;
    @ViewInject(id = R.id.not_record_show)
    TextView noRecordText;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;

    private ApprovalApi approvalApi;

    private String keyword = "";

    private TopMessageBean id;
    /**
     * pageIndex counts the pages already appended and totalPages comes from the server. maxId is
     * taken from the first page's reply and sent with every later page of the same search.
     */
    private int pageIndex = 0;
    private String maxId = null;
    private int totalPages = 0;
    private TopMessageListBean listBean;
    private List<TopMessageBean> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ggtz_search);
        initApi();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        // Ends the load-more footer with status 1, where the success path uses 0.
        refreshLayout.loadmoreFinish(1);
        // 执行失败给出相应提示
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    public void onSuccess(int reqCode, String response) {
        progressHandler.sendEmptyMessage(0);
        switch (reqCode) {
            // Responses are delivered through onSuccess with the JSON in response; the code must
            // match the one passed to findNotice.
            case 231311520:
                // The footer is finished before parsing, so it is released whichever ret comes
                // back.
                refreshLayout.loadmoreFinish(0);
                listBean = JSON.parseObject(response, TopMessageListBean.class);
                String ret = listBean.getRet();
                if (ret.equals("1001")) {
                    // Example: search() sets totalPages to 1 and pageIndex to 0. A reply with
                    // pages "3" sets totalPages to 3 and moves pageIndex to 1, so maxId is saved.
                    // Two more load-mores take pageIndex to 3. If pages is empty, totalPages keeps
                    // its previous value.
                    if (!TextUtils.isEmpty(listBean.getPages())) {
                        totalPages = Integer.valueOf(listBean.getPages());
                    }
                    if (pageIndex < totalPages) {
                        pageIndex++;
                    }
                    // The pageIndex == 1 check ensures only the first page's maxId is stored, so
                    // later pages don't overwrite it.
                    if (!TextUtils.isEmpty(listBean.getMaxid()) && pageIndex == 1) {
                        maxId = listBean.getMaxid();
                    }
                    // Rows are appended in reply order to the list the adapter reads, so each page
                    // adds to the bottom.
                    for (int i = 0; i < listBean.getData().size(); i++) {
                        messages.add(listBean.getData().get(i));
                    }
                    adapter.notifyDataSetChanged();
                } else if (ret.equals("1004")) {
                    ToastUtils.showShortToast(this, listBean.getRetyy());
                }
                break;
        }
    }

    private void initApi() {
        approvalApi = new ApprovalApi(this);
    }

    private void initViews() {
        titleBar.setAppTitle(R.string.announcement_notice);
        ListViewUtils.addRefreshFooter(this, listView);
        adapter = new MessageAdapter(this, R.layout.item_topmessage_list, messages);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new ItemClickListener());
        searchView.setOnQueryTextListener(this);
        // SearchView's inner text field has no public accessor, so it is found through the
        // framework id name. This is what lets onClick read the typed text without a submit.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchText = (TextView) searchView.findViewById(id);
    }

    private void search() {
        // Resets all paging state so a new keyword starts from an empty list. maxId is blank for
        // page 1 and is filled in from that page's reply.
        messages.clear();
        adapter.notifyDataSetChanged();
        maxId = "";
        totalPages = 1;
        pageIndex = 0;
        progressHandler.sendEmptyMessage(1);
        approvalApi.findGgtzText(231311520, "1", maxId, keyword);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            // The button path reads the field directly, because tapping this button does not
            // trigger onQueryTextSubmit.
            keyword = searchText.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShortToast(this, R.string.query_alert);
            } else {
                search();
            }
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GgtzSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query only shows the alert. A non-empty one stores the keyword, runs search(),
        // then drops focus from the SearchView.
        if (query.length() > 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                keyword = query;
                search();
            }
            searchView.clearFocus();
        } else {
            Toast.makeText(this, R.string.query_alert, Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the submit as handled, so SearchView does not run its own default
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to SearchView's default handling; no live search
        // happens while typing.
        return false;
    }

    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onLoadMore(PullToRefreshLayout view) {
            // Once every page is loaded, the footer is finished at once with a notice. Otherwise
            // the next page is requested, and its footer is closed later in onSuccess or
            // onFailure.
            if (pageIndex == totalPages) {
                ToastUtils.showShortToast(GgtzSearchActivity.this, R.string.load_more_alert);
                view.loadmoreFinish(0);
            } else {
                // The request code matches the one in search(), so later pages are handled by the
                // same onSuccess case.
                approvalApi.findGgtzText(231311520, String.valueOf(pageIndex + 1), maxId, keyword);
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down is closed straight away, and the toast tells the user that pull-down
            // refresh isn't supported.
            pullToRefreshLayout.refreshFinish(0);
            ToastUtils.showShortToast(GgtzSearchActivity.this, "不支持下拉刷新");
        }
    }

    /**
     * 处理列表项的点击事件
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TopMessageBean bean = messages.get(position);
            Intent intent = new Intent(GgtzSearchActivity.this, TopMessageDetail.class);
            intent.putExtra("msgtitle", bean.getMsgtitle());
            intent.putExtra("mriqi", bean.getMriqi());
            intent.putExtra("mid", bean.getId());
            // mTitle is copied from the Intent that launched this screen rather than taken from
            // the row.
            intent.putExtra("mTitle", getIntent().getStringExtra("mTitle"));
            startActivity(intent);
        }
    }


    private class MessageAdapter extends BaseAdapter {

        private int layoutId;
        private Context context;
        private List<TopMessageBean> items;

        public MessageAdapter(Context context, int layoutId, List<TopMessageBean> items) {
            this.layoutId = layoutId;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder pattern: the views are found once per inflated row, and recycled
            // rows reuse them through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_mriqi);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_msgtitle);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).getMsgtitle());
            holder.dateView.setText(items.get(position).getMriqi());
            holder.iconView.setImageResource(R.drawable.icon_qywh_ggtz);
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView dateView;
            ImageView iconView;
        }
    }
}

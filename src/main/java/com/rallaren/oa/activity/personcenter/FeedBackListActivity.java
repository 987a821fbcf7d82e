/*
 * Lists feedback entries page by page and lets the user add one or open a search. onCreate runs
 * initData, initView and loadFeedBacks in that order. The first load and every paging request
 * carry the same request code, so onSuccess appends each reply to the feedBacks list that
 * FeedBackAdapter renders. It also stores maxId and pageCount, which RefreshListener uses for the
 * next pull. A new entry submitted in FeedBackActivity triggers a full reload through
 * onActivityResult.
 */
package com.rallaren.oa.activity.personcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.personcenter.FeedBackBean;
import com.rallaren.oa.bean.personcenter.FeedBackListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Feedback list with two modes picked by the "jumpFlag" extra: the user's own list, opened with
 * "PersoncenterActivity", or search results, opened with "FeedBackSearchActivity". Server replies
 * for request code 175241105 arrive in onSuccess.
 */
public class FeedBackListActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, CodeTable, ResultCallback {

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_content)
    ListView listView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.btn_new)
    Button newButton;
    @ViewInject(id = R.id.ll_bottom)
    LinearLayout bottomLayout;

    /**
     * Created in initData around feedBacks itself, so clearing or appending to that list needs
     * only notifyDataSetChanged to reach the screen.
     */
    private FeedBackAdapter adapter;
    /**
     * The value "PersoncenterActivity" selects getFeedbackList calls; any other value selects
     * findFeedback calls with feedType and searchInfo.
     */
    private String jumpFlag = "PersoncenterActivity";
    /**
     * Scope passed to findFeedback; FeedBackSearchActivity sends "1" or "2", and "1" also picks
     * the my_feedback title in initData.
     */
    private String feedType = "1";
    private String searchInfo = "";
    private static final String TAG = "FeedBackListActivity";
    private List<FeedBackBean> feedBacks = new ArrayList<>();
    /**
     * Last page requested; loadFeedBacks resets it to 1 and each onRefresh request pre-increments
     * it.
     */
    private int pageNo = 1;
    private SharedPreferences prefs;
    private OaApplication app;
    private AttendanceApi httpRequest;
    /**
     * Overwritten by every reply and sent back on onRefresh and onLoadMore requests; null until
     * the first reply arrives.
     */
    private String maxId = null;
    private String recordId = null;
    /**
     * Total pages from the latest reply. It stays 0 until a reply arrives, so an early onRefresh
     * with pageNo 1 still sends a request.
     */
    private int pageCount = 0;

    /**
     * Reloads from the first page. Clearing the list first means a
     * reply only ever appends to an empty list; the empty maxId argument asks for the newest
     * records.
     */
    private void loadFeedBacks() {
        pageNo = 1;
        feedBacks.clear();
        adapter.notifyDataSetChanged();
        // Message 1 shows the progress indicator; onSuccess and onFailure hide it again with 0.
        progressHandler.sendEmptyMessage(1);
        if (jumpFlag.equals("PersoncenterActivity")) {
            // Asks for page 1 in the "up" direction, matching the pageNo reset above.
            httpRequest.getFeedbackList(175241105, app.getBASE_URL3(), prefs.getString("username", ""), "" + pageNo, "", "up");
        } else {
            httpRequest.findFeedback(175241105, app.getBASE_URL3(), prefs.getString("username", ""), feedType, searchInfo, "" + pageNo, "", "up");
        }
    }

    private void initData() {
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        app = (OaApplication) getApplication();
        httpRequest = new AttendanceApi(this);
        adapter = new FeedBackAdapter(this, feedBacks);
        Intent intent = getIntent();
        // Only the exact value "FeedBackSearchActivity" takes the search branch; any other value
        // gets the personal title and bottom bar, while the request methods compare against
        // "PersoncenterActivity".
        jumpFlag = intent.getStringExtra("jumpFlag");
        if (jumpFlag.equals("FeedBackSearchActivity")) {
            feedType = intent.getStringExtra("fType");
            if (feedType.equals("1")) {
                titleBar.setAppTitle(R.string.my_feedback);
            } else {
                titleBar.setAppTitle(R.string.everyone_feedback);
            }
            searchInfo = intent.getStringExtra("findInfo");
            // Search results hide the bottom bar, so only the personal list shows it.
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            titleBar.setAppTitle(R.string.tv_fankui);
        }
    }

    private void initView() {
        ListViewUtils.addRefreshFooter(this, listView);
        listView.setAdapter(adapter);
        titleBar.setRightIcon(R.drawable.ic_feedback_search);
        titleBar.setOnRightButtonClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        newButton.setOnClickListener(this);
        // The two modes differ only in the third flag, which is on just for the personal list.
        if (jumpFlag.equals("PersoncenterActivity")) {
            titleBar.initViewsVisible(true, true, true, false);
        } else {
            titleBar.initViewsVisible(true, true, false, false);
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        // Opens the search screen, which starts a new FeedBackListActivity in search mode instead
        // of returning a result here.
        Intent intent = new Intent();
        intent.setClass(this, FeedBackSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        switch (requestCode) {
            case 175241105:
                // Both pull indicators are closed whichever one started the request, since all
                // list requests share this code.
                refreshLayout.refreshFinish(0);
                refreshLayout.loadmoreFinish(0);
                FeedBackListBean feedBackList = JSON.parseObject(result, FeedBackListBean.class);
                String ret = feedBackList.getRet();
                // maxId and pageCount are taken before the ret check, so an error reply still
                // updates them.
                maxId = feedBackList.getMaxid();
                pageCount = Integer.valueOf(feedBackList.getPages());
                LogUtils.debug("---maxid----" + maxId);
                if (ret.equals("1001")) {
                    // Replies are appended: loadFeedBacks empties the list first, while
                    // RefreshListener pages add to what is shown.
                    feedBacks.addAll(feedBackList.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // Any ret other than "1001" shows the server's retyy text and leaves the list
                    // as it was.
                    Toast.makeText(this, feedBackList.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Network failure: hides the progress indicator and shows a generic error. Both pull
     * indicators are finished here.
     */
    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        refreshLayout.refreshFinish(0);
        refreshLayout.loadmoreFinish(0);
        Toast.makeText(FeedBackListActivity.this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult in onClick; only result code 17524
        // reloads the list from page 1.
        if (requestCode == 1 && resultCode == 17524) {
            loadFeedBacks();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new:
                Intent intent = new Intent();
                intent.setClass(this, FeedBackActivity.class);
                // Started for a result so that onActivityResult can reload after the new entry is
                // saved.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbacklist);
        LogUtils.debugWithTag(TAG, "onCreate");
        // initData must come first: initView sets the adapter it creates and reads jumpFlag, and
        // loadFeedBacks calls adapter.notifyDataSetChanged.
        initData();
        initView();
        loadFeedBacks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * onRefresh asks for the next numbered page with maxId in the "up" direction. onLoadMore sends
     * a request only in personal mode, with an empty page and maxId in the "down" direction; in
     * search mode it just closes the indicator.
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullUpRefreshLayout) {
            // At the last page no request is sent; the gesture is closed with finishRefresh here
            // and in onSuccess.
            if (pageNo == pageCount) {
                Toast.makeText(FeedBackListActivity.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                pullUpRefreshLayout.refreshFinish(0);
            } else {
                // ++pageNo advances the counter before the request: from pageNo 1 with pageCount
                // 3, two pulls fetch pages 2 and 3, and a third shows load_more_alert.
                if (jumpFlag.equals("PersoncenterActivity")) {
                    httpRequest.getFeedbackList(175241105, app.getBASE_URL3(), prefs.getString("username", ""), "" + (++pageNo), maxId, "up");
                } else {
                    httpRequest.findFeedback(175241105, app.getBASE_URL3(), prefs.getString("username", ""), feedType, searchInfo, "" + (++pageNo), maxId, "up");
                }
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullDownRefreshLayout) {
            if (jumpFlag.equals("PersoncenterActivity")) {
                httpRequest.getFeedbackList(175241105, app.getBASE_URL3(), prefs.getString("username", ""), "", maxId, "down");
            } else {
                // Search results have no "down" paging, so the indicator is only closed.
                refreshLayout.loadmoreFinish(0);
            }

        }
    }


    /**
     * Renders FeedBackBean rows from the list it is given, which here is the activity's feedBacks,
     * and caches a ViewHolder in each row's tag.
     */
    public class FeedBackAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List<FeedBackBean> items = new ArrayList<>();

        public FeedBackAdapter(Context context, List<FeedBackBean> items) {
            this.inflater = LayoutInflater.from(context);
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
            // A holder is built on every call, but for a recycled row it is replaced by the tagged
            // one, so findViewById runs only for newly inflated rows.
            ViewHolder viewHolder = new ViewHolder();
            FeedBackBean feedBackBean = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_feed_back, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_fname);
                viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_fdate);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_neirong);
                viewHolder.tvHandleDate = (TextView) convertView.findViewById(R.id.tv_hdate);
                viewHolder.tvHandleName = (TextView) convertView.findViewById(R.id.tv_hname);
                viewHolder.tvHandleContent = (TextView) convertView.findViewById(R.id.tv_hneirong);
                viewHolder.llBottom = (RelativeLayout) convertView.findViewById(R.id.ll_bottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvName.setText(feedBackBean.getFname());
            viewHolder.tvNumber.setText("(" + feedBackBean.getFnumber() + ")");
            viewHolder.tvDate.setText(feedBackBean.getFdate());
            viewHolder.tvContent.setText(feedBackBean.getNeirong());
            viewHolder.tvHandleDate.setText(feedBackBean.getHdate());
            String handle = feedBackBean.getHname();
            // The reply section shows only when there is a handler name; TextUtils.isEmpty treats
            // null and "" alike.
            if (TextUtils.isEmpty(handle)) {
                viewHolder.llBottom.setVisibility(View.GONE);
            } else {
                viewHolder.llBottom.setVisibility(View.VISIBLE);
            }
            // unanswered feedback may come without a handler name
            if (handle == null) {
                handle = "";
            }
            // Joins the handler name, a tab and the reply_btn text, and colours only the name: a
            // name "abc" colours characters 0 to 3, and an empty name colours nothing.
            SpannableString spannableString = new SpannableString(handle + "\t" + getString(R.string.reply_btn));
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.org_text)), 0, handle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvHandleName.setText(spannableString);
            viewHolder.tvHandleContent.setText(feedBackBean.getHneirong());

            return convertView;
        }

        class ViewHolder {
           TextView tvName;
           TextView tvNumber;
           TextView tvDate;
           TextView tvContent;
           TextView tvHandleDate;
           TextView tvHandleName;
           TextView tvHandleContent;
           RelativeLayout llBottom;
        }
    }
}

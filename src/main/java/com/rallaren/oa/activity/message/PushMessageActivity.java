/*
 * Keeps a single messages list, shared with the adapter, that grows at the top from pull-down
 * replies and at the bottom from paged loads. It shrinks when a delete succeeds or when the detail
 * screen reports a removal. Every request goes through ApprovalApi tagged with a numeric id, and
 * this activity routes each reply by that id. Paging is tracked by currentPage, totalPages and two
 * max ids: firstMaxId anchors pull-down requests and nextMaxId anchors page loads.
 * selectedPosition links a tapped or long-pressed row to the later delete reply or detail result.
 */
package com.rallaren.oa.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.PushMessageBean;
import com.rallaren.oa.bean.PushMessageListBean;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Push-message list with pull-down for newer items, load-more for older pages, and single or full
 * delete; all API replies come back through onSuccess, network errors through onFailure, told apart by
 * request id.
 */
public class PushMessageActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,CodeTable ,ResultCallback{

    /**
     * Convenience launcher; it passes no extras, because the list is loaded from the server in
     * onCreate.
     */
    public static void start(Activity mContext) {
        mContext.startActivity(new Intent(mContext, PushMessageActivity.class));
    }

    private static final String TAG = "PushMessageActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.content_view)
    ListView listView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.empty_no)
    EmptyView emptyView;

    private OaApplication application;
    private SharedPreferences preferences;
    private PushMessageListBean listBean;
    private ApprovalApi messageApi;
    private MessageAdapter adapter;

    /**
     * currentPage counts the pages loaded so far, starting at 0; totalPages comes from the
     * server's "pages" field.
     */
    private int currentPage = 0;
    private String nextMaxId = null;
    private String firstMaxId =null;
    private  int totalPages =0;
    /**
     * Row index that a later single-delete reply or detail result removes from messages.
     */
    private int selectedPosition = 0;

    /**
     * The adapter holds this same list instance, so changing it and then calling
     * notifyDataSetChanged updates the list view.
     */
    private List<PushMessageBean> messages = new ArrayList<>();
    private void loadFirstPage(){
        // Message 1 to progressHandler shows the loading indicator; the reply handlers send 0 to
        // hide it.
        progressHandler.sendEmptyMessage(1);
        // "1" goes in the argument slot where onLoadMore passes a page number, and the empty maxId
        // asks for the list from the start. The reply takes the 172171518 branch, which moves
        // currentPage from 0 to 1 and sets both max ids.
        String shm = "1";
        String userName = preferences.getString("username","");//读取保存的用户名，未保存时为空串
        String maxId = "";
        messageApi.loadPushListUp(172171518,application.getBASE_URL3(),userName,shm,maxId);
    }
    private void initFields() {
        // The API is built with this activity, whose onSuccess and onFailure receive its replies;
        // loadFirstPage and the refresh listener need this field set before they run.
        messageApi = new ApprovalApi(this);
        preferences = getSharedPreferences("config",Context.MODE_PRIVATE);
        application = (OaApplication)getApplication();
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle(R.string.push_message);
        titleBar.setRightTitle(R.string.empty_btn);
        emptyView.setEmptyImageView(R.drawable.image_public_1004);
        titleBar.setTitleBarColor(this, R.color.blue_text);
        titleBar.setOnRightButtonClickListener(this);
        refreshLayout.setOnRefreshListener(new MessageRefreshListener());
        ListViewUtils.addRefreshFooter(this, listView);
        // The adapter is given the messages list itself, not a copy.
        adapter = new MessageAdapter(this, R.layout.item_pushmessage_list, messages);
        listView.setAdapter(adapter);
    }

    /**
     * Posting defers the selection until the list has laid out the new rows. Selection lands 20
     * rows before the adapter's count, so with a count of 45 it moves to row 25.
     */
    public  void scrollToBottom(){
        listView.clearFocus();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getAdapter().getCount()-20);
            }
        });
    }

    @Override
    public void OnRightButtonClick(View v) {
        // Tag 2 with an empty pid means delete every message.
        showDeleteDialog(2,"");
    }

    class MessageAdapter extends BaseAdapter{
        private List<PushMessageBean> items;
        private int layoutId;
        private Context context;

        public MessageAdapter(Context context, int layoutId, List<PushMessageBean> items) {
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            // coverPosition is a final copy of the position for the listeners; position is also
            // final, so both are captured.
            final int coverPosition = position;
            if (convertView == null) {
                holder = new MessageViewHolder();
                // Inflating with a null parent means the layout's root LayoutParams are ignored.
                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_pdatetime);
                holder.alertView=(TextView) convertView.findViewById(R.id.tv_palert);
                holder.contentView=(TextView) convertView.findViewById(R.id.tv_content);
                holder.selectLayout=(RelativeLayout) convertView.findViewById(R.id.rl_select);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }
            holder.dateView.setText(items.get(position).getPdatetime());
            holder.alertView.setText(items.get(position).getPtype());
            holder.contentView.setText(items.get(position).getPalertnew());

            // Listeners are set again on every getView call, so a recycled row always acts on the
            // position it is currently showing.
            holder.selectLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Dialog opens before selectedPosition is set, but the click that sends the
                    // delete comes later, so the position is in place by then. Returning true
                    // consumes the press so the click listener does not fire.
                    showDeleteDialog(1,items.get(position).getPid());
                    selectedPosition = coverPosition;
                    return true;
                }
            });

            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before launching the detail screen so that onActivityResult removes the
                    // row that was opened.
                    selectedPosition = coverPosition;
                    Intent intent = new Intent(PushMessageActivity.this,PushMessageDetail.class);
                    intent.putExtra("pdatetime",items.get(position).getPdatetime());
                    intent.putExtra("palert",items.get(position).getPalertnew());
                    intent.putExtra("title",items.get(position).getPtype());
                    intent.putExtra("pid",items.get(position).getPid());
                    // Request code 1123 is matched in onActivityResult, where a result code of
                    // 1124 removes this row.
                    startActivityForResult(intent,1123);
                }
            });
            return convertView;
        }

        class MessageViewHolder {
            TextView dateView;
            TextView alertView;
            TextView contentView;
            RelativeLayout selectLayout;
        }
    }

    private class MessageRefreshListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // firstMaxId stays empty until a reply carries a maxid. The two calls differ only in
            // the last argument, which is an empty string or the newest known id.
            if(TextUtils.isEmpty(firstMaxId)){
                messageApi.loadPushListDown(172171514,application.getBASE_URL3(),preferences.getString("username",""),"");
            }else{
                messageApi.loadPushListDown(172171514,application.getBASE_URL3(),preferences.getString("username",""),firstMaxId);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Before nextMaxId is known, the current page number is sent with no max id. After
            // that, paging stops with a toast once currentPage equals totalPages; otherwise the
            // next page is requested. currentPage itself advances only when that reply arrives, so
            // a failed load asks for the same page again.
            if(TextUtils.isEmpty(nextMaxId)){
                messageApi.loadPushListUp(172171518,application.getBASE_URL3(),preferences.getString("username",""),String.valueOf(currentPage),"");
            } else {
                if(currentPage == totalPages){
                    ToastUtils.showShortToast(PushMessageActivity.this, R.string.load_more_alert);
                    pullToRefreshLayout.loadmoreFinish(0);
                }else{
                    messageApi.loadPushListUp(172171518,application.getBASE_URL3(),preferences.getString("username",""),String.valueOf(currentPage+1),nextMaxId);
                }
            }
        }
    }

    /**
     * shmTag 1 deletes the single message with this pid; any other value deletes all messages and
     * ignores pid.
     */
    private void showDeleteDialog(final int shmTag,final String pid){
        final Dialog dialog = new Dialog(this, R.style.jmui_default_dialog_style);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_base_with_button, null);
        dialog.setContentView(v);
        TextView title = (TextView) v.findViewById(R.id.jmui_title);
        Button cancelButton = (Button) v.findViewById(R.id.jmui_cancel_btn);
        Button commitButton = (Button) v.findViewById(R.id.jmui_commit_btn);
        // The dialog is 80% of screenWidth wide and as tall as its content.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        if(shmTag == 1){
            title.setText(R.string.delete_record_alert);
        }else{
            title.setText(R.string.delete_all_record_alert);
        }
        commitButton.setText(R.string.confirm_btn);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons and tells them apart by view id.
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        // Loading indicator is shown before the request; onSuccess and onFailure both
                        // hide it with message 0.
                        progressHandler.sendEmptyMessage(1);
                        dialog.cancel();
                        // The single and full deletes use separate request ids, so onSuccess can
                        // apply the matching local change; the last argument is "1" or "2" to
                        // match.
                        if(shmTag == 1){
                            //删除单条
                            messageApi.deletePushItem(172181641,application.getBASE_URL3(),pid,preferences.getString("username",""),"1");
                        }else{
                            //删除全部
                            messageApi.deletePushItem(172201416,application.getBASE_URL3(),"",preferences.getString("username",""),"2");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        cancelButton.setOnClickListener(click);
        commitButton.setOnClickListener(click);
    }

    /**
     * 接口请求响应方法
     */
    @Override
    public void onSuccess(int id, String responseText) {
        // The indicator is hidden first for every reply id, including the deletes.
        progressHandler.sendEmptyMessage(0);
        if(id == 172171514){
            // Ends the pull-down animation before the body is parsed.
            refreshLayout.refreshFinish(0);//设置状态
            listBean = com.alibaba.fastjson.JSON.parseObject(responseText,PushMessageListBean.class);
            String ret = listBean.getRet();
            switch (ret){
                case "1001":
                    if(!TextUtils.isEmpty(listBean.getMaxid())){
                        firstMaxId = listBean.getMaxid();
                    }
                    // Inserting each item at index 0 reverses the batch: data [a, b, c] ends up as
                    // c, b, a above the existing rows.
                    for(int i=0;i<listBean.getData().size();i++){
                        messages.add(0,listBean.getData().get(i));
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // "1002" and "1004" are only logged here; any other code is ignored.
                case "1002":
                case "1004":
                    Log.d(TAG,listBean.getRetyy());
                    break;
            }
        }else if(id == 172171518){
            refreshLayout.refreshFinish(0);//设置状态
            listBean = com.alibaba.fastjson.JSON.parseObject(responseText,PushMessageListBean.class);
            String ret = listBean.getRet();
            switch (ret){
                case "1001":
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Integer.valueOf throws NumberFormatException if "pages" is not numeric.
                    if(!TextUtils.isEmpty(listBean.getPages())){
                        totalPages = Integer.valueOf(listBean.getPages());
                    }
                    // With totalPages 3, successive loads move currentPage 0→1→2→3, and it then
                    // stays at 3, which is the value onLoadMore compares against to stop.
                    if(currentPage<totalPages){
                        currentPage = currentPage+1;
                    }
                    if(!TextUtils.isEmpty(listBean.getMaxid())){
                        // The first page sets both anchors. Later pages update only nextMaxId, so
                        // pull-down keeps the first page's anchor until a pull-down reply supplies
                        // a new maxid.
                        if(currentPage==1){
                            nextMaxId = listBean.getMaxid();
                            firstMaxId=listBean.getMaxid();
                        }else{
                            nextMaxId = listBean.getMaxid();
                        }
                    }
                    for(int i=0;i<listBean.getData().size();i++){
                        messages.add(listBean.getData().get(i));
                    }
                    adapter.notifyDataSetChanged();
                    scrollToBottom();
                    break;
                // Java matches switch cases regardless of their order, so "1004" still reaches its
                // own case and default handles every other code.
                default:
                    ToastUtils.showShortToast(this,listBean.getRetyy());
                    break;
                case "1004":
                    // The list is swapped for the empty view, which shows the server's text.
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setNoMessageText(listBean.getRetyy());
                    break;
            }
            // The load-more footer is released with success state for every page reply, whatever
            // its ret code.
            refreshLayout.loadmoreFinish(0);
        }else if(id == 172181641){
            HttpResultBean selectBean = com.alibaba.fastjson.JSON.parseObject(responseText,HttpResultBean.class);
            String ret = selectBean.getRet();
            switch (ret){
                case "1001":
                    // The local row is removed only after the server confirms; with "1002" the
                    // list is kept and the server message is shown.
                    messages.remove(selectedPosition);
                    //shmTag 1：删单条；2：删除全部；
                    adapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(this,selectBean.getRetyy());
                    break;
                case "1002":
                    ToastUtils.showShortToast(this,selectBean.getRetyy());
                    break;
            }
        }else if(id == 172201416){
            HttpResultBean selectBean = com.alibaba.fastjson.JSON.parseObject(responseText,HttpResultBean.class);
            String ret = selectBean.getRet();
            switch (ret){
                case "1001":
                    // A confirmed full delete empties the shared list, so the adapter shows no
                    // rows.
                    messages.clear();
                    //shmTag 1：删单条；2：删除全部；
                    adapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(this,selectBean.getRetyy());
                    break;
                case "1002":
                    ToastUtils.showShortToast(this,selectBean.getRetyy());
                    break;
            }
        }
    }

    @Override
    public void onFailure(int id) {
        // Every failure, deletes included, hides the indicator and shows the same network error
        // toast.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this,R.string.net_err);
        // Every network failure ends the refresh with state 1; a failed page load also ends the footer.
        if(id == 172171514){
            refreshLayout.refreshFinish(1);//设置状态
        }else{
            refreshLayout.refreshFinish(1);//设置状态
            if(id == 172171518){
                refreshLayout.loadmoreFinish(1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // 1124 from the detail screen means the opened message is gone, so the row at
        // selectedPosition is dropped locally without another request.
        if(requestCode == 1123 && resultCode== 1124){
            messages.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * initFields must run before loadFirstPage, which uses messageApi, preferences and
     * application; the first reply then needs the adapter that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        Log.d(TAG, "onCreate");
        initFields();
        initViews();
        loadFirstPage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

}

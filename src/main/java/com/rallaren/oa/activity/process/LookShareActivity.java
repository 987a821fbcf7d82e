/*
 * Lists the shares of one process item, identified by the "pid" extra, page by page through
 * ProcessApi.getFxInfo when jumpFlag is "process". A long press on an entry shared by the
 * logged-in user opens a confirm dialog, and confirming sends deleteFxInfo. onSuccess handles
 * replies by request code. A list reply appends to shareList (the adapter's list) and advances
 * currentPage and totalPages. A successful delete reloads everything from page 1 through
 * reloadList. Pull-down only ends its animation, and pull-up fetches the next page until
 * currentPage reaches totalPages.
 */
package com.rallaren.oa.activity.process;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ShareLookAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.ShareLookBean;
import com.rallaren.oa.bean.process.ShareLookListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.FileRequest;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

//查看分享
public class LookShareActivity extends MyBaseActivity implements CodeTable,ResultCallback {
    private static final String TAG = "LookShareActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.lv_plan)
    ListView listView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;//下拉刷新
    private ShareLookAdapter adapter;
    private int clickedPosition;
    private FileRequest shareApi;

    private SharedPreferences prefs;
    private OaApplication app;
    /**
     * Holds the confirm dialog so the buttons' click listener can dismiss it.
     */
    private Dialog dialog;
    private ProcessApi processApi;
    /**
     * Requests are sent only when this equals "process"; onCreate replaces the default with the
     * intent extra.
     */
    private String jumpFlag ="";//跳转的flag，如流程process
    private String pid;
    /**
     * Same paging scheme as the list replies use: raised by one per successful page while it is
     * below totalPages, and reset to 0 by reloadList.
     */
    private int currentPage = 0;
    private int totalPages = 0;//总页数
    /**
     * Shared with ShareLookAdapter, so changes here show after notifyDataSetChanged.
     */
    private List<ShareLookBean> shareList = new ArrayList();

    /*
    * dialog提示
    * */
    private void showDialog(String notice){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_title));
        builder.setMessage(notice);
        // The only way to close the dialog: it returns RESULT_OK with an empty intent to the
        // caller and finishes this screen.
        builder.setPositiveButton(R.string.back_btn, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();//关闭本界面，返回前一个界面
            }
        });
        builder.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Consuming the back key, together with setCancelable(false), keeps the dialog
                // open until the button is pressed.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) return true;
                return false;
            }

        });
        builder.setCancelable(false);
        android.app.AlertDialog dialog1 = builder.create();
        dialog1.show();
    }

    // 重新加载列表
    private void reloadList() {
        // Clearing before the request keeps entries from repeating when the list reloads after a
        // cancel succeeds. currentPage is reset so paging starts again from page 1.
        shareList.clear();
        currentPage = 0;
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        if(jumpFlag.equals("process")){
            // The reload always starts from page "1", matching currentPage reset to 0.
            processApi.getFxInfo(17817827,app.getBASE_URL3(),pid,"1");
        }

    }

    //初始化视图
    private void initViews() {
        // Relies on the annotated fields already holding their views when onCreate calls this
        // after setContentView.
        titleView.initViewsVisible(true,true,false,false);
        titleView.setAppTitle(getString(R.string.tv_lookshare));
        ListViewUtils.addRefreshFooter(LookShareActivity.this, listView);
        adapter = new ShareLookAdapter(this,shareList);
        listView.setAdapter(adapter);
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config",MODE_PRIVATE);
        processApi = new ProcessApi(this);
        shareApi = new FileRequest(this,app.getBASE_URL3());
        listView.setOnItemLongClickListener(new ShareLongClickListener());
        refreshLayout.setOnRefreshListener(new ShareRefreshListener());
    }

    // 长按条目，取消自己发起的分享
    private class ShareLongClickListener implements AdapterView.OnItemLongClickListener{

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
            final ShareLookBean bean = shareList.get(position);
            String number = bean.getFxrnnumber();
            final String name = bean.getCyren();
            // Only entries whose sharer number equals the stored username open the dialog; for
            // others the long press does nothing.
            if (number.equals(prefs.getString("username",""))){
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.jmui_cancel_btn://点击取消分享按钮
                                // The cancel button only closes the dialog, and no request is
                                // sent.
                                dialog.dismiss();
                                break;
                            case R.id.jmui_commit_btn://点击确定取消分享按钮
                                clickedPosition = position;
                                progressHandler.sendEmptyMessage(1);
                                if(jumpFlag.equals("process")){
                                    // The delete is keyed by the entry's fid plus the stored
                                    // username, and its reply reaches onSuccess under 179211705.
                                    processApi.deleteFxInfo(179211705, app.getBASE_URL3(),bean.getFid(),
                                            prefs.getString("username",""));
                                }

                                dialog.dismiss();
                                break;
                        }
                    }
                };
                String alert1 = getString(R.string.cancel_share_alert1);
                String alert2 = getString(R.string.cancel_share_alert2);
                // The message is built as alert1 + sharer name + alert2. The width is 80% of
                // screenWidth, so 1080 px gives 864.
                dialog = DialogHelper.createTitleDialog(LookShareActivity.this,onClickListener,
                        alert1 + name + alert2);
                dialog.getWindow().setLayout((int) (screenWidth * 0.8),
                        WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();

            }
            // Returns true in every case, marking the long press as handled even when no dialog
            // opens.
            return true;
        }
    }
    // 刷新监听
    private class ShareRefreshListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down sends no request and ends at once; new data comes only from reloadList or
            // load-more.
            refreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // For example, with pages "2", after two replies currentPage is 2 and the pull is
            // refused.
            if (currentPage == totalPages){
                Toast.makeText(LookShareActivity.this,R.string.load_more_alert,
                        Toast.LENGTH_SHORT).show();
                pullToRefreshLayout.loadmoreFinish(0);
            }else{
                if(jumpFlag.equals("process")){
                    processApi.getFxInfo(17817827,app.getBASE_URL3(),pid,String.valueOf(currentPage+1));
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookshare);
        initViews();

        Intent it = getIntent();
        pid = it.getStringExtra("pid");
        jumpFlag = it.getStringExtra("jumpFlag");
        // With no pid, no request is made and the list stays empty.
        if(!TextUtils.isEmpty(pid)){
            reloadList();
        }
    }

    @Override
    public void onSuccess(int code, String msg) {
        LogUtils.debugWithTag(TAG,msg);
        // The progress indicator and both pull animations end for every reply, whichever request
        // it answers.
        progressHandler.sendEmptyMessage(0);
        refreshLayout.refreshFinish(0);
        refreshLayout.loadmoreFinish(0);

        if (code == 17817827 || code == 18625939){
            ShareLookListBean bean = com.alibaba.fastjson.JSON.parseObject(msg,ShareLookListBean.class);
            String retCode = bean.getRet();
            if (retCode.equals("1001")){
                if (!TextUtils.isEmpty(bean.getPages())){
                    totalPages = Integer.valueOf(bean.getPages());//总页数
                }
                // The count stops at totalPages, so the check in onLoadMore can become true.
                if (currentPage < totalPages){
                    currentPage = currentPage + 1;
                }
                shareList.addAll(bean.getData());
                adapter.notifyDataSetChanged();

            }else if (retCode.equals("1002") || retCode.equals("1004")){
                Toast.makeText(LookShareActivity.this,bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }else if (code == 179211705 || code == 18625940){
            // Unlike the list branch, any ret other than "1001" shows the server's retyy text.
            HttpResultBean bean = com.alibaba.fastjson.JSON.parseObject(msg,HttpResultBean.class);
            if (bean.getRet().equals("1001")){
                reloadList();
            }else{
                Toast.makeText(LookShareActivity.this,bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int code) {
        // Hides the progress indicator, ends the refresh animation with status 1 and shows the
        // network error text.
        progressHandler.sendEmptyMessage(0);
        refreshLayout.refreshFinish(1);
        Toast.makeText(LookShareActivity.this,R.string.net_err,Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows the signed-in user's tasks as a paged list loaded through WorkWorldHttp, filtered by
 * completion status (planwc) and by source (planflag). Every request is asynchronous, and its
 * reply comes back through onCallBackSuccessed or onCallBackFailed, which tell the requests apart
 * by their notify code. Load-more replies are appended and pull-down replies are prepended, while
 * currentPage, pages, maxid and downId track where the next request should start. Progress reports
 * and deletions store the affected row index in a field before sending, and the success callback
 * reads it back. A filter change or a successful create calls getNetData, which empties the list
 * and starts again from page 1.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.app.workworld.MyTaskAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.TaskBean;
import com.rallaren.oa.bean.app.workworld.TaskListBean;
import com.rallaren.oa.chat.utils.IdHelper;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.WorkWorldHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyTaskList extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, HttpConstants,DataCallBack {
    private static final String TAG = "MyTaskList";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView vTitleBar;
    @ViewInject(id=R.id.tv_source)
    TextView tvSource;
    @ViewInject(id=R.id.tv_unfinished)
    TextView tvUnfinished;
    @ViewInject(id=R.id.tv_finished)
    TextView tvFinished;
    @ViewInject(id=R.id.lv_plan)
    ListView lv_plan;
    @ViewInject(id=R.id.refresh_view)
    PullToRefreshLayout ptrl;
    /**
     * Holds the most recently parsed list reply and is overwritten by both the pull-up and the
     * pull-down branch.
     */
    private TaskListBean taskListb;
    private List<TaskBean> myData=new ArrayList<TaskBean>();
    /**
     * Counts the pages loaded so far: 0 before any reply, and raised by one on each successful
     * pull-up reply while it is below pages.
     */
    private int currentPage=0;
    private String maxid=null;//上拉刷新 最大值id
    private String downId=null;//下拉刷新 最大值id
    /**
     * The total page count reported by the server; it keeps its previous value when a reply leaves
     * that field empty.
     */
    private int pages=0;
    private MyTaskAdapter myTaskAdapter;
    private SharedPreferences sp;
    private OAApi oaapi;
    private WorkWorldHttp workWorldHttp;
    /**
     * updateStatus, deleteIndex and updatePosition carry a value from a dialog to the later
     * success callback for the same request.
     */
    private String updateStatus;
    private int deleteIndex;
    private int updatePosition;
    private String versionName;
    private Dialog mDialog;
    private String planwc="0";//按照计划完成状态请求数据 0 未完成 1完成 2全部
    private String planflag="";//按计划来源获取数据。1：自己指定;2：上级下发；空：全部
    /**
     * The two flags encode the status filter: (true,false) means planwc "0", (false,true) means
     * "1", and (false,false) means "2".
     */
    private boolean unfinishedFlag=true;
    private boolean finishedFlag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_workworld_mytasklist);
        LogUtil.d(TAG,"onCreate");
        // Order matters: getNetData needs workWorldHttp, oaapi, sp and versionName from initInfo,
        // and myTaskAdapter from initView.
        initInfo();
        initView();
        getNetData();
    }
    private void initInfo(){
        // The "username" stored here is sent with every list, progress and delete request.
        sp=getSharedPreferences("config",MODE_PRIVATE);
        oaapi=((OAApi)getApplication());
        workWorldHttp=new WorkWorldHttp(this);
        versionName=getVersionName(this);
    }
    private void initView(){
        setMyAppTitle();
        tvUnfinished.setTextColor(Color.parseColor("#ffffff"));
        tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_selected);
        myTaskAdapter=new MyTaskAdapter(this,myData);
        lv_plan.setAdapter(myTaskAdapter);
        tvUnfinished.setOnClickListener(this);
        tvSource.setOnClickListener(this);
        tvFinished.setOnClickListener(this);
        ptrl.setOnRefreshListener(new MyRefreshListener());
        lv_plan.setOnItemClickListener(new PlanOnItemClickListener());
        lv_plan.setOnItemLongClickListener(new PlanOnItemLongClickListener());
    }
    private void setMyAppTitle(){
        vTitleBar.initViewsVisible(true, true, false, true);
        vTitleBar.setAppTitle("我的任务");
        vTitleBar.setRightTitle("新建");
        vTitleBar.setOnRightButtonClickListener(this);
    }
    @Override
    public void OnRightButtonClick(View v) {
        Intent intent=new Intent(this,CreateMyTask.class);
        intent.putExtra("pageFlag","myTask");
        // Request code 1007 is matched in onActivityResult, which reloads the list when
        // CreateMyTask returns 1008.
        startActivityForResult(intent,1007);
    }

    /**
     * Clears the list before requesting page 1 so a filter change never mixes old rows with new
     * ones. currentPage, pages and the ids are reset here too.
     */
    private void getNetData(){
        myData.clear();
        currentPage=0;
        pages=0;
        maxid=null;
        downId=null;
        myTaskAdapter.notifyDataSetChanged();
        // Message 1 pairs with the message 0 sent at the start of both callbacks.
        progressHandler.sendEmptyMessage(1);
        // Uses the pull-up notify code with page "1", an empty id and "up", so the reply goes
        // through the append branch, which sets currentPage to 1 and fills both maxid and downId.
        workWorldHttp.getMyPlan(173221047,oaapi.getBASE_URL3(),sp.getString("username",""),planflag,planwc,"1","",versionName,"up");
    }
    @Override
    public void onCallBackSuccessed(int notify, String result) {
        LogUtil.d(TAG,result);
        progressHandler.sendEmptyMessage(0);
        // Serves both the first load from getNetData and each load-more from onLoadMore.
        if(notify==173221047){//获取我的计划，上拉刷新
            // Both animations are finished because this reply can come from either a refresh or a
            // load-more.
            ptrl.refreshFinish(0);
            ptrl.loadmoreFinish(0);
            taskListb= JSON.parseObject(result,TaskListBean.class);
            String ret=taskListb.getRet();
            if(ret.equals("1001")){//获取数据成功
                if(!TextUtils.isEmpty(taskListb.getPages())){
                    // For example, with pages "3" the first reply moves currentPage from 0 to 1
                    // and the third moves it to 3; after that onLoadMore stops requesting.
                    pages=Integer.valueOf(taskListb.getPages());
                }
                if(currentPage<pages) {
                    currentPage++;
                }
                if(!TextUtils.isEmpty(taskListb.getMaxid())){
                    // downId is taken only from the first page, so later pages move only maxid and
                    // pull-down keeps asking relative to the first page's id.
                    if(currentPage==1){
                        maxid=taskListb.getMaxid();
                        downId=taskListb.getMaxid();
                    }else{
                        maxid=taskListb.getMaxid();
                    }
                }
                // Rows are appended in reply order after the rows already shown.
                for (int i=0;i<taskListb.getData().size();i++) {
                    myData.add(taskListb.getData().get(i));
                }
                myTaskAdapter.notifyDataSetChanged();
            }else if(ret.equals("1002")||ret.equals("1004")){
                Toast.makeText(this,taskListb.getRetyy(),Toast.LENGTH_SHORT).show();
            }
        }else if(notify==173221048){//获取我的计划，下拉刷新
            ptrl.refreshFinish(0);
            taskListb= JSON.parseObject(result,TaskListBean.class);
            String ret=taskListb.getRet();
            if(ret.equals("1001")){//获取数据成功
                if(!TextUtils.isEmpty(taskListb.getMaxid())){
                    // downId is updated only when the reply carries a maxid, so an empty reply
                    // keeps the old value.
                    downId=taskListb.getMaxid();
                }
                // Each row is inserted at index 0, which reverses the reply order: rows A then B
                // end up as B, A, followed by the old rows.
                for (int i=0;i<taskListb.getData().size();i++) {
                    myData.add(0,taskListb.getData().get(i));
                }
                myTaskAdapter.notifyDataSetChanged();
            }else if(ret.equals("1002")||ret.equals("1004")){
                Toast.makeText(this,taskListb.getRetyy(),Toast.LENGTH_SHORT).show();
            }
        }else if(notify==173221537){//汇报计划进度
            HttpResultBean httpResultb=JSON.parseObject(result,HttpResultBean.class);
            if(httpResultb.getRet().equals("1001")){
                // updatePosition and updateStatus were set in showSettingDialog just before this
                // request was sent.
                myData.get(updatePosition).setPlanstatus(updateStatus);
                myTaskAdapter.notifyDataSetChanged();
            }else{
                Toast.makeText(this,httpResultb.getRetyy(),Toast.LENGTH_SHORT).show();
            }
        }else if(notify==17410819){//删除计划
            HttpResultBean httpResultb=JSON.parseObject(result,HttpResultBean.class);
            String ret=httpResultb.getRet();
            if(ret.equals("1001")){
                // deleteIndex was set by the long-press that opened the delete dialog.
                myData.remove(deleteIndex);
                myTaskAdapter.notifyDataSetChanged();
                Toast.makeText(this,httpResultb.getRetyy(),Toast.LENGTH_SHORT).show();
            }else if(ret.equals("1002")){
                Toast.makeText(this,httpResultb.getRetyy(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCallBackFailed(int notify) {
        progressHandler.sendEmptyMessage(0);
        // These two notify codes are not tied to the refresh layout, so the refresh and load-more
        // animations are finished only for the list requests.
        if(notify!=173231522&&notify!=173221537){
            ptrl.refreshFinish(1);
            ptrl.loadmoreFinish(1);
        }
        // Every failure shows the same toast, whatever the notify code.
        Toast.makeText(MyTaskList.this,"请求失败！",Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns pull-down and pull-up gestures into requests whose replies arrive under notify codes
     * 173221048 and 173221047.
     */
    private class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // With no downId the request sends an empty id together with currentPage, which may
            // still be 0.
            if(TextUtils.isEmpty(downId)){//说明起初没有数据。
                workWorldHttp.getMyPlan(173221048, oaapi.getBASE_URL3(), sp.getString("username", ""), planflag, planwc, String.valueOf(currentPage), "", versionName, "down");
            }else{
                workWorldHttp.getMyPlan(173221048, oaapi.getBASE_URL3(), sp.getString("username", ""), planflag, planwc, String.valueOf(currentPage), downId, versionName, "down");
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if(TextUtils.isEmpty(maxid)){//说明起初没有数据
                // With no maxid, page 1 is requested again the way getNetData does, but the
                // current list is not cleared first.
                workWorldHttp.getMyPlan(173221047, oaapi.getBASE_URL3(), sp.getString("username", ""), planflag, planwc, "1", "", versionName, "up");
            }else {
                // Once currentPage equals pages the last page is already loaded, so no request is
                // made and the animation is ended here instead of in the callback.
                if(currentPage==pages){
                    U.toast(MyTaskList.this, "已经到底啦！");
                    pullToRefreshLayout.loadmoreFinish(0);
                }else{
                    // Asks for the page after the last loaded one, starting from the stored maxid.
                    workWorldHttp.getMyPlan(173221047, oaapi.getBASE_URL3(), sp.getString("username", ""), planflag, planwc, String.valueOf(currentPage+1), maxid, versionName, "up");
                }
            }
        }
    }

    class PlanOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(MyTaskList.this,MyTaskDetail.class);
            // The detail screen receives the row's pid and planflag.
            intent.putExtra("pid",myData.get(position).getPid());
            intent.putExtra("planFlag",myData.get(position).getPlanflag());
            startActivity(intent);
        }
    }

    class PlanOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final TaskBean taskb=myData.get(position);
            // Only rows whose planflag equals "自己指定任务" get the delete dialog; returning true
            // consumes the long press for every row, so no item click follows it.
            if(taskb.getPlanflag().equals("自己指定任务")){
                // Recorded as soon as the dialog opens, even if the user then cancels; only the
                // delete callback reads it.
                deleteIndex=position;
                final Dialog dialog = new Dialog(MyTaskList.this, R.style.jmui_default_dialog_style);
                // 得到加载view
                View view2 = LayoutInflater.from(MyTaskList.this).inflate(R.layout.jmui_dialog_base_with_button, null);
                // 设置布局
                dialog.setContentView(view2);
                TextView title = (TextView) view2.findViewById(R.id.jmui_title);
                Button cancel = (Button) view2.findViewById(R.id.jmui_cancel_btn);
                Button commit = (Button) view2.findViewById(R.id.jmui_commit_btn);
                // The dialog width is 80% of screenWidth and is set before show.
                dialog.getWindow().setLayout((int) (0.8 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();
                title.setText("您确定要删除该计划？");
                commit.setText("删除");
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.jmui_commit_btn:
                                dialog.cancel();
                                // The row stays in the list until the server answers "1001" in the
                                // 17410819 callback.
                                workWorldHttp.deletePlan(17410819, oaapi.getBASE_URL3(), taskb.getPid());
                                break;
                            case R.id.jmui_cancel_btn:
                                dialog.cancel();
                                break;
                        }
                    }
                };
                cancel.setOnClickListener(listener);
                commit.setOnClickListener(listener);
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
         // Each status button toggles between selecting itself and clearing the filter to "2"
         // (all); selecting one always deselects the other.
         switch (v.getId()){
             case R.id.tv_unfinished:
                 // For example, tapping "unfinished" while it is selected leaves both flags false
                 // and sends planwc "2".
                 if(unfinishedFlag){
                     planwc="2";
                     unfinishedFlag=false;
                     tvUnfinished.setTextColor(Color.parseColor("#66cc66"));
                     tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
                 }else{
                     planwc="0";
                     unfinishedFlag=true;
                     finishedFlag=false;
                     tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_selected);
                     tvFinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
                     tvUnfinished.setTextColor(Color.parseColor("#ffffff"));
                     tvFinished.setTextColor(Color.parseColor("#66cc66"));
                 }
                 // Both branches reload from page 1 with the new planwc.
                 getNetData();
                 break;
             case R.id.tv_finished:
                 if(finishedFlag){
                     planwc="2";
                     finishedFlag=false;
                     tvFinished.setTextColor(Color.parseColor("#66cc66"));
                     tvFinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
                 }else{
                     planwc="1";
                     finishedFlag=true;
                     unfinishedFlag=false;
                     tvFinished.setBackgroundResource(R.drawable.bg_mytask_btn_selected);
                     tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
                     tvFinished.setTextColor(Color.parseColor("#ffffff"));
                     tvUnfinished.setTextColor(Color.parseColor("#66cc66"));
                 }
                 getNetData();
                 break;
             case R.id.tv_source:
                 View.OnClickListener listener = new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                         // The three buttons set planflag to "", "1" or "2" and update the label
                         // to match.
                         if(v.getId()==R.id.bt_source_all){
                             planflag="";
                             tvSource.setText("全部任务");
                         }else if(v.getId()==R.id.bt_source_my){
                             planflag="1";
                             tvSource.setText("自己指定");
                         }else if(v.getId()==R.id.bt_source_other){
                             planflag="2";
                             tvSource.setText("上级下发");
                         }
                         // The reload is started before the dialog is dismissed, and mDialog still
                         // points to the dialog built for this tap.
                         getNetData();
                         mDialog.dismiss();
                     }
                 };
                 // A new dialog is built on each tap and stored in mDialog so the listener above
                 // can dismiss it.
                 mDialog = createSourceDialog(listener);
                 mDialog.show();
                 // Unlike the other dialogs, the width is set after show here.
                 mDialog.getWindow().setLayout((int) (0.8 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
                 break;
         }
    }
    /**
     * postion indexes myData, and mStatus is the current progress; it is shown as the hint, used
     * as the lower bound, and must parse as an integer.
     */
    public void showSettingDialog(final int postion, final String mStatus) {
        final Dialog dialog = new Dialog(this, R.style.jmui_default_dialog_style);
        // 得到加载view
        View view = LayoutInflater.from(this).inflate(R.layout.app_dialog_report_plan, null);
        // 设置布局
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.jmui_title_tv);
        final EditText pwdEt = (EditText) view.findViewById(R.id.jmui_password_et);
        final EditText descriptionEt = (EditText) view.findViewById(R.id.et_description);
        // A number input class restricts the keyboard to digits, so parsing normally sees only
        // digit strings.
        pwdEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwdEt.setHint(mStatus);
        pwdEt.setHintTextColor(getResources().getColor(R.color.gray));
        descriptionEt.setHint("本次申报说明");
        descriptionEt.setHintTextColor(getResources().getColor(R.color.gray));
        final Button cancel = (Button) view.findViewById(R.id.jmui_cancel_btn);
        Button commit = (Button) view.findViewById(R.id.jmui_commit_btn);
        dialog.getWindow().setLayout((int) (0.8 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        title.setText("报进度（1~100之间的数字）");

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_commit_btn:
                        String advanceStatus=pwdEt.getText().toString();
                        String thisDescription=descriptionEt.getText().toString();
                        // Checks run in order: empty input, then the range 1 to 100, then not
                        // below mStatus; each failure shows a toast and leaves the dialog open.
                        // For example, with mStatus "40", "30" is rejected and "40" is accepted.
                        if(TextUtils.isEmpty(advanceStatus)){
                            Toast.makeText(MyTaskList.this,"请输入进度！",Toast.LENGTH_SHORT).show();
                            break;
                        }else if(Integer.valueOf(advanceStatus)>100||Integer.valueOf(advanceStatus)<1){
                            Toast.makeText(MyTaskList.this,"输入的进度不能超出100！",Toast.LENGTH_SHORT).show();
                            break;
                        }else if(Integer.valueOf(advanceStatus)<Integer.valueOf(mStatus)){
                            Toast.makeText(MyTaskList.this,"输入的进度不能小于当前进度！",Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Stored so the 173221537 success callback can update that row's
                        // planstatus.
                        updatePosition=postion;
                        updateStatus=advanceStatus;
                        try {
                            // Only the description is URL-encoded; the progress is sent as typed.
                            workWorldHttp.newStatus(173221537, oaapi.getBASE_URL3(), myData.get(postion).getPid(),sp.getString("username", ""),advanceStatus,URLEncoder.encode(thisDescription,"UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Reached only after validation passes, so invalid input keeps the dialog
                        // open.
                        dialog.cancel();
                        break;
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                }
            }
        };

        cancel.setOnClickListener(listener);
        commit.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1008 from CreateMyTask means a task was created.
        if(requestCode==1007&&resultCode==1008){//新建成功
            // Both filters return to their defaults (unfinished, all sources) before reloading;
            // the button and label updates that follow only bring the UI in line with them.
            planwc="0";
            planflag="";
            getNetData();
            unfinishedFlag=true;
            finishedFlag=false;
            tvSource.setText("全部任务");
            tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_selected);
            tvFinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
            tvUnfinished.setTextColor(Color.parseColor("#ffffff"));
            tvFinished.setTextColor(Color.parseColor("#66cc66"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG,"onDestroy");
    }

    private Dialog createSourceDialog(View.OnClickListener listener) {
        // 创建任务来源选择对话框
        Dialog LoadingDialog = new Dialog(this, IdHelper.getStyle(this, "jmui_default_dialog_style"));
        // 得到加载view
        View v = LayoutInflater.from(this).inflate(IdHelper.getLayout(this, "item_task_source_dialog"), null);

        // 设置布局
        LoadingDialog.setContentView(v);
        Button btSourceAll=(Button) v.findViewById(IdHelper.getViewID(this, "bt_source_all"));
        Button btSourceMy=(Button) v.findViewById(IdHelper.getViewID(this, "bt_source_my"));
        Button btSourceOther=(Button) v.findViewById(IdHelper.getViewID(this, "bt_source_other"));
        btSourceAll.setOnClickListener(listener);
        btSourceMy.setOnClickListener(listener);
        btSourceOther.setOnClickListener(listener);

        // 设置属性
        LoadingDialog.setCancelable(true);
        LoadingDialog.setCanceledOnTouchOutside(true);
        return LoadingDialog;
    }

}

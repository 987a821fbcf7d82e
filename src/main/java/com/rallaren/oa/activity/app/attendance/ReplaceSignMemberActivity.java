/*
 * Lists the staff the user may sign for and lets them tick several, then returns the chosen names
 * and ids to the caller. The preselection arrives as intent extras. Once the staff list loads,
 * rows whose id is already in leaderIds start ticked. Each tap flips a row and adds or removes its
 * name and id in leaderNames and leaderIds together. The confirm button sends both lists back with
 * RESULT_OK under "leaders" and "leaderidList", or shows a toast when nothing is chosen.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.StaffSelectAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.MyStaffBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.AttendanceApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 说明: 考勤的代办人
 */
public class ReplaceSignMemberActivity extends MyBaseActivity implements CodeTable, com.rallaren.oa.utils.ResultCallback, DefaultTitleView.OnRightButtonClickListener{
	  private static final String TAG = "ReplaceSignMemberActivity";
	  @ViewInject(id = R.id.v_title_bar)
	  DefaultTitleView titleBar;//头布局
	  private AttendanceApi staffRequest;
	  @ViewInject(id = R.id.lv_address_list)
	  ListView staffListView;//人员列表
	  /**
	   * Filled only from a successful reply. Its positions are the row positions used by the
	   * adapter's checked states.
	   */
	  private List<MyStaffBean.StaffBean> staffList = new ArrayList<MyStaffBean.StaffBean>();//人员的数据集合
	  private StaffSelectAdapter staffAdapter;//人员适配器
	  private SharedPreferences prefs;//配置信息
	  private String username = "";//用户名
	  private OaApplication app;
	  /**
	   * Names and ids of the chosen people, kept in the same order. They start from the caller's
	   * extras, or empty when the caller passed none.
	   */
	  private ArrayList<String> leaderNames = new ArrayList<String>();
	  private ArrayList<String> leaderIds = new ArrayList<String>();//代办人的id
	  @ViewInject(id = R.id.linear_all)
	  LinearLayout contentView;
	  @ViewInject(id = R.id.not_user_show)
	  TextView emptyText;
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_replace_sign_member);
	    LogUtils.debugWithTag(TAG, "onCreate");
	    // Read under the same keys that startWithLeaders writes. The null checks below make both
	    // lists usable when the activity was started without them.
	    leaderNames = this.getIntent().getStringArrayListExtra("leaders");//已选择的代办人
	    leaderIds = this.getIntent().getStringArrayListExtra("leaderidList");
	    if (leaderNames == null) leaderNames = new ArrayList<String>();
	    if (leaderIds == null) leaderIds = new ArrayList<String>();
	    initData();//初始化数据
	    initView();//初始化视图
	    requestStaffList();//请求人员集合
	  }
	  
	  
	  /********************启动选择代办人页面********************/
	  public static void startForResult(Activity activity, int requestCode) {
		    // Starts with no preselection, so leaderIds starts empty and every row starts unchecked.
		    Intent intent = new Intent(activity, ReplaceSignMemberActivity.class);
		    activity.startActivityForResult(intent, requestCode);
		  }
	  /**
	   * Puts the caller's current names and ids in the extras so onCreate can preselect them. The
	   * results come back through the caller's onActivityResult with requestCode.
	   */
	  public static void startWithLeaders(Activity activity, ArrayList leaders,ArrayList leaderIds, int requestCode) {
		    Intent intent = new Intent(activity, ReplaceSignMemberActivity.class);
		    intent.putStringArrayListExtra("leaders", leaders);
		    intent.putExtra("leaderidList", leaderIds);
		    activity.startActivityForResult(intent, requestCode);
		  }
	  
	  /**
	   * 点击确定按钮，返回选择的代办人
	   */
	  @Override
	  public void OnRightButtonClick(View v) {
	    Intent intent = new Intent(this, ReplaceSignActivity.class);
	    LogUtils.debugWithTag(TAG, "leaderList======"+leaderIds.toString());
	    // The list text with its brackets removed is empty for an empty list. "[]" becomes "",
	    // which shows the toast, while "[x1, y2]" passes.
	    if(TextUtils.isEmpty((leaderIds.toString()).replace("[", "").replace("]", ""))){
	      ToastUtils.showShortToast(this, R.string.att_not_member);
	    }else{
	      intent.putStringArrayListExtra("leaders", leaderNames);
	      intent.putStringArrayListExtra("leaderidList", leaderIds);
	      // The intent only carries the extras back through setResult; it does not start
	      // ReplaceSignActivity.
	      setResult(Activity.RESULT_OK, intent);//返回选择结果
	      finish();
	      LogUtils.debugWithTag(TAG, "leaders是"+leaderNames);
	      LogUtils.debugWithTag(TAG, "leaderList为"+leaderIds);
	    }
	  }
	  
	  private void initData() {
	    app = (OaApplication) getApplication();
	    prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
	    staffRequest = new AttendanceApi(this);//请求接口
	    username = prefs.getString("username", "");//获取用户名
	  }
	  
	  private void initView() {
	    titleBar.initViewsVisible(true, true, false, false);
	    titleBar.setAppTitle(R.string.replace_sign_member);
	    titleBar.setRightTitle(R.string.confirm_btn);//确定按钮提交内容
	    titleBar.setOnRightButtonClickListener(this);
	    staffAdapter = new StaffSelectAdapter(this, staffList);//代办人适配器
	    staffListView.setAdapter(staffAdapter);
	    staffListView.setOnItemClickListener(new StaffCheckListener());//点击列表选择事件
	    // The empty-staff view starts hidden and is shown only on a "1004" reply.
	    contentView.setVisibility(View.GONE);//隐藏无人员提示
	  }
	  
	  //发送请求信息
	  private void requestStaffList() {
	    // Message 1 shows progress; message 0 in onSuccess or onFailure ends it.
	    progressHandler.sendEmptyMessage(1);
	    staffRequest.listAttendanceByPerson(205301603,app.getBASE_URL3(),username);//获取代办人员的接口
	  }


	  //收到网络请求返回的数据时触发
	  @Override
	  public void onSuccess(int tag, String result) {
	    progressHandler.sendEmptyMessage(0);
	    // Only the staff request uses this tag. Other tags just end the progress state.
	    if (tag == 205301603) {
	      MyStaffBean lbean = JSON.parseObject(result,MyStaffBean.class);
	      String ret = lbean.getRet();
	      if (ret.equals("1001")) {
	        staffList.addAll(lbean.getData());//获取代办人员相关信息
	        // Marks row i as ticked when its id is in the preselected leaderIds. Every row gets an
	        // explicit true or false, so the tap listener can read any state without a missing
	        // entry.
	        for (int i=0; i<staffList.size(); i++) {
		          // 把默认的数据变为选择状态
		          if (leaderIds != null) {
		            if (leaderIds.contains(lbean.getData().get(i)
		                .getFnumber())) {
		              staffAdapter.getCheckedStates().put(i, true);
		            } else {
		              staffAdapter.getCheckedStates().put(i, false);
		            }
		          } else {
		            staffAdapter.getCheckedStates().put(i, false);
		          }
		        }
	        staffAdapter.notifyDataSetChanged();
	      }else if (ret.equals("1004")) {//没有人员
		          // "1004" shows the server text in the empty-staff view; other non-success codes
		          // only toast it.
		          contentView.setVisibility(View.VISIBLE);
		          emptyText.setText(lbean.getRetyy());
		      } else {
		          ToastUtils.showShortToast(this, lbean.getRetyy());
		      }
	    }
	  }
	  
	  //网络请求失败时触发
	  @Override
	  public void onFailure(int tag) {
	    progressHandler.sendEmptyMessage(0);
	    ToastUtils.showShortToast(this, R.string.net_err);//网络请求失败
	  }
	  
	  private class StaffCheckListener implements AdapterView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
	      boolean isCheck = staffAdapter.getCheckedStates().get(position);//获取列表的状态
	      LogUtils.debugWithTag(TAG, "isChecked:" + isCheck);
	      MyStaffBean.StaffBean sbean = staffList.get(position);
	      String temp = sbean.getFname();//人员姓名
	      // Drops the first full-width bracket and everything after it. For example, "Li（Sales）"
	      // is stored as "Li", so names in the returned list contain no such part.
	      if(temp.contains("（")){//去掉全角括号及之后的内容
	          temp = temp.substring(0, temp.indexOf("（"));
	      }
	      String staffId = sbean.getFnumber();//获取唯一标识值
	      if (isCheck) {
	        // Removal is by value, so only the first matching name and id are taken out, even if
	        // the lists hold duplicates.
	        leaderNames.remove(temp);
	        leaderIds.remove(staffId);
	      } else {
	        leaderNames.add(temp);
	        leaderIds.add(staffId);
	      }
	      // The confirm button is shown only while at least one id is selected.
	      if(leaderIds.size() > 0 ){//有代办人员已经选择
	        titleBar.initViewsVisible(true, true, false, true);
	      }else{
	        titleBar.initViewsVisible(true, true, false, false);
	      }
	      // Flips the stored state after the lists are updated, so the next tap on this row takes
	      // the opposite branch.
	      staffAdapter.toggleChecked(position);
	      staffAdapter.notifyDataSetChanged();
	    }
	  }
}

/*
 * Records check-in or check-out on behalf of other people and lets the user manage the groups used
 * to pick them. On start it asks for the allowed sign addresses, and the reply decides whether the
 * screen shows, shows a no-permission view, or closes. Signers come from a group (GroupList,
 * request code 2, then a member fetch) or from ReplaceSignMemberActivity (request code 1). Both
 * routes pass through updateSigners, which merges and de-duplicates them into signerList, the list
 * shown by the grid. It also rebuilds leaderNames and leaderIds in the same order. All three
 * network requests report to onSuccess or onFailure, which tell them apart by the numeric tag.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.group.CreatGroup;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.adapter.ReplaceSignPeopleAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.attendance.AddressListBean;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.AttendanceApi;
import app.office.request.AttendanceRequest;
import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 说明: 代办考勤
 */
public class ReplaceSignActivity extends MyBaseActivity implements CodeTable, com.rallaren.oa.utils.ResultCallback{
	  private static final String TAG = "ReplaceSignActivity";
	  
	  @ViewInject(id = R.id.v_title_bar)
	  DefaultTitleView titleBar;//头布局

	  /**
	   * Rebuilt each time showAddressPicker runs, so the item listener always dismisses the dialog
	   * currently on screen.
	   */
	  private Dialog addressDialog;//选择地址
	  
	  private Dialog confirmDialog;//确定提交
	  /**
	   * The numeric tags passed to these request objects come back as the tag in onSuccess and
	   * onFailure, which tells the callbacks which request answered.
	   */
	  private AttendanceApi addressRequest;
	  private AttendanceRequest submitRequest;//提交代办考勤
	  private WorkApi groupRequest;
	  /**
	   * Each map holds one address under "text". The same list is handed to the picker dialog, so
	   * a picked position indexes straight into it.
	   */
	  private List<Map<String, String>> addressList = new ArrayList<Map<String, String>>();//签到地址的集合
	  private SharedPreferences prefs;
	  @ViewInject(click = "onClick", id = R.id.select_address_btn)
	  LinearLayout selectAddressBtn;//选择地址的布局
	  @ViewInject(id = R.id.tv_replaceSignAdd)
	  TextView addressText;//选择地址的文本框
	  @ViewInject(id = R.id.gv_signer)
	  GridView signerGrid;
	  @ViewInject(click = "onClick", id = R.id.tv_btn_checkin)
	  TextView checkinButton;//签到
	  @ViewInject(click = "onClick", id = R.id.tv_btn_checkout)
	  TextView checkoutButton;//签退
	  @ViewInject(id = R.id.et_remark)
	  EditText remarkEdit;//填写备注
	  /**
	   * Rebuilt on every check-in or check-out tap as each non-empty id followed by "!".
	   */
	  private String signerIds = "";//代办人的id
	  private String remark = "";//备注的内容
	  
	  private String androidId;
	  private String username;
	  private String userRealName;
	  private String deviceModel;
	  private OaApplication app;
	  /**
	   * Holds the label string of the tapped button; toCheckTypeCode turns it into the code sent
	   * to the server.
	   */
	  private String signType;//签到类型
	  /**
	   * Each entry maps "signer" to a name and "signerid" to an id. The grid adapter shares this
	   * list, so every change must be followed by notifyDataSetChanged.
	   */
	  private List<Map<String, String>> signerList = new LinkedList<Map<String, String>>();//选择代办人的集合
	  private ReplaceSignPeopleAdapter memberAdapter;//代办人的适配器
	  /**
	   * Scratch list that only updateSigners fills, to merge old and new signers before
	   * de-duplicating.
	   */
	  private List<HashMap<String, String>> newsList1 = new ArrayList<HashMap<String, String>>();
	  

	  @ViewInject(id = R.id.not_permission_view)
	  LinearLayout notPermissionView;//无权限提示布局
	  @ViewInject(id = R.id.not_permission_show)
	  TextView notPermissionShow;
	  
	/***************小组*************/
	  @ViewInject(click = "onClick", id = R.id.rl_createGroup)
	  RelativeLayout createGroupView;//创建小组
	  @ViewInject(click = "onClick", id = R.id.ll_addPeople)
	  LinearLayout addPeopleView;//新增成员
	  @ViewInject(click = "onClick", id = R.id.rl_groupList)
	  RelativeLayout groupListView;//小组成员列表
	  @ViewInject(id = R.id.tv_add1)
	  TextView addressView;//选择地址
	  @ViewInject(click = "onClick", id = R.id.rl_replaceSign)
	  TextView replaceSignView;//代办考勤标签
	  @ViewInject(click = "onClick", id = R.id.rl_group)
	  TextView groupTab;//小组标签
	  @ViewInject(id = R.id.menu_view)
	  LinearLayout menuView;//菜单布局
	  @ViewInject(id = R.id.replace_view)
	  RelativeLayout replaceView;//代办考勤布局
	  @ViewInject(id = R.id.group_view)
	  LinearLayout groupView;//小组
	  /**
	   * After updateSigners these two lists match signerList position for position. They are also
	   * sent to the member picker as the preselection.
	   */
	  private ArrayList<String> leaderNames = new ArrayList<String>();//代办人的名字
	  private ArrayList<String> leaderIds = new ArrayList<String>();//代办人的id
	  private Dialog addPeopleDialog;//新增成员对话框
	  /**
	   * Two entries, built in initView: position 0 selects by group and position 1 selects by
	   * person, matching the branch in the add-member listener.
	   */
	  private List<Map<String, String>> optionList = new ArrayList<Map<String, String>>();
	  /**
	   * Empty until the group picker returns a "gid". It is then passed back to GroupList as the
	   * current group and used for the member request.
	   */
	  private String groupId = "";
	  /**
	   * Removes the tapped signer. Using one position for all three lists only works because
	   * updateSigners keeps leaderNames, leaderIds and signerList in the same order.
	   */
	  private class ItemRemoveListener implements AdapterView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
	        leaderNames.remove(position);//移除位置处的内容
	        leaderIds.remove(position);
	        signerList.remove(position);//移除对应的数据集合的位置
	      memberAdapter.notifyDataSetChanged();//刷新适配器
	    }

	  }
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_replace_sign);
	    LogUtils.debugWithTag(TAG, "onCreate");
	    // initData must run first, because requestAddressList needs addressRequest, app and
	    // username.
	    initData();
	    initView();
	    requestAddressList();
	  }
	  
	private void initData() {
	    androidId = Settings.Secure.getString(getContentResolver(),
	        Settings.Secure.ANDROID_ID);//设备的Android ID
	    deviceModel = android.os.Build.MODEL.toString();//获取手机型号
	    app = (OaApplication) getApplication();
	    prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
	    
		  addressRequest = new AttendanceApi(this);
	    submitRequest = new AttendanceRequest(this, app.getBASE_URL3());
	    groupRequest = new WorkApi(this);//接口请求
	    username = prefs.getString("username", "");
	    userRealName = prefs.getString("userxm", "");
	  }
	  
	  private void initView() {
	    titleBar.initViewsVisible(true, true, false, false);
	    titleBar.setAppTitle(getString(R.string.replace_sign));
	    
	    
	    signerGrid.setOnItemClickListener(new ItemRemoveListener());
	    
	    // Insertion order matters: the group option must be at index 0 for the position check in
	    // the add-member listener.
	    Map<String, String> groupMap = new HashMap<String, String>();
	    groupMap.put("text", getString(R.string.team_btn));//按组选择
	    optionList.add(groupMap);
	    
	    Map<String, String> staffMap = new HashMap<String, String>();
	    staffMap.put("text", getString(R.string.person_btn));//按个人选择
	    optionList.add(staffMap);
	    
	    memberAdapter = new ReplaceSignPeopleAdapter(this, signerList);//适配器
	    signerGrid.setAdapter(memberAdapter);
	    
	  }
	  
	  public void onClick(View v) {

			switch (v.getId()) {
			  // This case and the next swap tab styles and show exactly one of replaceView and
			  // groupView.
			  case R.id.rl_replaceSign://选择代办考勤
		        replaceSignView.setBackgroundResource(R.drawable.bg_edittext_blue5);
		        replaceSignView.setTextColor(Color.WHITE);
		        groupTab.setBackgroundResource(R.drawable.bg_edittext_blue2);
		        groupTab.setTextColor(Color.GRAY);
		        replaceView.setVisibility(View.VISIBLE);
		        groupView.setVisibility(View.GONE);
		        break;
			  case R.id.rl_group://选择分组
		        replaceSignView.setBackgroundResource(R.drawable.bg_edittext_blue2);
		        replaceSignView.setTextColor(Color.GRAY);
		        groupTab.setBackgroundResource(R.drawable.bg_edittext_blue5);
		        groupTab.setTextColor(Color.WHITE);
		        replaceView.setVisibility(View.GONE);
		        groupView.setVisibility(View.VISIBLE);
		        break;
		      /***********小组管理************/
			  case R.id.rl_createGroup://创建小组
		        Intent intent = new Intent(this, CreatGroup.class);
		        // The same "3" is passed to every GroupList call on this screen, so the groups
		        // created here are the ones listed and picked here.
		        intent.putExtra("groupType", "3");
		        startActivity(intent);
		        break;
			  case R.id.ll_addPeople:
		        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		          @Override
		          public void onItemClick(AdapterView<?> parent, View view,
		                                  int position, long id) {
		            // Group pick returns with request code 2 and person pick with code 1;
		            // onActivityResult branches on these.
		            if (position == 0) {
		              GroupList.startForResult(ReplaceSignActivity.this,"select","3",groupId,2);
		            }else{
		              ReplaceSignMemberActivity.startWithLeaders(ReplaceSignActivity.this,leaderNames,leaderIds,1);
		            }
		            addPeopleDialog.dismiss();
		          }
		        };
		        //显示新增成员对话框
		        addPeopleDialog = DialogHelper
		            .createSearchSourceListDialog(this, optionList, onItemClickListener);
		        // Sizes the dialog to 80% of the inherited screenWidth. The window exists only
		        // after the dialog is created, so this must come before show.
		        Window window2 = addPeopleDialog.getWindow();
		        window2
		            .setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		        addPeopleDialog.show();
		        break;
			  case R.id.rl_groupList://小组成员列表
		        GroupList.start(this,"look","3");
		        break;
		      /**************小组************/
			  case R.id.select_address_btn://点击选择地址
				  // Fetches again on each tap. The reply either fills the address directly when
				  // there is one, or opens the picker when there are several.
				  requestAddressList();//从网络中获取地址的数据
		        break;
			  case R.id.tv_btn_checkin://上班签到
		        signType = getString(R.string.tv_checkin);
		        remark = remarkEdit.getText().toString();//备注
		        LogUtils.debugWithTag(TAG, "listMap2+" + signerList);
		        // Reset first so ids from an earlier attempt are not appended twice. For example,
		        // ids "a1", "", "b2" give "a1!b2!".
		        signerIds = "";
		        for (int i=0;i<signerList.size();i++){
		          if(!TextUtils.isEmpty(signerList.get(i).get("signerid"))){
		            signerIds += signerList.get(i).get("signerid") + "!";
		          }
		        }
		        //若未选择地址，则吐司提示
		        if(addressText.getText().toString().equals(getString(R.string.address))){
		          ToastUtils.showShortToast(this,R.string.notget_signin_address);
		        }else if(!TextUtils.isEmpty(signerIds)){
		          // Only the check-in branch rejects a remark longer than 50 characters.
		          if (remark.length() > 50) {
		            ToastUtils.showShortToast(this, R.string.note_too_long);
		          } else{
		            showSubmitConfirm();
		          }
		        } else if (TextUtils.isEmpty(signerIds)) {
		          ToastUtils.showShortToast(this,R.string.please_add_member);
		        }
		        break;
		      case R.id.tv_btn_checkout://下班签退
		        // Same steps as check-in, with the check-out label as the type.
		        signType = getString(R.string.tv_checkout);
		        remark = remarkEdit.getText().toString();
		        signerIds = "";
		        for (int i=0;i<signerList.size();i++){
		          if(!TextUtils.isEmpty(signerList.get(i).get("signerid"))){
		            signerIds += signerList.get(i).get("signerid") + "!";
		          }
		        }
		        //若未选择地址，则吐司提示
		        if(addressText.getText().toString().equals(getString(R.string.address))){
		          ToastUtils.showShortToast(this,R.string.notget_signin_address);
		        }else if(!TextUtils.isEmpty(signerIds)){
		          showSubmitConfirm();
		        } else if (TextUtils.isEmpty(signerIds)) {
		          ToastUtils.showShortToast(this,R.string.please_add_member);
		        }
		        break;
		}

	    }
	  /**************** 签到提交界面**************/
	  private void showSubmitConfirm() {
	      //提交签到对话框
	      confirmDialog = DialogHelper
	          .createTitleDialog(this, new View.OnClickListener() {
	              // Cancel just closes. Commit sends the address text, type code, signer ids,
	              // device id and model (spaces removed) with the tag that onSuccess checks.
	              public void onClick(View v) {
	                  switch (v.getId()) {
	                      case R.id.jmui_cancel_btn:
	                          confirmDialog.cancel();
	                          break;
	                      case R.id.jmui_commit_btn:
	                          // Message 1 goes out before a request and message 0 when its reply
	                          // or failure arrives in onSuccess or onFailure.
	                          progressHandler.sendEmptyMessage(1);
	                          //请求提交签到的接口
	                          submitRequest.submitAttendanceSignIn(205231513, username, userRealName,addressText.getText().toString(),
	                                  toCheckTypeCode(signType), signerIds, androidId,
	                                  deviceModel.replaceAll(" ", ""), remark);
	                          confirmDialog.cancel();
	                          break;
	                  }
	              }

	          }, getString(R.string.whether_submit));
	      Window window = confirmDialog.getWindow();
	      window.setLayout((int) (screenWidth * 0.8),
	          ViewGroup.LayoutParams.WRAP_CONTENT);
	      confirmDialog.show();
	  }
	  
	  // 把考勤类型转化成字符
	  private String toCheckTypeCode(String checkType) {
	      // Compares against the localized check-in label: that label gives "0", and any other
	      // value gives "1".
	      if (checkType.equals(getString(R.string.tv_checkin))){
	          return "0";
	      }else{
	          return "1";
	      }

	  }
	  //------------------请求小组内成员-----------------------------
	  private void requestGroupMembers() {
	    progressHandler.sendEmptyMessage(1);
	    // Uses the groupId set by onActivityResult. The reply, under this tag, refills leaderNames
	    // and leaderIds in onSuccess.
	    groupRequest.listGroupSupervisors(174211505,
	        app.getBASE_URL3(),groupId);
	  }
	  /*************** 从网络中获取签到地址*****************/
	  private void requestAddressList() {
	      progressHandler.sendEmptyMessage(1);
	      //请求签到地址的接口
	      addressRequest.getSignInfo(205221623,
	              app.getBASE_URL3(),username);
	  }
	  //收到网络请求返回的数据时触发
	  @Override
	  public void onSuccess(int tag, String result) {
		    // Ends the progress state before branching, so it closes even for unknown tags.
		    progressHandler.sendEmptyMessage(0);
		    if (tag == 205221623) {		//######### 请求地址 #########//
		      AddressListBean lbean = JSON.parseObject(result,AddressListBean.class);
		      String ret = lbean.getRet();

		      // "1001" shows the main menu with the sign tab. "1004" toasts and closes the screen.
		      // "1002" shows the no-permission view with the server text. Any other code toasts
		      // that text.
		      if (ret.equals("1001")) {
		        notPermissionView.setVisibility(View.GONE);
		        menuView.setVisibility(View.VISIBLE);
		        replaceView.setVisibility(View.VISIBLE);
		        groupView.setVisibility(View.GONE);
		        List<AddressListBean.AddressBean> addressBeans = lbean.getData();
		        // An empty list leaves addressList and addressText unchanged, so the earlier
		        // choice or the default text stays.
		        if (addressBeans.size() > 0) {
		          addressList.clear();
		          AddressListBean.AddressBean sbean;
		          for (int i = 0; i < addressBeans.size(); i++) {
		            sbean = addressBeans.get(i);
		            Map<String, String> addrMap = new HashMap<String, String>();
		            addrMap.put("text",sbean.getAddress());//获取地址的内容
		            addressList.add(addrMap);
		          }
		          // One address is set without asking; two or more open the picker.
		          if (addressList.size() == 1) {//只有一个地址时直接显示
		        	addressView.setText(R.string.address2);
		            addressText.setText(addressList.get(0).get("text"));//获取text地址
		          } else if (addressList.size() > 1) {
		            showAddressPicker();//显示地址的列表
		          }
		        }
		      } else if(ret.equals("1004")){
		        notPermissionView.setVisibility(View.GONE);
		        ToastUtils.showShortToast(this, R.string.notget_agent_address);//没有代办的地址
		        finish();
		      }else if (ret.equals("1002")) {//判断没有权限
		        notPermissionView.setVisibility(View.VISIBLE);
		        notPermissionShow.setText(lbean.getRetyy());
		      }else{
		        ToastUtils.showShortToast(this, lbean.getRetyy());
		      }
		    }else if (tag == 205231513) {//提交签到
		      HttpResultBean rbean = JSON.parseObject(result,HttpResultBean.class);
		      // Only "1001" closes the screen after a success toast; otherwise the server's text
		      // is shown and the form is kept for another try.
		      if (rbean.getRet().equals("1001")) {
		        ToastUtils.showShortToast(this, R.string.replace_sign_success);
		        finish();
		      } else {
		        ToastUtils.showShortToast(this, rbean.getRetyy());
		      }
		    }else if (tag == 174211505) {
	          GroupListBean groupListBean = JSON.parseObject(result,
	              GroupListBean.class);
	          String ret = groupListBean.getRet();
	          if (ret.equals("1001")) {
	            // The fields are overwritten with this group's members. updateSigners then merges
	            // them with the signers already in signerList and rebuilds the fields from the
	            // result.
	            leaderNames.clear();
	            leaderIds.clear();
	            List<GroupBean> groupBeanList = groupListBean.getData();
	            for (int i = 0; i < groupBeanList.size(); i++) {
	              leaderNames.add(groupBeanList.get(i).getShenpiren());
		          leaderIds.add(groupBeanList.get(i).getZh());
	            }
		        updateSigners(leaderNames, leaderIds);
	          } else {
	              ToastUtils.showShortToast(this, groupListBean.getRetyy());
	          }
	        }
		  }
	  //网络请求失败时触发
	  @Override
	  public void onFailure(int tag) {
	    // Every failed request, whatever its tag, ends progress and shows the same network error
	    // toast.
	    progressHandler.sendEmptyMessage(0);
	    ToastUtils.showShortToast(this, R.string.net_err);
	  }
	  
	  //显示地址选择对话框
	  private void showAddressPicker() {
		  //选择地址对话框
		  AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view,
					  int position, long id) {
				  // position indexes addressList, the list the dialog was built from.
				  String address = addressList.get(position).get("text");
				  addressDialog.dismiss();
				  addressView.setText(R.string.address2);
				  addressText.setText(address);
			  }
		  };
		  //显示地址列表对话框
		  addressDialog = DialogHelper
		            .createSearchSourceListDialog(this, addressList, onItemClickListener);
		  Window window = addressDialog.getWindow();
		  window.setLayout((int) (screenWidth * 0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
		  addressDialog.show();
	  }
	  //合并并去重已选择的代办人
		private void updateSigners(ArrayList<String> leaderNames, ArrayList<String> leaderIds) {
			//处理一下上次选中的人员，与本次合并到新的集合中
			if (leaderNames!=null) {
				// Starts from the current signers, keeping only entries with a non-empty
				// "signerid", then appends one map per new name and id at the same index.
				newsList1.clear();
				for (int a=0;a<signerList.size();a++){
					if(TextUtils.isEmpty(signerList.get(a).get("signerid"))){

					}else{
						newsList1.add((HashMap<String, String>) signerList.get(a));
					}
				}
				// Assumes leaderIds is at least as long as leaderNames, since both are read by the
				// same index.
				for(int i=0;i<leaderNames.size();i++){
					HashMap<String, String> map1 = new HashMap<String,String>();
					map1.put("signer", leaderNames.get(i).toString());//代办人的名字内容
					map1.put("signerid", leaderIds.get(i).toString());
					newsList1.add(map1);
				}
				signerList.clear();
				// HashMap equality compares all entries, so only maps with the same name and id
				// collapse. For example, {A,1} twice becomes one, while {A,1} and {B,1} both stay.
				// The first occurrence keeps its place.
				Set set1 = new HashSet();
				for (HashMap map1:newsList1) {//去重
					if(set1.add(map1)){
						LogUtils.debugWithTag(TAG,"map1:"+map1.get("signer"));
						LogUtils.debugWithTag(TAG,"map1id:"+map1.get("signerid"));
						signerList.add(map1);//加入代办人集合
					}
				}
				// Rebuilds the fields from the de-duplicated list, which restores the position
				// match that the grid's remove listener depends on.
				this.leaderNames.clear();
				this.leaderIds.clear();
				for(int i=0;i<signerList.size();i++) {
					this.leaderNames.add(i,signerList.get(i).get("signer"));
					this.leaderIds.add(i,signerList.get(i).get("signerid"));
					LogUtils.debugWithTag(TAG,"listMap2 i:"+i+":signer:"+signerList.get(i).get("signer"));
					LogUtils.debugWithTag(TAG,"listMap2 i:"+i+":signerid:"+signerList.get(i).get("signerid"));
				}
				LogUtils.debugWithTag(TAG,"去重和去除"+signerList);
		        memberAdapter.notifyDataSetChanged();
			}
  }
	  
	  /** 
	   * 从选择人的页面回来
	   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
      case 1://代办人姓名的页面
          if (resultCode == Activity.RESULT_OK) {
            // Cleared first so the person picker's result replaces the current signers rather than
            // being merged. The picker was given the current ones as its preselection.
            signerList.clear();
              leaderNames = data.getStringArrayListExtra("leaders");//获取代办人的姓名
              leaderIds = data.getStringArrayListExtra("leaderidList");//获取代办人的id
              updateSigners(leaderNames, leaderIds);//更新选择的代办人信息
          }
          break;
      case 2://代办人的小组
          if(resultCode == Activity.RESULT_OK){
              // Only stores the chosen group. Its members are merged into signerList later, when
              // the member request answers.
              groupId = data.getStringExtra("gid");
            LogUtils.debugWithTag(TAG, "gid="+groupId);
            requestGroupMembers();//新增组员
          }
          break;
      }
  }
}

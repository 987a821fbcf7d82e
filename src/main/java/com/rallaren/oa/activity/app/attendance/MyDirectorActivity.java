/*
 * Shows the logged-in user's current director with that director's sign-in place and shifts, lets
 * the user pick a replacement, and submits or revokes a replacement request. onCreate fires the
 * first load, and its reply in onSuccess fills the current shift list and sets hasApplied from
 * whether the returned application record carries a hid. Picking a replacement goes through
 * MyDirectorListActivity with request code 1, and onActivityResult stores the choice and loads
 * that person's shifts. The commit button then either builds the '!'-joined strings and confirms a
 * submit, or confirms revoking the pending application. Each request shows the progress indicator
 * and each reply hides it.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.UserDetailActivity;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.attendance.MyStaffBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.AttendanceApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 部门负责人界面
 */
public class MyDirectorActivity extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback {
	
	private static final String TAG = "MyDirectorActivity";
	
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;                         //标题栏
	@ViewInject(click = "onClick", id = R.id.btn_commit)
	Button commitButton;                  //提交申请按钮
	@ViewInject(id = R.id.et_why)
	EditText reasonEdit;                  //申请理由输入框
	@ViewInject(id = R.id.current_address_show)
	TextView currentAddressShow;      //当前班次签到地点
	@ViewInject(id = R.id.current_banci_lv)
	ListView currentBanciList;            //当前班次显示列表
	@ViewInject(id = R.id.new_address_show)
	TextView newAddressShow;          //新负责人签到地点
	@ViewInject(id = R.id.new_banci_lv)
	ListView newBanciList;                //新负责人选择班次的列表
	@ViewInject(click = "onClick", id = R.id.tv_currentFzr)
	TextView currentFzrView;            //当前负责人条目
	@ViewInject(click = "onClick", id = R.id.new_btn)
	LinearLayout newBtnLayout;       //“新指定负责人”按钮
	@ViewInject(click = "onClick", id = R.id.tv_newFzr_fname)
	TextView newFzrNameView;            //新指定负责人姓名
	@ViewInject(id = R.id.iv_icon_new)
	ImageView newIcon;
	@ViewInject(id = R.id.new_banci_ll)
	LinearLayout newBanciLayout;      //新负责人班次选择布局
	@ViewInject(id = R.id.ll_applying)
	LinearLayout applyingLayout;
	@ViewInject(id = R.id.tv_new_fzr)
	TextView newFzrView;
	@ViewInject(id = R.id.tv_qddidian)
	TextView signAddressView;
	@ViewInject(id = R.id.tv_apply_time)
	TextView applyTimeView;
	@ViewInject(id = R.id.tv_apply_reason)
	TextView applyReasonView;
	
	/**
	 * Set only from the picker's result in onActivityResult; newDirectorNumber also serves as the
	 * "has a replacement been chosen" check on submit.
	 */
	private String newDirectorId;                    //新负责人的id
	private String newDirectorNumber;                //新负责人的工号
	private String newDirectorName;                  //新负责人的姓名
	/**
	 * These lists are shared by reference with the two adapters, so replies clear and refill them
	 * in place before notifyDataSetChanged instead of assigning new lists.
	 */
	private List<MyStaffBean.BanciBean> currentBanciItems = new ArrayList<>();    //当前班次列表数据
	private List<MyStaffBean.BanciBean> newBanciItems = new ArrayList<>();       //新负责人班次列表数据
	private BanciAdapter currentBanciAdapter;        //当前负责人班次列表的适配器
	private BanciAdapter newBanciAdapter;            //新负责人班次列表的适配器
	private String currentFname;                     //当前负责人名字
	/**
	 * Stays null until the first load answers; "0" marks the no-director reply (ret 1004) and
	 * makes submit send only the new person.
	 */
	private String currentFnumber;                   //当前负责人工号
	private String currentId;                        //当前负责人id
	private String reason;                           //申请原因
	private Dialog dialog;                           //提示框
	private AttendanceApi httpClient;
	private OaApplication app;
	private SharedPreferences prefs;
	private String username;
	/**
	 * Built on submit as '!'-terminated lists: submitIds holds work numbers and submitIdsWithNames
	 * holds ids, current director first when there is one.
	 */
	private String submitIds;
	private String submitIdsWithNames;
	/**
	 * True when the last load found a pending application (non-empty hid); it switches the commit
	 * button and the confirm dialog from submitting to revoking.
	 */
	private boolean hasApplied = false;
	/**
	 * onSuccess and onFailure resize the reason box through these params, so they must be captured
	 * before any reply is handled.
	 */
	LinearLayout.LayoutParams editLayoutParams;
	/**
	 * Pending-application record from the last successful load; its hid decides between apply and
	 * revoke and is what revokeApply receives.
	 */
	MyStaffBean.StaffBean staffInfo;                 //申请人信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_mydirector);
		initServices();
		initViews();
		loadCurrentDirector();
		editLayoutParams = (LinearLayout.LayoutParams) reasonEdit.getLayoutParams();
	}
	
	
	private void initServices() {
		app = (OaApplication) getApplication();
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		username = prefs.getString("username", "");
		httpClient = new AttendanceApi(this);
	}
	
	private void initViews() {
		//标题栏
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(getString(R.string.director));
		currentBanciAdapter = new BanciAdapter(this, currentBanciItems);
		currentBanciList.setAdapter(currentBanciAdapter);
		newBanciAdapter = new BanciAdapter(this, newBanciItems);
		newBanciList.setAdapter(newBanciAdapter);
	}
	
	/**
	 * 获取我的当前负责人
	 */
	private void loadCurrentDirector() {
		progressHandler.sendEmptyMessage(1);
		// Request code 2011131652 routes the reply to the first branch of onSuccess and onFailure.
		httpClient.getMyPersonInCharge(2011131652, app.getLoginUserId());
	}
	
	/**
	 * 获取选中的新负责人的打卡地点和班次
	 *
	 * @param directorId 新负责人工号
	 */
	private void loadNewBanci(String directorId) {
		// Hidden until the new shifts arrive, so the previous candidate's shifts are not shown
		// under the newly picked name.
		newBanciLayout.setVisibility(View.GONE);
		progressHandler.sendEmptyMessage(1);
		httpClient.selectNewPersonInCharge(225261028, directorId);
	}
	
	/**
	 * 提交负责人岗位申请
	 */
	private void submitApply() {
		progressHandler.sendEmptyMessage(1);
		// Shares request code 201114854 with undoApply, so both replies take the same
		// toast-then-finish branch in onSuccess.
		httpClient.applyPersonInCharge(201114854, app.getLoginUserId(), submitIds, submitIdsWithNames, reason, username);
	}
	
	/**
	 * One dialog confirms both actions; the confirm button reads hasApplied when pressed, starts
	 * the request and then dismisses the dialog.
	 */
	private void showConfirmDialog(int titleId) {
		dialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:                //取消
					dialog.dismiss();
					break;
				
				case R.id.jmui_commit_btn:                //确认
					if (!hasApplied) {
						submitApply();
					} else {
						undoApply(staffInfo.getHid());
					}
					dialog.dismiss();
					break;
				
				default:
					break;
				}
			}
		}, getString(titleId));
		
		// Width is 80% of screenWidth, e.g. 1080 px gives 864 px; height wraps its content.
		dialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	
	/**
	 * 撤销流程
	 *
	 * @param hid 流程hid值
	 */
	private void undoApply(String hid) {
		progressHandler.sendEmptyMessage(1);
		httpClient.revokeApply(201114854, app.getLoginUserId(), hid);
	}
	
	@Override
	public void onSuccess(int code, String result) {
		progressHandler.sendEmptyMessage(0);
		if (code == 2011131652) {
			MyStaffBean bean = JSON.parseObject(result, MyStaffBean.class);
			String ret = bean.getRet();
			// 1001 is the success code: data[0] is the current director and sqinfo the pending
			// application, whose hid is empty when none exists.
			if (ret.equals("1001")) {
				MyStaffBean.StaffBean staffBean = bean.getData().get(0);
				staffInfo = bean.getSqinfo();
				if (!TextUtils.isEmpty(staffInfo.getHid())) {
					applyingLayout.setVisibility(View.VISIBLE);
					applyTimeView.setText(staffInfo.getSqriqi());
					try {
						// The stored reason goes through DesUtils.decrypt before display; a
						// decryption error leaves the field unchanged and only prints the stack
						// trace.
						applyReasonView.setText(DesUtils.decrypt(staffInfo.getSqyuanyin() , 1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					newFzrView.setText(staffInfo.getNewfzr());
					signAddressView.setText(staffInfo.getDidian());
					hasApplied = true;
					commitButton.setText(getText(R.string.att_aflag1));
					// With a pending application the reason box shrinks to 160 px to leave room
					// for the application summary; without one it is 280 px.
					editLayoutParams.height = 160;
					reasonEdit.setLayoutParams(editLayoutParams);
				}else {
					hasApplied = false;
					editLayoutParams.height = 280;
					reasonEdit.setLayoutParams(editLayoutParams);
					commitButton.setText(getText(R.string.apply_btn));
					applyingLayout.setVisibility(View.GONE);
				}
				currentFname = staffBean.getFname();
				currentFnumber = staffBean.getFnumber();
				currentId = staffBean.getId();
				currentFzrView.setText(currentFname);
				currentBanciItems.clear();
				currentBanciItems.addAll(bean.getBancidata());
				currentBanciAdapter.notifyDataSetChanged();
				currentAddressShow.setText(bean.getSignname());
			} else if (ret.equals("1004")) {        //无负责人
				currentFzrView.setText("当前没有负责人");
				currentFnumber = "0";
				
			}
		} else if (code == 201114854) {
			HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
			// Success closes the screen; in both outcomes the server's retyy text is shown as a
			// toast.
			if (bean.getRet().equals("1001")) {
				ToastUtils.showShortToast(this, bean.getRetyy());
				finish();
			} else {
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
		} else if (code == 225261028) {
			MyStaffBean bean = JSON.parseObject(result, MyStaffBean.class);
			if (bean.getRet().equals("1001")) {
				newBanciLayout.setVisibility(View.VISIBLE);
				newBanciItems.clear();
				newBanciItems.addAll(bean.getBancidata());
				newBanciAdapter.notifyDataSetChanged();
				newAddressShow.setText(bean.getSignname());
			} else {
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
		}
	}
	
	@Override
	public void onFailure(int code) {
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this, R.string.net_err);
		// Only a failed first load resets the reason box height; hasApplied and the labels stay as
		// they were.
		if (code == 2011131652) {
			editLayoutParams.height = 280;
			reasonEdit.setLayoutParams(editLayoutParams);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches both picker launches in onClick; the picker returns id, name and work
		// number as extras.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			newDirectorId = data.getStringExtra("directorId");
			newDirectorName = data.getStringExtra("newName");
			newDirectorNumber = data.getStringExtra("newNumber");
			newFzrNameView.setText(newDirectorName);
			newFzrNameView.setTextColor(Color.BLACK);
			newFzrNameView.setVisibility(View.VISIBLE);
			// The shift lookup is keyed by the work number, not the id.
			loadNewBanci(newDirectorNumber);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_currentFzr:        //当前负责人标签
			Intent intent = new Intent(MyDirectorActivity.this, UserDetailActivity.class);
			// Passes the work number as the user id for the detail screen; it is "0" when the load
			// reported no director and null before any reply.
			intent.putExtra(Const.USER_ID, currentFnumber);
			startActivity(intent);
			break;
		
		// The button and the chosen name label launch the same picker, so tapping the name lets
		// the user choose again.
		case R.id.new_btn:       //“新指定负责人”按钮
			intent = new Intent(MyDirectorActivity.this, MyDirectorListActivity.class);
			intent.putExtra("curren_id", currentId);
			startActivityForResult(intent, 1);
			break;
		
		case R.id.tv_newFzr_fname:      //新负责人标签
			intent = new Intent(MyDirectorActivity.this, MyDirectorListActivity.class);
			intent.putExtra("curren_id", currentId);
			startActivityForResult(intent, 1);
			break;
		
		case R.id.btn_commit:              //提交申请
			// Read before branching but only used by submitApply when no application is pending.
			reason = reasonEdit.getText().toString().trim();
			if (!hasApplied) {
				if (TextUtils.isEmpty(newDirectorNumber)) {
					ToastUtils.showShortToast(this, R.string.replace_director_alert1);
					return;
				}
				if (TextUtils.isEmpty(reason)) {
					ToastUtils.showShortToast(this, R.string.replace_director_alert2);
					return;
				}
				// If the first load has not finished or failed without "1004", currentFnumber is
				// still null and the submit is refused.
				if (currentFnumber == null) {
					ToastUtils.showShortToast(this, R.string.net_err);
					return;
				}
				// Example: with no director and new number B, submitIds is "B!"; with current
				// number A it becomes "A!B!", and the id string follows the same pattern.
				if (currentFnumber.equals("0")) {
					submitIds = newDirectorNumber + "!";
					submitIdsWithNames = newDirectorId + "!";
				} else {
					submitIds = currentFnumber + "!" + newDirectorNumber + "!";
					submitIdsWithNames = currentId + "!" + newDirectorId + "!";
				}
				showConfirmDialog(R.string.whether_submit);
			} else {
				// Revoking is offered only when the loaded application has a hid to send.
				if (!TextUtils.isEmpty(staffInfo.getHid())) {
					showConfirmDialog(R.string.process_undo_alert1);
				}
			}
			
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Renders shift names with connector lines: the first row hides its top line, the last hides
	 * its bottom line, middle rows show both and a single row shows neither. With 3 items, row 0
	 * shows only the bottom line, row 1 both, row 2 only the top.
	 */
	private class BanciAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		private List<MyStaffBean.BanciBean> items;
		
		public BanciAdapter(Context context, List<MyStaffBean.BanciBean> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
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
			// A fresh holder is made on every call but is replaced by the tagged one when a
			// recycled view is passed in.
			BanciViewHolder holder = new BanciViewHolder();
			MyStaffBean.BanciBean item = items.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_director_banci, null);
				holder.topLine = convertView.findViewById(R.id.top_line);
				holder.bottomLine = convertView.findViewById(R.id.bottom_line);
				holder.banciInfo = (TextView) convertView.findViewById(R.id.banci_info_show);
				convertView.setTag(holder);
			} else {
				holder = (BanciViewHolder) convertView.getTag();
			}
			
			if (items.size() > 1) {
				if (position == 0) {    //头部
					holder.topLine.setVisibility(View.INVISIBLE);
					holder.bottomLine.setVisibility(View.VISIBLE);
				} else if (position == items.size() - 1) {    //尾部
					holder.topLine.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.INVISIBLE);
				} else {
					holder.topLine.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.VISIBLE);
				}
			} else {                        //单个条目
				holder.topLine.setVisibility(View.INVISIBLE);
				holder.bottomLine.setVisibility(View.INVISIBLE);
			}
			
			holder.banciInfo.setText(item.getBanci());
			return convertView;
		}
		
		class BanciViewHolder {
			View topLine;
			View bottomLine;
			TextView banciInfo;
		}
	}
}

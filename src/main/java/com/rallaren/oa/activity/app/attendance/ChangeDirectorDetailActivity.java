/*
 * Loads one request's detail by the hid passed in the Intent, shows its applicant rows and
 * approver rows in two ListViews, and lets the user approve or reject it. onCreate runs initData,
 * initTitleBar and loadDetail in that order. The reply arrives in onSuccess, which fills
 * sqinfoList and sprinfoList, binds the two inner adapters and only then reveals the two buttons.
 * A button goes through onClick and showConfirmDialog, whose commit button calls submitApproval,
 * and a reply to that request with ret "1001" closes the screen. Both requests go through
 * ApprovalApi with this activity as the ResultCallback and are told apart by their request ids.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.attendance.ChangeDirectorDetailBean;
import com.rallaren.oa.bean.app.attendance.ChangeDirectorDetailBean.Sprinfo;
import com.rallaren.oa.bean.app.attendance.ChangeDirectorDetailBean.Sqinfo;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ChangeDirectorDetailActivity extends MyBaseActivity implements
        CodeTable, ResultCallback {
	
	private static final String TAG = "ChangeDirectorDetailActivity";
	
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar; // 标题
    
    @ViewInject(id = R.id.alv_changeDirectorInfo)
    ListView changeDirectorListView;
    
    @ViewInject(id = R.id.alv_sprinfo)
    ListView sprinfoListView;
    
    @ViewInject(click = "onClick", id = R.id.btn_through)
    Button throughButton; //通过

    @ViewInject(click = "onClick", id = R.id.btn_notThrough)
    Button notThroughButton; //不通过
    
    @ViewInject(id = R.id.et_spyj)
    EditText opinionEdit; //审批意见

    private OaApplication app;
    private ApprovalApi requestApi;
    private SharedPreferences prefs;
    /**
     * Read from the "onclick_hid" Intent extra in initData and sent with both the detail request
     * and the submission.
     */
    private String hid;	//申请id
	/**
	 * Read from the "config" preferences under "username", or "" when absent, and sent as the
	 * submitting user.
	 */
	private String username;
	private SqinfoAdapter sqinfoAdapter;
	private SprinfoAdapter sprinfoAdapter;
	private Dialog dialog;
	/**
	 * Stays null until a detail reply with ret "1001" sets it from the first Sqinfo row. A
	 * submission cannot run earlier because the buttons stay hidden until that branch runs.
	 */
	private String fnumber;	//工号
	
	/**
	 * Both lists are created once and handed to the adapters by reference, so the adapters show
	 * whatever onSuccess adds here.
	 */
	private List<Sqinfo> sqinfoList = new ArrayList<Sqinfo>();
	private List<Sprinfo> sprinfoList = new ArrayList<Sprinfo>();
	
	/**
	 * 提交审批
	 * @param type 审批结果 通过：9；不通过：2
	 */
	private void submitApproval(String type){
    	// Shows the progress indicator before the request; onSuccess and onFailure both send message 0
    	// to hide it. The request id 205211723 is what onSuccess matches to route the reply to the
    	// submit branch.
    	progressHandler.sendEmptyMessage(1);
    	requestApi.submitApproval(205211723, app.getBASE_URL3(), hid, username, type, opinionEdit.getText().toString(), fnumber);
	}
	
	// 加载申请详情
	private void loadDetail() {
    	// Request id 205211520 must match the detail branch in onSuccess, or the reply is ignored
    	// and the buttons stay hidden.
    	progressHandler.sendEmptyMessage(1);
    	requestApi.loadUserAppInfo(205211520, app.getBASE_URL3(), hid);
	}
	
	/**
	 * Must run before loadDetail, which reads the app, requestApi and hid set here.
	 */
	private void initData() {
		Intent intent = getIntent();
		//获取传递过来的申请id
		hid = intent.getStringExtra("onclick_hid");
		app = (OaApplication) getApplication();
		requestApi = new ApprovalApi(this);
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		username = prefs.getString("username", "");
	}
	
	/**
     * initTitleBar:初始化标题栏
     * 
     */
    private void initTitleBar() {
        titleBar.initViewsVisible(true, true, false,
			false);
        titleBar.setAppTitle(R.string.changedirectorinfo_tv_title);
    	// The buttons start hidden, so no approval can be sent before the detail, and with it
    	// fnumber, has loaded.
    	throughButton.setVisibility(View.GONE);
    	notThroughButton.setVisibility(View.GONE);
    }
    
    
    /**
     * Binds each Sqinfo to one row of item_list_changedirectorinfo, showing its name, date, reason
     * and flag.
     */
    class SqinfoAdapter extends BaseAdapter{

		private Context context;
		private LayoutInflater inflater;
		private List<Sqinfo> sqinfos;
		
		public SqinfoAdapter(Context context, List<Sqinfo> sqinfos) {
			super();
			this.context = context;
			this.sqinfos = sqinfos;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return sqinfos.size();
		}

		@Override
		public Object getItem(int position) {
			return sqinfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// On a recycled row, the holder stored in the view's tag replaces this new one, so
			// findViewById runs only when a row is first inflated.
			SqinfoViewHolder holder = new SqinfoViewHolder();
			final Sqinfo sqinfo= sqinfos.get(position);
	    	if (convertView != null) {
	    		holder = (SqinfoViewHolder)convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_list_changedirectorinfo, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_sqrname);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_sqriqi);
				holder.reasonView = (TextView) convertView.findViewById(R.id.tv_sqyuanyin);
				holder.flagView = (TextView) convertView.findViewById(R.id.tv_sqflag);
				convertView.setTag(holder);
			} 
	    	holder.nameView.setText(sqinfo.getSqrname());
	    	holder.dateView.setText(sqinfo.getSqriqi());
	    	holder.reasonView.setText(sqinfo.getSqyuanyin());
	    	holder.flagView.setText(sqinfo.getSqflag());
	    	return convertView;
		}
		
		class SqinfoViewHolder {
	    	TextView nameView;
	    	TextView dateView;
	    	TextView reasonView;
	    	TextView flagView;
		}
    	
    }
    
    /**
     * Follows the same pattern as SqinfoAdapter for approver rows, filling five text fields in
     * item_list_changedirectorsprinfo.
     */
    class SprinfoAdapter extends BaseAdapter{

		private Context context;
		private LayoutInflater inflater;
		private List<Sprinfo> sprinfos;
		
		public SprinfoAdapter(Context context, List<Sprinfo> sprinfos) {
			super();
			this.context = context;
			this.sprinfos = sprinfos;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return sprinfos.size();
		}

		@Override
		public Object getItem(int position) {
			return sprinfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SprinfoViewHolder holder = new SprinfoViewHolder();
			final Sprinfo sprinfo= sprinfos.get(position);
	    	if (convertView != null) {
	    		holder = (SprinfoViewHolder)convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_list_changedirectorsprinfo, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_sprname);
				holder.remarkView = (TextView) convertView.findViewById(R.id.tv_beizhu);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_spriqi);
				holder.opinionView = (TextView) convertView.findViewById(R.id.tv_spyijian);
				holder.flagView = (TextView) convertView.findViewById(R.id.tv_flag);
				convertView.setTag(holder);
			} 
	    	holder.nameView.setText(sprinfo.getSprname());
	    	holder.remarkView.setText(sprinfo.getBeizhu());
	    	holder.dateView.setText(sprinfo.getSpriqi());
	    	holder.opinionView.setText(sprinfo.getSpyijian());
	    	holder.flagView.setText(sprinfo.getFlag());
	    	return convertView;
		}
		
		class SprinfoViewHolder {
	    	TextView nameView;
	    	TextView remarkView;
	    	TextView dateView;
	    	TextView opinionView;
	    	TextView flagView;
		}
    	
    }
    
    /**
     * The action string picks the result code: "through" sends "9", "notThrough" sends "2", and
     * any other value only closes the dialog. The dialog is kept in the field so the listener can
     * cancel it. Its width is 80% of screenWidth, so 1080 px gives 864 px.
     */
    private void showConfirmDialog(String title, final String action) {
		View.OnClickListener dialogListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:
					dialog.cancel();
					break;
				case R.id.jmui_commit_btn:
					// The dialog is cancelled before submitting, so it is gone while the request
					// runs.
					dialog.cancel();
					if ("through".equals(action)) {
						submitApproval("9"); //通过，传值9
					}else if("notThrough".equals(action)){
						submitApproval("2"); //退回
					}
					break;
				default:
					break;
				}
			}
		};
		dialog = DialogHelper.createTitleDialog(this, dialogListener, title);
		dialog.getWindow().setLayout((int) (screenWidth * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
    

	@Override
	public void onSuccess(int requestId, String msg) {
		// Sent for either request id, so the progress indicator from loadDetail or submitApproval
		// is cleared before the reply is parsed.
		progressHandler.sendEmptyMessage(0);
		//申请详情
		if(requestId == 205211520){
			ChangeDirectorDetailBean bean = JSON.parseObject(msg, ChangeDirectorDetailBean.class);
			String ret = bean.getRet();
			// Any other ret leaves the buttons hidden and only shows the server's retyy text.
			if(ret.equals("1001")){
				
				//获取工号
				fnumber = bean.getSqinfo().get(0).getFnumber();
				
				// Rows are appended to the existing lists, and new adapters are then set on those
				// same lists.
				sqinfoList.addAll(bean.getSqinfo());
				sprinfoList.addAll(bean.getSprinfo());
				
				sqinfoAdapter = new SqinfoAdapter(this, sqinfoList);
				changeDirectorListView.setAdapter(sqinfoAdapter);
				
				sprinfoAdapter = new SprinfoAdapter(this, sprinfoList);
				sprinfoListView.setAdapter(sprinfoAdapter);
				
	    		throughButton.setVisibility(View.VISIBLE);
	    		notThroughButton.setVisibility(View.VISIBLE);
			}else{
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
			
		}
		//提交审批结果
		else if(requestId == 205211723){
			HttpResultBean bean = JSON.parseObject(msg, HttpResultBean.class);
			String ret = bean.getRet();
			// On "1001" the toast shows and the activity finishes, returning to the list screen,
			// which reloads in onRestart. On any other ret the screen stays open so the user can
			// try again.
			if(ret.equals("1001")){
	    		ToastUtils.showShortToast(this, bean.getRetyy());
				finish();
			}else{
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
			
		}
		
	}

	@Override
	public void onFailure(int step) {
		progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
	}

	/**
	 * Called through the click attribute of the two button injections. Rejecting needs a non-empty
	 * opinion, which is checked before the dialog opens. Approving has no such check, so an empty
	 * opinion can be sent with "9".
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//通过
		case R.id.btn_through :
			showConfirmDialog(getString(R.string.ask_through), "through");
			break;
		case R.id.btn_notThrough :
			if(TextUtils.isEmpty(opinionEdit.getText().toString())){
				ToastUtils.showShortToast(this, R.string.hint_shenpiyijian);
				return;
			}else{
				showConfirmDialog(getString(R.string.ask_not_through), "notThrough");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTitleBar touches views from this layout, so setContentView comes first.
		setContentView(R.layout.activity_app_changedirectordetail);
		LogUtils.debugWithTag(TAG, "onCreate");
		
		//初始化数据
		initData();
		// 初始化标题栏
		initTitleBar();
		loadDetail();
	}
}

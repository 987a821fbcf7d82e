/*
 * Shows one work handover passed in as a serialized intent extra and lets the user accept it with
 * an opinion or start modifying it. showDetail picks the visible controls from the handover's
 * state string, the "fisself" extra and the isLook flag. Both actions pass through
 * showConfirmDialog, which sends a request under a token that onSuccess routes on. A successful
 * accept returns RESULT_OK and closes the screen. A successful modify saves a local draft and
 * opens CreateWorkHandover; whatever that editor returns, this screen also closes with RESULT_OK.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.WorkHandoverBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.WorkApi;

import net.tsz.afinal.annotation.view.ViewInject;

public class WorkHandoverDetail extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, CodeTable, ResultCallback {
	private static final String TAG = "WorkHandoverDetail";
	
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id = R.id.show_flag)
	TextView flagText;
	@ViewInject(id = R.id.show_hint_type)
	TextView typeText;
	@ViewInject(id = R.id.show_hint_jsdate)
	TextView jsDateText;
	@ViewInject(id = R.id.show_hint_date)
	TextView dateText;
	@ViewInject(id = R.id.show_handover_title)
	TextView titleText;
	@ViewInject(id = R.id.show_handover_content)
	TextView contentText;
	@ViewInject(id = R.id.show_hint_opinion)
	TextView hintOpinionText;
	@ViewInject(id = R.id.show_handover_opinion)
	TextView handoverOpinionText;
	@ViewInject(id = R.id.et_handover_opinion)
	EditText opinionEdit;
	@ViewInject(id = R.id.btn_commit)
	Button commitButton;
	
	private Dialog dialog;
	private WorkHandoverBean handoverBean;
	private WorkApi requestHelper;
	private OaApplication app;
	private SharedPreferences prefs;
	/**
	 * Used only after a modify request succeeds, to store the handover as a draft.
	 */
	private OaDatabaseHelper handoverDao = null;
	/**
	 * View-only mode; showDetail applies it last, so it overrides the per-state visibility.
	 */
	private boolean isLook = false;
	/**
	 * Replaced by the intent's "fisself" extra in initData. showDetail treats "2" specially.
	 */
	private String fisSelf="1";
	
	private void initData() {
		handoverDao = new OaDatabaseHelper(this);
		app = (OaApplication) getApplication();
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		requestHelper = new WorkApi(this);
		Intent intent = getIntent();
		fisSelf = intent.getStringExtra("fisself");
		isLook = intent.getBooleanExtra("isLook", false);
		LogUtils.debugWithTag(TAG, "fisself:"+fisSelf);
		LogUtils.debugWithTag(TAG, "isLook:"+isLook);
		// If this extra is missing, handoverBean is null and showDetail leaves every view
		// untouched.
		handoverBean = (WorkHandoverBean) intent.getSerializableExtra("WorkHandoverBean");
	}
	
	private void initTitleBar() {
		// The modify button gets a listener but starts hidden. Only the state1 branch of
		// showDetail shows it, and only when fisSelf is not "2".
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.handedover_detail);
		titleBar.setRightTitle(R.string.modify_btn);
		titleBar.setOnRightButtonClickListener(this);
		commitButton.setOnClickListener(this);
	}
	
	private void showDetail() {
		if(handoverBean != null) {
			typeText.setText(handoverBean.getJjtype());
			String flag = handoverBean.getJjflag();
			flagText.setText(flag);
			// The state is matched against localized resource strings. A flag matching none of the
			// three leaves the layout's default visibility.
			if(flag.equals(getString(R.string.handedover_state1))) {
				flagText.setTextColor(Color.parseColor("#e51c23"));
				jsDateText.setVisibility(View.GONE);
				handoverOpinionText.setVisibility(View.GONE);
				// "2" shows the opinion input and commit button for accepting. Any other value
				// hides them and shows the modify button instead.
				if(fisSelf.equals("2")) {
					opinionEdit.setVisibility(View.VISIBLE);
					commitButton.setVisibility(View.VISIBLE);
				}else {
					hintOpinionText.setVisibility(View.GONE);
					opinionEdit.setVisibility(View.GONE);
					commitButton.setVisibility(View.GONE);
					titleBar.initViewsVisible(true, true, false, true);
				}
			}else if(flag.equals(getString(R.string.handedover_state3))) {
				flagText.setTextColor(Color.parseColor("#e51c23"));
				jsDateText.setVisibility(View.GONE);
				handoverOpinionText.setVisibility(View.GONE);
				opinionEdit.setVisibility(View.GONE);
				commitButton.setVisibility(View.VISIBLE);
			}else if(flag.equals(getString(R.string.handedover_state2))) {
				flagText.setTextColor(Color.parseColor("#009688"));
				jsDateText.setVisibility(View.VISIBLE);
				handoverOpinionText.setVisibility(View.VISIBLE);
				opinionEdit.setVisibility(View.GONE);
				commitButton.setVisibility(View.GONE);
			}
			titleText.setText(handoverBean.getJjbt());
			dateText.setText(handoverBean.getJjtime());
			jsDateText.setText(handoverBean.getJstime());
			contentText.setText(handoverBean.getJjcontent());
			String opinion = handoverBean.getJscontent();
			if(!TextUtils.isEmpty(opinion)){
				handoverOpinionText.setText(opinion);
			}
			// 仅查看时隐藏操作
			if(isLook){
				commitButton.setVisibility(View.GONE);
				opinionEdit.setVisibility(View.GONE);
				titleBar.initViewsVisible(true, true, false, false);
			}
		}
	}
	
	/**
	 * Action "update" sends a modify request and ignores opinion. Any other action sends an accept
	 * request carrying the opinion. The dialog is stored in the field so the listener can dismiss
	 * it.
	 */
	private void showConfirmDialog(final String action, final String opinion) {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:
					dialog.dismiss();
					break;
				case R.id.jmui_commit_btn:
					// The loading message is sent before the request; onSuccess or onFailure sends the
					// matching 0.
					progressHandler.sendEmptyMessage(1);
					if(action.equals("update")) { // 请求修改交接
						// Token 18420854 identifies a modify request; 184191533 identifies an
						// accept request. onSuccess routes on these values.
						requestHelper.editWorkHandover(18420854, app.getBASE_URL3(), handoverBean.getHid());
						dialog.dismiss();
					}else { // 请求接收
						requestHelper.acceptWorkHandover(184191533, app.getBASE_URL3(), opinion, handoverBean.getHid());
						dialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		};
		// Defaults to the accept prompt and is swapped for the modify prompt only for "update".
		String message = getString(R.string.handedover_receive_alert);
		if(action.equals("update")) {
			message = getString(R.string.whether_modify);
		}
		dialog = DialogHelper.createTitleDialogWithButtonTexts(this, onClickListener, message, R.string.cancel_btn, R.string.confirm_btn);
		// The dialog is 80% of screenWidth wide, the same sizing the group list uses.
		dialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void OnRightButtonClick(View button) { // 修改交接
		// Modify needs no opinion, so an empty string is passed.
		showConfirmDialog("update", "");
	}

	@Override
	public void onSuccess(int token, String data) {
		LogUtils.debugWithTag(TAG, data);
		progressHandler.sendEmptyMessage(0);
		if(token == 184191533) { // 接收交接
			HttpResultBean result = JSON.parseObject(data, HttpResultBean.class);
			// Only ret "1001" is success. Both outcomes show the server's retyy text, but only
			// success returns RESULT_OK and closes.
			if(result.getRet().equals("1001")) {
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, new Intent());
				finish();
			}else {
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}else if(token == 18420854) { // 修改交接
			HttpResultBean result = JSON.parseObject(data, HttpResultBean.class);
			if(result.getRet().equals("1001")) {
				// 保存到草稿箱
				handoverBean.setFnumber(prefs.getString("username", ""));
				handoverBean.setJjflag("正在修改");
				handoverDao.saveHandoverDraft(handoverBean);
				Intent intent = new Intent(WorkHandoverDetail.this, CreateWorkHandover.class);
				intent.putExtra("activityFlag", "WorkHandoverDetail");
				intent.putExtra("WorkHandoverBean", handoverBean);
				intent.putExtra("newFlag", false); // 不是新建
				// Request code 1; onActivityResult closes this screen when the editor returns.
				startActivityForResult(intent, 1);
			}else {
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
			
	}

	@Override
	public void onFailure(int state) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode is not checked, so leaving the editor in any way closes this screen with
		// RESULT_OK.
		if(requestCode == 1) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit: // 接收交接
			String string = opinionEdit.getText().toString();
			// An empty opinion blocks the accept and shows a prompt; no dialog opens.
			if(TextUtils.isEmpty(string)){
				Toast.makeText(this, R.string.enter_handover_comments, Toast.LENGTH_SHORT).show();
			}else{
				showConfirmDialog("commit", string);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workhandover_detail);
		
		LogUtils.debugWithTag(TAG, "onCreate");
		// initData must come before showDetail, which reads handoverBean, fisSelf and isLook.
		initData();
		initTitleBar();
		showDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
	
}

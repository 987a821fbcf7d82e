/*
 * Collects feedback text from the user and sends it with the account name and real name from the
 * "config" preferences. On creation it asks AttendanceApi for a hint text. When that returns ret
 * "1001", the retyy value is decrypted with DesUtils and shown with a coloured range, and the QR
 * code image is made visible. A tap on the commit button checks the length and a confirm dialog
 * asks again before submitFeedback is sent. A successful answer sets result code 17524 and closes
 * the screen. The request codes given to AttendanceApi come back in onSuccess to pick the branch.
 */
package com.rallaren.oa.activity.personcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.AssetTextUtils;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import net.tsz.afinal.annotation.view.ViewInject;

public class FeedBackActivity extends MyBaseActivity implements CodeTable, ResultCallback {

	private static final String TAG13 = "FeedBackActivity";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id = R.id.hint_text)
	TextView hintText;
	@ViewInject(id = R.id.et_text)
	EditText feedbackInput;
	@ViewInject(id = R.id.btn_commit_feedback, click = "onClick")
	Button commitButton;
	@ViewInject(id = R.id.iv_qr_code)
	ImageView qrCodeImage;

	private Dialog confirmDialog;
	private AttendanceApi apiClient;
	private OaApplication app;
	private String feedbackContent;
	/**
	 * Source of the username and userxm values sent with the feedback.
	 */
	private SharedPreferences prefs;

	/**
	 * 弹出对话框
	 */
	private void showAlert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.back_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for back consumes the key, so the dialog closes only through its
				// button.
				return keyCode==KeyEvent.KEYCODE_BACK;
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 为输入框添加文本监听
	 **/
	@SuppressLint("ResourceAsColor")
	private void setupTextWatcher() {

		feedbackInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		apiClient = new AttendanceApi(this);
		app = (OaApplication) getApplication();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		titleBar.initViewsVisible(true, true, false, true);
		titleBar.setAppTitle(R.string.tv_fankui);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		LogUtils.debugWithTag(TAG13,"onCreate");
		initData();
		initTitle();
		setupTextWatcher();

		// This request is sent last, after initData has created apiClient and app.
		loadFeedbackHint();
	}

	/**
	 * 加载反馈提示词
	 */
	private void loadFeedbackHint() {
		progressHandler.sendEmptyMessage(1);
		apiClient.getFeedbackWord(19220848,app.getSaveUrl());
	}

	/**
	 * 提交提示框
	 */
	private void showSubmitDialog() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:
					confirmDialog.dismiss();
					break;
				case R.id.jmui_commit_btn:
					confirmDialog.dismiss();
					progressHandler.sendEmptyMessage(1);
					// Sends the text stored by onClick, which has already passed the length
					// checks.
					apiClient.submitFeedback(206101550, app.getSaveUrl(),prefs.getString("username", ""), prefs.getString("userxm", ""), feedbackContent);
					break;
				}
			}
		};
		confirmDialog = DialogHelper.createTitleDialog(this, listener, getString(R.string.whether_submit));
		Window window = confirmDialog.getWindow();
		window.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		confirmDialog.show();
	}

	@Override
	public void onSuccess(int api, String response) {
		LogUtils.debugWithTag(TAG13,response);
		progressHandler.sendEmptyMessage(0);
		switch (api) {
		case 19220848:
			HttpResultBean httpResultBean = JSON.parseObject(response, HttpResultBean.class);
			if (httpResultBean.getRet().equals("1001")) {
				try {
					qrCodeImage.setVisibility(View.VISIBLE);
					// The hint arrives in retyy and must be decrypted before use. Any failure
					// while decrypting or colouring is only logged, which leaves the hint view as
					// the layout set it, though the QR image has already been made visible.
					String feedbackWord = DesUtils.decrypt(httpResultBean.getRetyy(), 1);
					LogUtils.debug("feedbackword:" + feedbackWord);

					// Colours from just after the first '号' through the last '】'. If '号' is
					// absent, indexOf gives -1, so the range starts at 0.
					AssetTextUtils.colorRange(feedbackWord, feedbackWord.indexOf('号') + 1,
							feedbackWord.lastIndexOf('】') + 1, getResources().getColor(R.color.color_text_selected), hintText);
				} catch (Exception e) {
					LogUtils.error("feedbackword:" + e.toString());
				}
			}else{
				Toast.makeText(FeedBackActivity.this, httpResultBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 206101550:
			HttpResultBean bean = JSON.parseObject(response, HttpResultBean.class);
			if (bean.getRet().equals("1001")) {
				Toast.makeText(FeedBackActivity.this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Result code 17524 is what the caller receives after a successful submit.
				setResult(17524, intent);
				finish();
			}else{
				Toast.makeText(FeedBackActivity.this, bean.getRetyy(), Toast.LENGTH_SHORT).show();

			}
			break;
		}
	}

	@Override
	public void onFailure(int api) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(FeedBackActivity.this, R.string.net_err, Toast.LENGTH_SHORT).show();

	}

	@RequiresApi(api = 16)
	public void onClick(View v) {
		if (v.getId() == R.id.btn_commit_feedback) {
			int wordCount;
			feedbackContent = feedbackInput.getText().toString();
			wordCount = feedbackContent.length();
			// Length rules in order: empty, under 10 characters, over 1000. For example, 9
			// characters gets the too-short message, while exactly 1000 still opens the dialog.
			if (wordCount > 0 ) {
				if (wordCount >= 10) {
					if (wordCount <= 1000) {
						showSubmitDialog();
					}else{
						ToastUtils.showLongToast(this,R.string.word_very_long_1000);
					}
				}else{
					ToastUtils.showLongToast(this,R.string.feedback_commit_alert3);
				}
			}else{
				ToastUtils.showLongToast(this,R.string.feedback_commit_alert4);
			}
		}
	}
}

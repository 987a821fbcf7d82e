package com.rallaren.oa.activity.process;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.message.NewsprocessActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.NotReadBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.activity.process.group.CreatGroup;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.activity.process.template.CreatTemplate;
import com.rallaren.oa.activity.process.template.MyTemplate;

public class MyProcess extends MyBaseActivity implements
		HttpConstants, DataCallBack {

	private static final String TAG = "MyProcess";
	private View processView;
	private View templateView;
	private View groupView;
	private LinearLayout processLayout;
	private LinearLayout templateLayout;
	private LinearLayout groupLayout;
	private RelativeLayout creatProcessLayout;
	private RelativeLayout daiBanProcessLayout;
	private RelativeLayout processRelativeLayout;
	private RelativeLayout myStartLayout;
	private RelativeLayout mySignLayout;
	private RelativeLayout notifyMeLayout;
	private RelativeLayout mySentLayout;
	private RelativeLayout templateRelativeLayout;
	private RelativeLayout creatTemplateLayout;
	private RelativeLayout myTemplateLayout;
	private RelativeLayout groupRelativeLayout;
	private RelativeLayout creatGroupLayout;
	private RelativeLayout groupListLayout;
	private RelativeLayout groupSubstituteLayout;
	private TextView tv_count;
	private TextView new_msg_number;
	private ImageView iv_count_big;

	private int i = 0;

	private LoadDialog dialog;
	private SharedPreferences sp;
	private String ret;
	private String str;
	private String zhshu;

	private long exitTime;
	private ProcessHttp processHttp;
	private OAApi oaapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_process);
		Log.d(TAG, "onCreate");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		progressHandler.sendEmptyMessage(1);
		processHttp.getZhshu(178121515, oaapi.getBASE_URL3(),
				sp.getString("username", ""));
	}

	private void initView() {
		processHttp = new ProcessHttp(this);
		oaapi = (OAApi) this.getApplication();
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		dialog = new LoadDialog(this,R.style.ddd);
		
		dialog.setCanceledOnTouchOutside(false);
		
		iv_count_big = (ImageView) findViewById(R.id.iv_count_big);
		tv_count = (TextView) findViewById(R.id.tv_count);
		new_msg_number = (TextView) findViewById(R.id.new_msg_number);

		processLayout = (LinearLayout) findViewById(R.id.linear_process);
		processView = (View) findViewById(R.id.view_sign_process);
		templateLayout = (LinearLayout) findViewById(R.id.linear_template);
		templateView = (View) findViewById(R.id.view_sign_template);
		groupLayout = (LinearLayout) findViewById(R.id.linear_group);
		groupView = (View) findViewById(R.id.view_share_group);
		templateLayout.setVisibility(View.GONE);
		templateView.setVisibility(View.INVISIBLE);
		groupLayout.setVisibility(View.GONE);
		groupView.setVisibility(View.INVISIBLE);
		iv_count_big.setVisibility(View.GONE);
		tv_count.setVisibility(View.GONE);

		creatProcessLayout = (RelativeLayout) findViewById(R.id.relative_creatProcess);
		creatProcessLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, CreatProcess.class);
				startActivity(intent);
			}
		});
		daiBanProcessLayout = (RelativeLayout) findViewById(R.id.relative_daiBanProcess);
		daiBanProcessLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this,
						NewsprocessActivity.class);
				intent.putExtra("message_title", "文件待办审批");
				startActivity(intent);
			}
		});
		processRelativeLayout = (RelativeLayout) findViewById(R.id.relative_process);
		processRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				processLayout.setVisibility(View.VISIBLE);
				processView.setVisibility(View.VISIBLE);
				templateLayout.setVisibility(View.GONE);
				templateView.setVisibility(View.INVISIBLE);
				groupLayout.setVisibility(View.GONE);
				groupView.setVisibility(View.INVISIBLE);
			}
		});
		myStartLayout = (RelativeLayout) findViewById(R.id.relative_myStart);
		myStartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, FaqiActivity.class);
				startActivity(intent);
			}
		});
		mySignLayout = (RelativeLayout) findViewById(R.id.relative_mySign);
		mySignLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, ShenpiActivity.class);
				startActivity(intent);
			}
		});
		notifyMeLayout = (RelativeLayout) findViewById(R.id.relative_notifyMe);
		notifyMeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, CanyuActivity.class);
				startActivity(intent);
			}
		});
		mySentLayout = (RelativeLayout) findViewById(R.id.relative_mySent);
		mySentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, JiaobanActivity.class);
				startActivity(intent);
			}
		});
		templateRelativeLayout = (RelativeLayout) findViewById(R.id.relative_template);
		templateRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				processLayout.setVisibility(View.GONE);
				processView.setVisibility(View.INVISIBLE);
				templateLayout.setVisibility(View.VISIBLE);
				templateView.setVisibility(View.VISIBLE);
				groupLayout.setVisibility(View.GONE);
				groupView.setVisibility(View.INVISIBLE);
			}
		});
		creatTemplateLayout = (RelativeLayout) findViewById(R.id.relative_creatTemplate);
		creatTemplateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, CreatTemplate.class);
				startActivity(intent);
			}
		});
		myTemplateLayout = (RelativeLayout) findViewById(R.id.relative_myTemplate);
		myTemplateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, MyTemplate.class);
				startActivity(intent);
			}
		});
		groupRelativeLayout = (RelativeLayout) findViewById(R.id.relative_group);
		groupRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				processLayout.setVisibility(View.GONE);
				processView.setVisibility(View.INVISIBLE);
				templateLayout.setVisibility(View.GONE);
				templateView.setVisibility(View.INVISIBLE);
				groupLayout.setVisibility(View.VISIBLE);
				groupView.setVisibility(View.VISIBLE);
			}
		});
		creatGroupLayout = (RelativeLayout) findViewById(R.id.relative_creatGroup);
		creatGroupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, CreatGroup.class);
				startActivity(intent);
			}
		});
		groupListLayout = (RelativeLayout) findViewById(R.id.relative_groupList);
		groupListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyProcess.this, GroupList.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		Log.d(TAG, result);
		progressHandler.sendEmptyMessage(0);
		if (notify == 178121515) {
			NotReadBean notReadb = JSON.parseObject(result, NotReadBean.class);
			if (notReadb.getRet().equals("1001")) {
				String zhshu = notReadb.getZhshu();
				if(Integer.valueOf(zhshu).intValue()>0)
				{
					iv_count_big.setImageResource(R.drawable.common_tip_dot_big);
					tv_count.setText(zhshu);
					iv_count_big.setVisibility(View.VISIBLE);
					tv_count.setVisibility(View.VISIBLE);
				}else
				{
					iv_count_big.setVisibility(View.GONE);
					tv_count.setVisibility(View.GONE);
				}

				String wdbshu = notReadb.getWdbshu();
				if (Integer.valueOf(wdbshu).intValue() > 99) {
					new_msg_number.setVisibility(View.VISIBLE);
					new_msg_number.setText("99+");
				} else if (Integer.valueOf(wdbshu).intValue() > 0) {
					new_msg_number.setVisibility(View.VISIBLE);
					new_msg_number.setText(wdbshu);
				} else {
					new_msg_number.setVisibility(View.GONE);
				}
			} else {
				Log.d(TAG, notReadb.getRetyy());
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		progressHandler.sendEmptyMessage(0);
		Log.d(TAG, "获取未读数失败！");
	}
}

/*
 * Lists drivers and returns the tapped one to the caller. onCreate binds an empty list to
 * OfficialDriverAdapter, then creates SurveyApi with this activity as callback and calls
 * getSurveyTime with operate type 2104131127. onSuccess parses the reply into driverList and, on
 * ret "1001", appends its data to drivers and refreshes the adapter. A tap puts the driver at that
 * position into the result intent under "officialDriverBean" with result code 0x123, which
 * ApplyCarActivity's onActivityResult matches, and then finishes.
 */
package com.rallaren.oa.activity.app.employservice.officialcars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.adapter.officialcar.OfficialDriverAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.officialcar.OfficialDriverListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import survey.SurveyApi;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class DriverListActivity extends MyBaseActivity implements View.OnClickListener, OnItemActionListener,ResultCallback {
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	
	private static final String TAG = "DriverListActivity";
	
	@ViewInject(id=R.id.driver_recycleview)
	RecyclerView recyclerView;
	
	/**
	 * The adapter's backing list, appended to by addAll on a successful response.
	 */
	ArrayList<OfficialDriverListBean.OfficialDriverBean> drivers;
	private OfficialDriverAdapter driverAdapter;
	
	/**
	 * Holds the last parsed response; onItemClick reads positions from its data, which line up
	 * with drivers because the request is made once, in onCreate.
	 */
	OfficialDriverListBean  driverList;
	
	SurveyApi httpClient;
	
	private OaApplication app;
	
	private void initView() {
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.driver);
		// Starts as an empty bean so the field is not null before the response arrives.
		driverList=new OfficialDriverListBean();
		drivers =new ArrayList<>();
		driverAdapter =new OfficialDriverAdapter(this, drivers);
		LinearLayoutManager manager=new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(driverAdapter);
		driverAdapter.setListener(this);
	}
	public static void start(Activity aty) {
		Intent intent = new Intent(aty, DriverListActivity.class);
		aty.startActivity(intent);
	}
	/**
	 * 获取驾驶员列表
	 */
	private void requestDrivers(){
		// Message 1 is sent before the request, and message 0 is sent in both callbacks.
		progressHandler.sendEmptyMessage(1);
		httpClient.getSurveyTime(2104131127);

	}
	@Override
	public void onClick(View v) {

	}
	@Override
	public void onSuccess(int operateType, String result) {
		progressHandler.sendEmptyMessage(0);
		if (operateType == 2104131127) {
			driverList=JSON.parseObject(result, OfficialDriverListBean.class);
			// Any ret other than "1001" leaves the list empty and shows retyy.
			if (driverList.getRet().equals("1001")) {
				drivers.addAll(driverList.getData());
				driverAdapter.notifyDataSetChanged();		
			}else
			{

				ToastUtils.showShortToast(this, driverList.getRetyy());
		}
		}
	}
	@Override
	public void onFailure(int operateType) {
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this, R.string.net_err);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_official_drivers);
		initView();	
		LogUtils.debugWithTag(TAG, "onCreate");
		app = (OaApplication) getApplication();
		// httpClient is created after initView, so the list and adapter exist by the time
		// onSuccess fills them.
		httpClient = new SurveyApi(this, app.getBASE_URL3());
		requestDrivers();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent=new Intent();
		intent.putExtra("officialDriverBean",driverList.getData().get(position));
		LogUtils.debugWithTag(TAG, "driverSize:"+driverList.getData().size());
		LogUtils.debugWithTag(TAG, "position:"+position);
		// ApplyCarActivity accepts the result only with result code 0x123 together with its own
		// request code 0x123.
		setResult(0x123, intent);
		finish();
	}

	@Override
	public void onItemLongClick(View view, int position) {

	}

	@Override
	public void onItemButtonClick(View view, int position) {

	}
}

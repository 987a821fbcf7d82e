/*
 * Displays the approval steps of one bill, identified by the "billid" intent extra. onCreate binds
 * the adapter, then requestDetail asks ApprovalApi for the steps, and the API reports back through
 * onSuccess or onFailure on this activity. A successful JSON reply is parsed with fastjson and its
 * data appended to dataList, the same list object the adapter reads, so notifyDataSetChanged is
 * enough to redraw the rows. A non-"0" code shows the server's message, and a network failure
 * shows a generic error.
 */
package com.rallaren.oa.activity.app.kingdee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.kingdee.KingdeeSpBean;
import com.rallaren.oa.bean.app.kingdee.KingdeeSpListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 金蝶活动详情页面
 *
 */

public class KingdeeActivityDetail extends MyBaseActivity implements CodeTable, ResultCallback{

	private static final String TAG = "KingdeeActivityDetail";


	private OaApplication app;
	private ApprovalApi requestHelper;


	private String billId;


	/**
	 * Shared by reference with SpAdapter; onSuccess only appends to it, and the adapter shows each
	 * change once it is notified.
	 */
	private List<KingdeeSpBean> dataList = new ArrayList<KingdeeSpBean>();
	private SpAdapter adapter;

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;

	@ViewInject(id = R.id.alv_spr)
	ListView listView;


	/**
	 * 请求活动详情
	 */
	private void requestDetail() {
		// Message 1 is sent before the request; onSuccess and onFailure each send 0 when the reply
		// arrives.
		progressHandler.sendEmptyMessage(1);
		// The step code passed here must match the one checked in onSuccess, or the response is
		// ignored.
		requestHelper.getActivityList(198261047, app.getBASE_URL3(), billId);
	}

	private void initData() {
		requestHelper = new ApprovalApi(this);
		app = (OaApplication) getApplication();
		Intent intent = getIntent();
		// Null when the launching intent lacks the extra; it is passed to the request as is.
		billId = intent.getStringExtra("billid");
	}

	private void initView() {
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.activity_details);
		adapter = new SpAdapter(this, dataList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onSuccess(int stepCode, String msg) {
		LogUtils.debugWithTag(TAG, msg);
		progressHandler.sendEmptyMessage(0);

		// Replies carrying any other step code are logged and then have no effect.
		if (stepCode == 198261047) {
			KingdeeSpListBean bean = com.alibaba.fastjson.JSON.parseObject(msg, KingdeeSpListBean.class);
			// "0" marks success; any other code shows the message the server sent and leaves the
			// list untouched.
			if (bean.getCode().equals("0")) {
				dataList.addAll(bean.getData());
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onFailure(int stepCode) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		LogUtils.debugWithTag(TAG, "onCreate");
		// initData must come first because requestDetail uses requestHelper, app and billId, and
		// initView must create the adapter before any reply can call notifyDataSetChanged.
		initData();
		initView();
		requestDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	class SpAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<KingdeeSpBean> items;

		public SpAdapter(Context context, List<KingdeeSpBean> items) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given; a recycled row reuses the holder
		 * stored in its tag, and every call rebinds all eight text fields from the bean at this
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = new ViewHolder2();

			final KingdeeSpBean item = items.get(position);

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_kingdee_sp, null);

				holder.factDefName = (TextView) convertView.findViewById(R.id.tv_factdefname);
				holder.state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.personName = (TextView) convertView.findViewById(R.id.tv_fpersonempname);
				holder.isPass = (TextView) convertView.findViewById(R.id.tv_fispass);
				holder.opinion = (TextView) convertView.findViewById(R.id.tv_fopinion);
				holder.createTime = (TextView) convertView.findViewById(R.id.tv_fcreatetime);
				holder.completeTime=(TextView) convertView.findViewById(R.id.tv_fcomletetime);
				holder.decision=(TextView) convertView.findViewById(R.id.tv_fdecison);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			holder.factDefName.setText(item.getFactdefname());
			holder.state.setText(item.getFstate());
			holder.personName.setText(item.getFpersonempname());
			holder.isPass.setText(item.getFispass());
			holder.opinion.setText(item.getFopinion());
			holder.createTime.setText(item.getFcreatetime());
			holder.decision.setText(item.getFdecison());
			holder.completeTime.setText(item.getFCOMLETETIME());
			return convertView;
		}

		/**
		 * Caches the row's eight TextViews so recycled rows skip findViewById.
		 */
		class ViewHolder2 {
			TextView factDefName;
			TextView state;
			TextView personName;
			TextView isPass;
			TextView opinion;
			TextView createTime;
			TextView completeTime;
			TextView decision;
		}
	}
}

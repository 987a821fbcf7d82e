/*
 * Screen that loads the survey list from the server and shows it as a list with icons and names.
 * onCreate calls initViews first, because it creates the request helper, application and
 * preferences that requestSurveyList uses. The reply arrives in onSuccess, is parsed with
 * fastjson, and its ret code picks one of three outcomes: fill the list, show a toast, or show the
 * empty tip in place of the list. Tapping a row opens MyWebView with that survey's title and URL,
 * taken from the same list the adapter shows.
 */
package com.rallaren.oa.activity.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.surveyevaluation.SurveyEvaluationBean;
import com.rallaren.oa.bean.app.surveyevaluation.SurveyEvaluationListBean;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.SurveyRequest;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 描  述:应用--调查评估
 */
public class SurveyEvaluationActivity extends MyBaseActivity implements View.OnClickListener,CodeTable, ResultCallback{
	private static String TAG = "SurveyEvaluationActivity";
	
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleView;	
	@ViewInject(id = R.id.tv_null)
	TextView nullTipView;//没有任何内容的提示
	@ViewInject(id = R.id.lv_content)
	ListView contentList;//内容列表
	
	private OaApplication app;
	private SurveyRequest requestHelper;
	private SharedPreferences prefs;
	private FinalBitmap bitmapUtils;

	
	private SurveyEvaluationListBean listBean;
	private List<SurveyEvaluationBean> beans;
	
	/**
	 * Sends message 1 before issuing the request, and the response handler sends 0, so the two
	 * bracket each call. The id passed here must match the one checked in onSuccess, or the reply
	 * is ignored.
	 */
	private void requestSurveyList() {	
		progressHandler.sendEmptyMessage(1);
		// The user name comes from the "config" preferences; if it has never been stored, an empty
		// string is sent.
		requestHelper.listSurveys(93652, app.getLoginUserId(), prefs.getString("username", ""));
	}
	
	/**
	 * Must run before any request, since requestHelper, app and prefs are all null until it does.
	 */
	private void initViews() {
		//上下文和参数
		app = (OaApplication) getApplication();		
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		bitmapUtils = FinalBitmap.create(this);
		bitmapUtils.configLoadingImage(R.drawable.image_loading);
		bitmapUtils.configLoadfailImage(R.drawable.image_no);
		// Icons are cached on disk in an "afinal" folder under the app directory.
		bitmapUtils.configDiskCachePath(FileUtils2.getAppDir(this)+"afinal");
		requestHelper = new SurveyRequest(this);
		//titlebar
		titleView.initViewsVisible(true, true, false, false);
		titleView.setAppTitle(R.string.ygfw_dccp);
	}
	
	/**
	 * Stores the list in beans before building the adapter, so the click listener indexes the same
	 * items the rows show.
	 */
	private void showList() {	
		if(listBean!=null){
			nullTipView.setVisibility(View.GONE);
			beans = listBean.getData();
			contentList.setAdapter(new SurveyEvaluationAdapter(this, beans));
		}		
	}
	
	@Override
	public void onFailure(int step) {
		
	}
	
	@Override
	public void onSuccess(int id, String text) {	
		LogUtils.debugWithTag(TAG, text);
		// Hides progress before checking the id, so any reply, matching or not, ends the loading
		// state.
		progressHandler.sendEmptyMessage(0);
		if (id == 93652) {
			// The whole reply is parsed before the id branch's code check, so getRet must be
			// present for the comparisons below.
			listBean = JSON.parseObject(text, SurveyEvaluationListBean.class);
			String code = listBean.getRet();
			if(code.equals("1001")){//获取数据成功
				showList();
			}else if(code.equals("1002")){//信息提示
				ToastUtils.showShortToast(this, listBean.getRetyy());
			}else if(code.equals("1004")){
				// With code 1004 the server message replaces the list: the tip is shown and the
				// list view is hidden.
				nullTipView.setVisibility(View.VISIBLE);
				nullTipView.setText(listBean.getRetyy());
				contentList.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_surveyevaluation);
		LogUtils.debugWithTag(TAG, "onCreate");
		
		// contentList is already injected here; the listener only reads beans when a row is
		// tapped, after showList has filled it.
		contentList.setOnItemClickListener(new ItemClickListener());
		initViews();
		requestSurveyList();
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
	
	@Override
	protected void onRestart() {		
		super.onRestart();
		LogUtils.debugWithTag(TAG, "onRestart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.debugWithTag(TAG, "onStop");
	}
	
	
	//***********内部类**********
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SurveyEvaluationActivity.this,MyWebView.class);
 			// The position indexes beans directly, which matches the adapter because both use the
 			// same list.
 			intent.putExtra("webview_title", beans.get(position).getPname());
 			intent.putExtra("webview_url", beans.get(position).getUrlstr());
 			startActivity(intent);		
		}
		
	}
	
	



		/**
		 * Inner class so it can reach the activity's bitmapUtils for icon loading.
		 */
		class SurveyEvaluationAdapter extends BaseAdapter{
			private LayoutInflater inflater;
			private Context context;
			private List<SurveyEvaluationBean> beans;
			
			public SurveyEvaluationAdapter(Context context,List<SurveyEvaluationBean> beans) {
				inflater = LayoutInflater.from(context);
				this.context = context;
				this.beans = beans;
			}

			@Override
			public int getCount() {
				return beans.size();
			}

			@Override
			public Object getItem(int position) {
				return beans.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// When convertView is recycled, this new holder is replaced by the one kept in the
				// row's tag.
				ViewHolder2 holder = new ViewHolder2();
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.activity_app_forms_item, null);
					holder.nameView = (TextView) convertView.findViewById(R.id.tv_jtbb);
					holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder2) convertView.getTag();
				}
				holder.nameView.setText(beans.get(position).getPname());
				// Loads the picture into the icon view, showing the loading image meanwhile and
				// the fail image if loading fails, as set in initViews.
				bitmapUtils.display(holder.iconView, beans.get(position).getPic());
			
				return convertView;
			}
			
			class ViewHolder2{
				TextView nameView;
				ImageView iconView;
		}
			
			}

	
	

	

	
	
}

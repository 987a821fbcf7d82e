/*
 * Shows either the entries for one concept title or the results of a keyword search, chosen by the
 * "isSearch" extra that launch puts into the intent. reload requests the first page through
 * ApprovalApi: findIdea for a search, findEnterpriseIdea otherwise. onSuccess tells responses
 * apart by request code and appends or prepends them to the items list that DetailAdapter renders.
 * Search mode pages by number only. Concept mode also tracks maxId to load further entries with
 * "up" and firstMaxId to fetch newer ones with "down". isSearch also chooses the title and which
 * field each row shows.
 */
package com.rallaren.oa.activity.app.concept;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.concept.ImportantConceptBean;
import com.rallaren.oa.bean.app.concept.ImportantConceptListBean;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 重要理念详情及搜索结果
 * 
 */
public class ImportantConceptDetail extends MyBaseActivity implements CodeTable, ResultCallback {

	private static final String TAG = "ImportantConceptDetail";
	
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	
	@ViewInject(id = R.id.lv_plan)
	ListView listView;
	
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout refreshLayout;
	
	private DetailAdapter adapter;
	private SharedPreferences prefs;
	private OaApplication app;
	private ApprovalApi api;

	/**
	 * The "lntitle" extra, which is a concept title, or the query when isSearch is true.
	 */
	private String keyword;
	/**
	 * Pages received so far, capped at totalPages; responses to pull-down do not change it.
	 */
	private int pageIndex = 0;
	private String maxId = null;
	private String firstMaxId = null;
	private int totalPages = 0;
	private boolean isSearch = false;

	private List<ImportantConceptBean> items = new ArrayList<ImportantConceptBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.important_concept_detail);
		initFields();
		initViews();
		reload();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	@Override
	public void onSuccess(int what, String result) {
		LogUtils.debugWithTag(TAG, result);
		progressHandler.sendEmptyMessage(0);
		refreshLayout.refreshFinish(0);

		ImportantConceptListBean bean = JSON.parseObject(result, ImportantConceptListBean.class);
		String ret = null;

		// First-page and load-more response in concept mode. On page 1 both markers take the
		// returned maxid, and later pages only move maxId.
		if (what == 186301600) {
			ret = bean.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(bean.getPages())) {
					totalPages = Integer.valueOf(bean.getPages());
				}
				if (pageIndex < totalPages) {
					pageIndex += 1;
				}
				if (!TextUtils.isEmpty(bean.getMaxid())) {
					if (pageIndex == 1) {
						maxId = bean.getMaxid();
						firstMaxId = bean.getMaxid();
					} else {
						maxId = bean.getMaxid();
					}
				}
				items.addAll(bean.getData());
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
		} else if (what == 186301604) {
			ret = bean.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(bean.getMaxid())) {
					firstMaxId = bean.getMaxid();
				}
				// Prepends newer entries and moves firstMaxId to the new head, leaving pageIndex
				// unchanged.
				items.addAll(0, bean.getData());
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
		} else if (what == 187301632) {
			ret = bean.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(bean.getPages())) {
					totalPages = Integer.valueOf(bean.getPages());
				}
				if (pageIndex < totalPages) {
					pageIndex += 1;
				}
				items.addAll(bean.getData());
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
		}
	}

	@Override
	public void onFailure(int what) {
		// Ends the pull-down with status 1 and keeps the list and paging state as they were.
		progressHandler.sendEmptyMessage(0);
		refreshLayout.refreshFinish(1);
		ToastUtils.showShortToast(this, R.string.net_err);
	}

	/**
	 * Both extras are read back in initFields, where a missing isSearch defaults to false.
	 */
	public static void launch(Activity activity, String title, boolean isSearch) {
		Intent i = new Intent(activity, ImportantConceptDetail.class);
		i.putExtra("lntitle", title);
		i.putExtra("isSearch", isSearch);
		activity.startActivity(i);
	}

	private void initFields() {
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		app = (OaApplication) getApplication();
		api = new ApprovalApi(this);
		
		Intent intent = getIntent();
		keyword = intent.getStringExtra("lntitle");
		isSearch = intent.getBooleanExtra("isSearch", false);
	}

	private void initViews() {
		titleBar.initViewsVisible(true, true, false, false);
		if (isSearch) {
			titleBar.setAppTitle(R.string.search_friend_title_bar);
		} else {
			titleBar.setAppTitle(keyword);
		}
		
		ListViewUtils.addRefreshFooter(this, listView);
		adapter = new DetailAdapter(this, items);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new DetailRefreshListener());
	}
	
	/**
	 * Clears the list but not pageIndex, totalPages or the markers. With an empty keyword no
	 * request is sent.
	 */
	private void reload() {
		items.clear();
		adapter.notifyDataSetChanged();

		progressHandler.sendEmptyMessage(1);
		if (!TextUtils.isEmpty(keyword)) {
			if (isSearch) {
				api.findIdea(187301632, app.getBASE_URL3(), keyword, "1");
			} else {
				// Page "1" with an empty marker and direction "up" fetches the first page of the
				// concept's entries.
				api.findEnterpriseIdea(186301600, app.getBASE_URL3(), "1", "", "up", keyword);
			}
		}
	}

	/** 上下拉刷新  **/
	private class DetailRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载更多
			if (pageIndex == totalPages) {
				// Same stop rule as the list screen: no request once pageIndex has reached
				// totalPages.
				Toast.makeText(ImportantConceptDetail.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
				pullToRefreshLayout.loadmoreFinish(0);
			} else {
				if (isSearch) {
					api.findIdea(187301632, app.getBASE_URL3(), keyword, String.valueOf(pageIndex + 1));
				} else {
					// Without a marker from an earlier page, the request restarts at page "1".
					// Otherwise it asks for page pageIndex + 1 after maxId; for example, after the
					// first page it sends "2", that page's maxid and "up".
					if (TextUtils.isEmpty(maxId)) {
						api.findEnterpriseIdea(186301600, app.getBASE_URL3(), "1", "", "up", keyword);
					} else {
						api.findEnterpriseIdea(186301600, app.getBASE_URL3(), String.valueOf(pageIndex + 1), maxId, "up", keyword);
					}
				}
			}
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 更新最新数据
			if (isSearch) {
				// Search results are not refreshed; the gesture is simply ended.
				refreshLayout.refreshFinish(0);
			} else {
				// Asks for entries with direction "down" from firstMaxId, sending an empty marker
				// if none is known yet. The response comes back under 186301604 and is prepended.
				if (TextUtils.isEmpty(firstMaxId)) {
					api.findEnterpriseIdea(186301604, app.getBASE_URL3(), String.valueOf(pageIndex), "", "down", keyword);
				} else {
					api.findEnterpriseIdea(186301604, app.getBASE_URL3(), String.valueOf(pageIndex), firstMaxId, "down", keyword);
				}
			}
		}
	}

	/** 数据适配器 */
	private class DetailAdapter extends BaseAdapter {
		private Context context;
		private List<ImportantConceptBean> items;

		public DetailAdapter(Context context, List<ImportantConceptBean> items) {
			this.context = context;
			// Shares the activity's list object, so the activity's notifyDataSetChanged calls
			// cover its changes.
			this.items = items;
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
			DetailViewHolder holder = null;
			ImportantConceptBean bean = items.get(position);
			if (convertView == null) {
				holder = new DetailViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_important_concept_detail, null);
				holder.contentView = (TextView) convertView.findViewById(R.id.text_conent);
				convertView.setTag(holder);
			} else {
				holder = (DetailViewHolder) convertView.getTag();
			}

			// Search rows show the title, and concept rows show the description.
			if (isSearch) {
				holder.contentView.setText(bean.getLntitle());
			} else {
				holder.contentView.setText(bean.getDescription());
			}

			return convertView;
		}

		class DetailViewHolder {
			TextView contentView;
		}
	}
}

/*
 * Lists concept titles page by page and hands a chosen title or a search keyword to
 * ImportantConceptDetail. reload clears the items list and asks ApprovalApi for page 1 under
 * request code 186301559; pull-up loading uses the same code for later pages, and onSuccess routes
 * each response by that code. pageIndex and totalPages, updated only in onSuccess, decide whether
 * onLoadMore requests another page. ConceptAdapter renders the same list object the activity
 * fills, so each change to items is followed by notifyDataSetChanged. onCreate must run
 * initFields, then initViews, then reload, since each step reads what the one before set up.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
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
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 重要理念列表
 * 
 */
public class ImportantConcept extends MyBaseActivity implements CodeTable, ResultCallback, SearchView.OnQueryTextListener {

	private static final String TAG = "ImportantConcept";
	
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	
	@ViewInject(id = R.id.lv_plan)
	ListView listView;
	
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout refreshLayout;
	
	@ViewInject(id = R.id.sv_search)
	SearchView searchView;
	
	@ViewInject(click = "onClick", id = R.id.tv_search)
	TextView searchButton;
	
	/**
	 * The text field inside searchView, looked up in initViews; onClick and onQueryTextChange read
	 * the keyword from it.
	 */
	private TextView searchText;
	
	private ConceptAdapter adapter;
	private SharedPreferences prefs;
	private OaApplication app;
	private ApprovalApi api;

	private String keyword = "";
	/**
	 * Number of pages received so far, capped at totalPages; the next page requested is pageIndex
	 * + 1.
	 */
	private int pageIndex = 0;
	/**
	 * Marker from the most recently appended page; firstMaxId holds the marker from the first page
	 * or from the latest batch added to the top.
	 */
	private String maxId = null;
	private String firstMaxId = null;
	private int totalPages = 0;
	/**
	 * Title from the "lntitle" intent extra; when null or empty, the title bar falls back to a
	 * string resource.
	 */
	private String id = "";

	private List<ImportantConceptBean> items = new ArrayList<ImportantConceptBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_important_concept);
		initFields();
		initViews();
		reload();
		LogUtils.debugWithTag(TAG, "onCreate");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	/**
	 * Bound to the search text view through the ViewInject click attribute. An empty keyword shows
	 * a prompt instead of opening the search results.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			keyword = searchText.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(ImportantConcept.this, R.string.query_alert, Toast.LENGTH_SHORT).show();
			} else {
				ImportantConceptDetail.launch(ImportantConcept.this, keyword, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int what, String result) {

		LogUtils.debugWithTag(TAG, result);
		// Sent on success and on failure alike, pairing with the message 1 that reload sends
		// before its request.
		progressHandler.sendEmptyMessage(0);

		// Both pull directions are ended here because a response may answer either gesture.
		refreshLayout.refreshFinish(0);
		refreshLayout.loadmoreFinish(0);
		
		ImportantConceptListBean bean = JSON.parseObject(result, ImportantConceptListBean.class);
		String ret = null;
		// Response to reload or onLoadMore. For example, pages "3" sets totalPages to 3, and three
		// responses raise pageIndex 0→1→2→3. A fourth response cannot raise it past 3, and from
		// then on onLoadMore stops requesting.
		if (what == 186301559) {
			ret = bean.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(bean.getPages())) {
					totalPages = Integer.valueOf(bean.getPages());
				}
				if (pageIndex < totalPages) {
					pageIndex += 1;
				}
				if (!TextUtils.isEmpty(bean.getMaxid())) {
					maxId = bean.getMaxid();
				}
				items.addAll(bean.getData());
				adapter.notifyDataSetChanged();
			}
		} else if (what == 186301600) {
			ret = bean.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(bean.getPages())) {
					totalPages = Integer.valueOf(bean.getPages());
				}
				if (pageIndex < totalPages) {
					pageIndex += 1;
				}
				if (!TextUtils.isEmpty(bean.getMaxid())) {
					// On the first page both markers start equal; later pages only move maxId, so
					// firstMaxId stays at the head.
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
				Toast.makeText(ImportantConcept.this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (what == 186301604) {
			ret = bean.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(bean.getMaxid())) {
					firstMaxId = bean.getMaxid();
				}
				// Inserted at index 0 so these entries appear above the ones already shown, and
				// firstMaxId follows the new head.
				items.addAll(0, bean.getData());
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				ToastUtils.showShortToast(ImportantConcept.this, bean.getRetyy());
			}
		}
	}

	@Override
	public void onFailure(int what) {
		progressHandler.sendEmptyMessage(0);
		refreshLayout.refreshFinish(1);
		refreshLayout.loadmoreFinish(1);
		ToastUtils.showShortToast(this, R.string.net_err);
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Reads the field directly rather than newText; once the text is cleared, the list is
		// reloaded from page 1.
		keyword = searchText.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			reload();
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Hides the keyboard and opens search results with isSearch true. The launch is skipped if
		// the input method service is unavailable, but focus is cleared either way.
		if (query.length() > 0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			if(imm != null) {  
				imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);
				keyword = query;
				ImportantConceptDetail.launch(ImportantConcept.this, query, true);
			}
			searchView.clearFocus();
		} else {
			Toast.makeText(ImportantConcept.this, R.string.query_alert, Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	
	/**
	 * Starts this screen with an intent carrying no extras, so initFields finds no "lntitle" and
	 * the default title is used.
	 */
	public static void launch(Activity activity, String title) {
		Intent i = new Intent(activity, ImportantConcept.class);
		activity.startActivity(i);
	}

	private void initFields() {
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		app = (OaApplication) getApplication();
		api = new ApprovalApi(this);
		// May be null here; TextUtils.isEmpty in initViews treats null like an empty string.
		id = getIntent().getStringExtra("lntitle");
	}

	private void initViews() {
		titleBar.initViewsVisible(true, true, false, false, false,
				getResources().getColor(R.color.title_line));
		if (TextUtils.isEmpty(id)) {
			titleBar.setAppTitle(R.string.qywh_zyln);
		} else {
			titleBar.setAppTitle(id);
		}
		// Resolves the platform id of the SearchView's inner text field so its text can be read
		// directly.
		int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		searchText = (TextView)searchView.findViewById(searchPlateId);
		
		ListViewUtils.addRefreshFooter(this, listView);
		adapter = new ConceptAdapter(this, items);
		listView.setAdapter(adapter);
		
		searchView.setOnQueryTextListener(this);
		refreshLayout.setOnRefreshListener(new ListRefreshListener());
		listView.setOnItemClickListener(new ItemClickListener());
		StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.title_line), true);
	}
	
	/**
	 * Clears the list, resets pageIndex and totalPages, and asks for page 1.
	 */
	private void reload() {
		searchView.clearFocus();
		items.clear();
		pageIndex = 0;
		totalPages = 0;
		adapter.notifyDataSetChanged();

		// Requests page "1" under the same code that onLoadMore uses, so onSuccess handles both
		// alike; pageIndex goes from 0 to 1 when the response arrives.
		progressHandler.sendEmptyMessage(1);
		api.loadEnterpriseIdeaList(186301559, app.getBASE_URL3(), prefs.getString("username",""), "1");
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Opens the detail screen for the tapped title with isSearch false, so it loads that
			// concept's entries rather than search results.
			ImportantConceptDetail.launch(ImportantConcept.this, items.get(position).getLntitle(),false);
			LogUtils.debugWithTag(TAG, "----lntitle----" + items.get(position).getLntitle());
		}
	}

	/** 上下拉刷新  **/
	private class ListRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载更多
			if (pageIndex == totalPages) {
				// Taken once every page has been received, and also before the first response,
				// when both values are still 0.
				Toast.makeText(ImportantConcept.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
				pullToRefreshLayout.loadmoreFinish(0);
			} else {
				// Asks for the page after the last one received; pageIndex itself only advances
				// when the response arrives.
				api.loadEnterpriseIdeaList(186301559, app.getBASE_URL3(), prefs.getString("username", ""), String.valueOf(pageIndex + 1));
			}
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-down sends no request here; it only ends the refresh animation.
			refreshLayout.refreshFinish(0);
		}
	}

	/** 数据适配器 */
	private class ConceptAdapter extends BaseAdapter {
		private Context context;
		private List<ImportantConceptBean> items = new ArrayList<ImportantConceptBean>();

		public ConceptAdapter(Context context, List<ImportantConceptBean> items) {
			this.context = context;
			// Keeps the activity's list object in place of the field's initial empty list, so
			// items the activity adds show after notifyDataSetChanged.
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
			ConceptViewHolder holder = null;
			final ImportantConceptBean bean = items.get(position);
			// Inflates a row only when no recycled view is offered, and caches its text view in a
			// holder tag for reuse.
			if (convertView == null) {
				holder = new ConceptViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_important_concept, null);
				holder.contentView = (TextView) convertView.findViewById(R.id.text_conent);
				convertView.setTag(holder);
			} else {
				holder = (ConceptViewHolder) convertView.getTag();
			}
			
			holder.contentView.setText(bean.getLntitle());
			return convertView;
		}

		class ConceptViewHolder {
			TextView contentView;
		}
	}
}

/*
 * Runs a keyword search over processes and shows the paged results in a list that can load more
 * pages. A search starts from submitting the SearchView, clearing its text, or tapping the search
 * button; doSearch empties processList, resets paging and asks ProcessApi for page 1. Responses
 * come back through onSuccess, which appends rows to processList, the same list the adapter wraps,
 * and advances currentPage. Pulling up requests the next page until currentPage reaches
 * totalPages. Tapping a row opens a detail screen chosen by the row's status.
 */
package com.rallaren.oa.activity.process;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.ProcessSearchBean;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchActivity extends MyBaseActivity implements
		CodeTable,
		ResultCallback,
		SearchView.OnQueryTextListener {

	private static final String TAG = "SearchActivity";

	private OaApplication app;
	private SharedPreferences prefs;

	private TextView searchText;

	// 网络请求
	private ProcessApi requestApi;

	/**
	 * currentPage counts pages already received (0 before any response); totalPages comes from the
	 * server's pages field.
	 */
	private int currentPage = 0;
	private int totalPages = 0;
	/**
	 * This exact instance is handed to ProcessAdapter, so adding to or clearing it and then
	 * calling notifyDataSetChanged is how the list on screen changes.
	 */
	private List<ProcessSearchBean.ProcessBean> processList = new ArrayList<ProcessSearchBean.ProcessBean>();

	// 查询关键字
	private String keyword = "";

	// ///////////////////////////////////////////////////////////////
	// 页面元素
	// ////////////////////////////////
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id = R.id.et_search)
	SearchView searchView;
	@ViewInject(id = R.id.tv_search, click = "onClick")
	TextView searchButton;
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout refreshLayout;
	@ViewInject(id = R.id.lv_content)
	ListView contentList;
	@ViewInject(id = R.id.not_record_view)
	LinearLayout emptyView;
	@ViewInject(id = R.id.not_record_show)
	TextView emptyText;

	private ProcessAdapter adapter;

	/**
	 * 用于启动当前Activity
	 * 
	 * @param context
	 * @return void
	 */
	public static void start(Fragment context) {
		// Uses the fragment's host activity as the Intent context but starts through the fragment.
		Intent intent = new Intent(context.getActivity(), SearchActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_search);
		initFields();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initFields() {
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		app = (OaApplication) getApplication();
		// Passes this activity, which implements ResultCallback; its request code 17228926 is the
		// one onSuccess matches.
		requestApi = new ProcessApi(this);
	}

	private void initViews() {
		titleBar.initViewsVisible(true, false, false, false);
		searchView.setOnQueryTextListener(this);

		// 获取搜索框component
		int id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		searchText = (TextView) searchView.findViewById(id);

		// 为内容区域添加下拉刷新，上啦加载更多
		ListViewUtils.addRefreshFooter(this, contentList);
		adapter = new ProcessAdapter(this, processList);
		contentList.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(new PullRefreshHandler());
		contentList.setOnItemClickListener(new ItemClickHandler());
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// An empty submit only shows an alert; the search itself runs only when the
		// InputMethodManager was obtained, and focus is cleared either way.
		if (query.length() > 0) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				// 关键字
				keyword = query;
				// 开始搜索
				doSearch();
			}
			searchView.clearFocus();
		} else {
			Toast.makeText(this, R.string.query_alert, Toast.LENGTH_SHORT)
					.show();
		}
		// Returning true marks the submit as handled by this listener.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Reads the keyword from the inner text field, not from newText; only when it becomes
		// empty does a search run, with an empty keyword.
		keyword = searchText.getText().toString();
		// 关键字为空时重新搜索
		if (TextUtils.isEmpty(keyword)) {
			doSearch();
		}
		return true;
	}

	private void doSearch() {
		// Old rows are cleared and the adapter notified before the request so stale results are
		// gone while loading.
		processList.clear();
		adapter.notifyDataSetChanged();
		// 重置页号
		currentPage = 0;
		// Setting totalPages to 1 while currentPage is 0 keeps onLoadMore from treating the search
		// as finished before the first response arrives.
		totalPages = 1;
		// 显示加载框
		progressHandler.sendEmptyMessage(1);
		// 开始搜索
		requestApi.findProcessByText(17228926, keyword,
				String.valueOf(currentPage + 1));
	}

	@Override
	public void onFailure(int what) {
		// Hides the loading box and ends both pull states with 1, while a successful response ends
		// them with 0.
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this, R.string.net_err);
		refreshLayout.refreshFinish(1);
		refreshLayout.loadmoreFinish(1);
	}

	@Override
	public void onSuccess(int what, String message) {
		progressHandler.sendEmptyMessage(0);

		// Only the search request code is handled; any other code just hides the loading box.
		switch (what) {
		case 17228926:
			refreshLayout.refreshFinish(0);
			refreshLayout.loadmoreFinish(0);
			ProcessSearchBean bean = JSON.parseObject(message,
					ProcessSearchBean.class);
			String code = bean.getRet();
			if (code.equals("1001")) {
				if (!TextUtils.isEmpty(bean.getPages())) {
					// An empty pages field keeps the previous totalPages (1 right after doSearch).
					totalPages = Integer.valueOf(bean.getPages());
				}
				// Advances one page per response, capped at totalPages. With pages "3": responses
				// move currentPage 1, 2, 3, and at 3 onLoadMore shows the no-more alert instead of
				// requesting.
				if (currentPage < totalPages) {
					currentPage++;
				}
				// Rows are appended rather than replacing the list, so pages accumulate.
				for (int i = 0; i < bean.getData().size(); i++) {
					processList.add(bean.getData().get(i));
				}
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);

			} else if (code.equals("1004")) {
				// 无对应流程的处理界面
				emptyView.setVisibility(View.VISIBLE);
				// For code "1004" the list area is hidden and the empty view shows the server's
				// retyy text.
				refreshLayout.setVisibility(View.GONE);
				emptyText.setText(bean.getRetyy());
			} else {
				// Any other code only shows retyy as a toast and leaves the list as it was.
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
			break;
		default:
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// 内部类 | 监听器 | 适配器
	// ////////////////////////////////
	/**
	 * 事件监听器：条目点击事件
	 * 
	 */
	private class ItemClickHandler implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Status picks the detail screen: "2" Faqi, "3" Shenpi, "4" Canyu, "5" Jiaoban, any
			// other value does nothing; each gets "SearchActivity" as its source tag and the row's
			// pid.
			String flag = processList.get(position).getStatus();
			if (!TextUtils.isEmpty(processList.get(position).getStatus())) {
				String processId = processList.get(position).getPid();
				switch (flag) {
				case "2":
					FaqiInfoActivity.start(SearchActivity.this, "SearchActivity", processId);
					break;

				case "3":
					ShenpiInfoActivity.start( SearchActivity.this, "SearchActivity", processId);
					break;

				case "5":
					JiaobanInfoActivity.start(SearchActivity.this, "SearchActivity", processId);
					break;

				case "4":
					CanyuInfoActivity.start(SearchActivity.this, "SearchActivity", processId);
					break;

				default:
					break;
				}
			} else {
				ToastUtils.showShortToast(SearchActivity.this, "未获取到流程状态");
			}

		}
	}

	/**
	 * 下拉刷新 上拉加载更多事件监听器
	 * 
	 */
	private class PullRefreshHandler implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 上拉加载更多
			if (currentPage == totalPages) {
				ToastUtils.showShortToast(SearchActivity.this,
						R.string.load_more_alert);
				pullToRefreshLayout.loadmoreFinish(0);
			} else {
				requestApi.findProcessByText(17228926, keyword,
						String.valueOf(currentPage + 1));
			}
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新
			ToastUtils.showShortToast(SearchActivity.this, "不支持下拉刷新");
			// Pull-down refresh is not supported, so it is finished right away with 0.
			pullToRefreshLayout.refreshFinish(0);
		}
	}

	/**
	 * 数据适配器：流程列表
	 * 
	 */
	private class ProcessAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * The empty list is replaced by the constructor argument, so the adapter shares the
		 * activity's processList.
		 */
		private List<ProcessSearchBean.ProcessBean> processes = new ArrayList<ProcessSearchBean.ProcessBean>();

		public ProcessAdapter(Context context, List<ProcessSearchBean.ProcessBean> processes) {
			this.inflater = LayoutInflater.from(context);
			this.processes = processes;
		}

		@Override
		public int getCount() {
			return processes.size();
		}

		@Override
		public Object getItem(int position) {
			return processes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Child views are looked up only when a new row is inflated; recycled rows get the
			// holder back from their tag.
			ViewHolder holder = new ViewHolder();
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.item_process,
						null);
				holder.icon = (ImageView) contentView
						.findViewById(R.id.icon_iv);
				holder.title = (TextView) contentView
						.findViewById(R.id.process_title_show);
				holder.other = (TextView) contentView
						.findViewById(R.id.process_other_show);
				holder.state = (TextView) contentView
						.findViewById(R.id.process_state_show);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			// 标题
			String title = processes.get(position).getFtitle();
			holder.title.setText(TextUtils.isEmpty(title) ? "" : title);

			// 其它信息区域
			String creator = processes.get(position).getFname();
			String createDate = processes.get(position).getFriqi();
			// Creator and date are shown together only when both are present, separated by two
			// tabs; if either is missing the line is blank.
			if (TextUtils.isEmpty(creator) || TextUtils.isEmpty(createDate)) {
				holder.other.setText("");
			} else {
				holder.other.setText(creator + "\t\t" + createDate);
			}

			// 状态区域
			holder.state.setVisibility(View.GONE);

			// 图标区域
			holder.icon.setImageResource(R.drawable.icon_process_yiban);
			holder.icon
					.setBackgroundResource(R.drawable.bg_process_icon_general);

			return contentView;
		}

		class ViewHolder {
			public ImageView icon;
			public TextView title;
			public TextView other;
			public TextView state;
		}
	}

	/*******************************************************************************
	 * 注册搜索框点击事件：直接开始按关键字搜索
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// Unlike clearing the text, an empty keyword here shows an alert and does not search.
			keyword = searchText.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				ToastUtils.showShortToast(this, R.string.query_alert);
			} else {
				doSearch();
			}
			break;
		default:
			break;
		}
	}

}

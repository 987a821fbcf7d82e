/*
 * Shows the user's study history as a paged list, filtered by a date range, a study type and a
 * search text, and opens a detail screen when a row is tapped. onCreate sets up the views, then
 * sends the type request and a first page load. Every filter change goes through reloadList, which
 * clears the paging state and asks for page one. Replies come back to onSuccess or onFailure and
 * are told apart by request code: one code fills the type dialog, one appends pages at the end and
 * one inserts newer rows at the head. The paging fields currentPage, totalPages, upMaxId and
 * downMaxId are shared by reloadList, PullRefreshListener and onSuccess.
 */
package com.rallaren.oa.activity.app.learn;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.learn.LearnTypeBean;
import com.rallaren.oa.bean.app.learn.LearnTypeListBean;
import com.rallaren.oa.bean.app.learn.MyLearnFileBean;
import com.rallaren.oa.bean.app.learn.MyLearnFileListBean;
import com.rallaren.oa.utils.DateUtils2;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.StudyRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 学习历史
 */
public class LearnHistoryList extends MyBaseActivity implements CodeTable, ResultCallback, SearchView.OnQueryTextListener {

	private static final String TAG5 = "LearnHistoryList";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleView;
	@ViewInject(click = "onClick", id = R.id.et_startdate)
	TextView startDateView;
	@ViewInject(click = "onClick", id = R.id.et_enddate)
	TextView endDateView;
	@ViewInject(click = "onClick", id = R.id.btn_learn_type)
	TextView learnTypeView;
	@ViewInject(id = R.id.et_search)
	SearchView searchView;
	@ViewInject(click = "onClick", id = R.id.tv_search)
	TextView searchButton;
	@ViewInject(id = R.id.lv_content)
	ListView listView;
	// 没有学习记录显示
	@ViewInject(id = R.id.not_record_view)
	LinearLayout notRecordView;
	@ViewInject(id = R.id.not_record_show)
	TextView notRecordText;
	// 下拉刷新
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout refreshLayout;

	/**
	 * The text field inside searchView, found in initViews; the search button and
	 * onQueryTextChange read the query from it directly instead of from the listener arguments.
	 */
	TextView searchText;

	private StudyRequest fileRequest;
	private OaApplication app;

	// 系统时间
	private Calendar calendar;
	// 开始和结束时间对话框
	private DatePickerDialog datePickerDialog;

	// 学习类型对话框
	private Dialog typeDialog;
	// 查询内容
	private String queryText = "";
	// 学习类型名称
	private String learnTypeName = "";
	// 学习类型索引
	private int learnTypeIndex = 0;
	/**
	 * Rows for the type dialog, each a map with "text" as the label and "tid"; whenever onSuccess
	 * fills it, index 0 is the "all" row, so a dialog position is used directly as learnTypeIndex.
	 */
	private List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();

	// 界面数据
	private int currentPage = 0;
	/**
	 * upMaxId holds the maxid of the latest page reply and is sent to fetch the next page;
	 * downMaxId holds the maxid of the first page or latest refresh and is sent to fetch newer
	 * rows. reloadList resets both to null.
	 */
	private String upMaxId = null;
	private String downMaxId = null;
	/**
	 * Page count parsed from the reply's pages field; it stays 0 until a reply carries one, and
	 * currentPage is never raised past it.
	 */
	private int totalPages = 0;
	private MyLearnFileListBean fileList;
	/**
	 * Shared by reference with FileAdapter, so every add or clear here must be followed by
	 * notifyDataSetChanged to show up.
	 */
	private List<MyLearnFileBean> fileData = new ArrayList<MyLearnFileBean>();
	private FileAdapter adapter;

	private SharedPreferences preferences;

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Taken once here and kept as the value that parseDate returns when a date field cannot be
		// parsed.
		calendar = Calendar.getInstance();

		preferences = getSharedPreferences("config", MODE_PRIVATE);

		app = (OaApplication) getApplication();
		// Every study request made through fileRequest reports back to this activity's onSuccess
		// or onFailure.
		fileRequest = new StudyRequest(this, app.getSaveUrl());

		ListViewUtils.addRefreshFooter(this, listView);
		adapter = new FileAdapter(fileData, this);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		searchView.setOnQueryTextListener(this);
		// The text field inside SearchView is reached by resolving the framework id name at
		// runtime.
		int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		searchText = (TextView) searchView.findViewById(searchTextViewId);

		titleView.initViewsVisible(true, true, false, false);
		titleView.setAppTitle(R.string.learn_history_title);

		// The start and end text fields are the only store of the chosen range; parseDate and
		// every search request read the dates back from this text.
		startDateView.setText(DateUtils2.getFirstDayOfMonth());
		endDateView.setText(DateUtils2.getTodayDate());

		refreshLayout.setOnRefreshListener(new PullRefreshListener());
		listView.setOnItemClickListener(new FileItemClickListener());
	}

	/**
	 * 显示日期选择框
	 * 
	 * @param type "start" 为开始时间，其他为结束时间
	 */
	private void showDatePicker(final String type) {
		// The dialog opens on the date already shown in the chosen field, or on the activity's
		// calendar if that text does not parse.
		int year, month, day;
		if (type.equals("start")) {
			Calendar tempCalendar = parseDate(startDateView.getText().toString());
			year = tempCalendar.get(Calendar.YEAR);
			month = tempCalendar.get(Calendar.MONTH);
			day = tempCalendar.get(Calendar.DAY_OF_MONTH);
		} else {
			Calendar tempCalendar = parseDate(endDateView.getText().toString());
			year = tempCalendar.get(Calendar.YEAR);
			month = tempCalendar.get(Calendar.MONTH);
			day = tempCalendar.get(Calendar.DAY_OF_MONTH);
		}

		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				StringBuilder dateStr = new StringBuilder();
				// Builds yyyy-MM-dd with zero padding; DatePicker months start at 0, so month
				// index 2 and day 5 become "03" and "05".
				dateStr.append(year).append("-").append(((month + 1) < 10) ? "0" + (month + 1) : (month + 1)).append("-").append((day < 10) ? ("0" + day) : day);
				if (type.equals("start")) {
					startDateView.setText(dateStr);
				} else {
					endDateView.setText(dateStr);
				}

				// Keeps start no later than end: a start after the end moves the end to the same
				// day, an end before the start moves the start, and a toast is shown at the top.
				// Equal dates pass unchanged.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try {
					if (type.equals("start")) {
						Date endDate = format.parse(endDateView.getText().toString());
						Date startDate = format.parse(dateStr.toString());
						if (startDate.after(endDate)) {
							Toast toast = Toast.makeText(LearnHistoryList.this, R.string.select_date_alert, Toast.LENGTH_SHORT);

							// 自动改变结束时间
							endDateView.setText(dateStr);
							toast.setGravity(Gravity.TOP, 0, 10);
							toast.show();
						}
					} else {
						Date startDate = format.parse(startDateView.getText().toString());
						Date endDate = format.parse(dateStr.toString());
						if (endDate.before(startDate)) {
							Toast toast = Toast.makeText(LearnHistoryList.this, R.string.select_date_alert, Toast.LENGTH_SHORT);

							// 自动改变开始时间
							startDateView.setText(dateStr);
							toast.setGravity(Gravity.TOP, 0, 10);
							toast.show();
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Any date change, including one adjusted above, restarts the list from page one.
				reloadList();
			}
		}, year, month, day);

		datePickerDialog.show();
	}

	@Override
	public void onSuccess(int requestCode, String message) {
		// Sent for every reply, pairing with the 1 that reloadList sends before its request.
		progressHandler.sendEmptyMessage(0);
		// 学习类型
		if (requestCode == 1812221559) {
			// The type list is rebuilt from scratch: an "all" row with an empty tid comes first,
			// then one row per returned type. Any ret other than "1001" leaves typeList as it was.
			final LearnTypeListBean resultList = JSON.parseObject(message, LearnTypeListBean.class);
			if (resultList.getRet().equals("1001")) {
				typeList.clear();
				Map<String, String> typeMap = new HashMap<String, String>();
				typeMap.put("text", getString(R.string.all_btn));
				typeMap.put("tid", "");
				typeList.add(typeMap);
				for (LearnTypeBean type : resultList.getData()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("text", type.getStype());
					map.put("tid", type.getTid());
					typeList.add(map);
				}
			}
		// 向后分页加载
		} else if (requestCode == 181224943) {
			// This code serves both the first load and load-more, so both pull indicators are
			// ended. Rows are appended at the end.
			refreshLayout.refreshFinish(0);
			refreshLayout.loadmoreFinish(0);
			fileList = JSON.parseObject(message, MyLearnFileListBean.class);
			String ret = fileList.getRet();
			if (ret.equals("1001")) {
				// Example: pages "3" with currentPage 0 gives totalPages 3 and currentPage 1;
				// onLoadMore compares the two to detect the last page.
				if (!TextUtils.isEmpty(fileList.getPages())) {
					totalPages = Integer.valueOf(fileList.getPages());
				}
				if (currentPage < totalPages) {
					++currentPage;
				}
				if (!TextUtils.isEmpty(fileList.getMaxid())) {
					// The first page's maxid sets both cursors; later pages move only upMaxId, so
					// pull-to-refresh keeps the cursor from the newest side.
					if (currentPage == 1) {
						upMaxId = fileList.getMaxid();
						downMaxId = fileList.getMaxid();
					} else {
						upMaxId = fileList.getMaxid();
					}
				}
				fileData.addAll(fileList.getData());
				adapter.notifyDataSetChanged();

				listView.setVisibility(View.VISIBLE);
				notRecordView.setVisibility(View.GONE);
			} else if (ret.equals("1004")) {
				notRecordText.setText(fileList.getRetyy());

				listView.setVisibility(View.GONE);
				notRecordView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, fileList.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		// 下拉刷新，新数据插入列表头部
		} else if (requestCode == 181224944) {
			// Refresh reply: new rows go in at index 0 and downMaxId moves to the new maxid, while
			// currentPage, totalPages and upMaxId stay unchanged.
			refreshLayout.refreshFinish(0);
			fileList = JSON.parseObject(message, MyLearnFileListBean.class);
			if (fileList.getRet().equals("1001")) {
				if (!TextUtils.isEmpty(fileList.getMaxid())) {
					downMaxId = fileList.getMaxid();
				}
				fileData.addAll(0, fileList.getData());
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, fileList.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(int requestCode) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
		// Only the two list requests have a pull indicator to stop; they get 1 here instead of the
		// 0 passed on success.
		if (requestCode == 181224943 || requestCode == 181224944) {
			refreshLayout.refreshFinish(1);
			refreshLayout.loadmoreFinish(1);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_learn_type:
			// Types are requested in onCreate; if no reply has filled the list yet, a tap requests
			// them again instead of opening an empty dialog.
			if (typeList.size() == 0) {
				requestTypes();
			} else {
				AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position becomes learnTypeIndex, which every search sends as the
						// type filter.
						learnTypeName = typeList.get(position).get("text");
						learnTypeIndex = position;
						learnTypeView.setText(learnTypeName);

						reloadList();
						typeDialog.dismiss();
					}
				};

				// 学习类型选择对话框
				typeDialog = DialogHelper.createSearchSourceListDialog(this, typeList, listener);
				// The dialog is 80% of screenWidth wide, so 1080 px gives 864 px.
				typeDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
				typeDialog.show();
			}
			break;
		case R.id.et_startdate:
			showDatePicker("start");
			break;
		case R.id.et_enddate:
			showDatePicker("end");
			break;
		case R.id.tv_search:
			// The button rejects an empty query with a toast; clearing the text already reloads
			// through onQueryTextChange.
			queryText = searchText.getText().toString();
			if (TextUtils.isEmpty(queryText)) {
				Toast.makeText(this, R.string.query_alert, Toast.LENGTH_SHORT).show();
			} else {
				reloadList();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_history_list);
		LogUtils.debugWithTag(TAG5, "onCreate");

		initData();
		initViews();

		// Both requests run together; their replies may arrive in either order because onSuccess
		// tells them apart by request code.
		requestTypes();
		reloadList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG5, "onDestroy");
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Only an empty text triggers a reload, which restores the unfiltered list; other text
		// waits for a submit.
		queryText = searchText.getText().toString();
		if (TextUtils.isEmpty(queryText)) {
			reloadList();
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String text) {
		// A non-empty submit hides the keyboard and reloads with that text; the reload runs only
		// when the input method service is returned.
		if (text.length() > 0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

				queryText = text;
				reloadList();
			}
			searchView.clearFocus();
		} else {
			Toast.makeText(this, R.string.query_alert, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	private void requestTypes() {
		fileRequest.getStudyTypes(1812221559);
	}

	/**
	 * 根据选择的时间和学习类型、查询内容重新加载列表
	 */
	private void reloadList() {
		// Every paging field is reset and the list emptied before page one is requested with an
		// empty maxid, so the reply starts a fresh sequence at currentPage 1.
		searchView.clearFocus();

		currentPage = 0;
		upMaxId = null;
		downMaxId = null;
		totalPages = 0;
		fileData.clear();
		adapter.notifyDataSetChanged();

		progressHandler.sendEmptyMessage(1);
		fileRequest.searchStudies(181224943, String.valueOf(learnTypeIndex), queryText, startDateView.getText().toString(), endDateView.getText().toString(), "", "up", "1");
	}

	private void emptyHook() {
	}

	// 设置适配器
	private class FileAdapter extends BaseAdapter {
		/**
		 * The same object as the activity's fileData.
		 */
		private List<MyLearnFileBean> files;
		private Context context;

		public FileAdapter(List<MyLearnFileBean> files, Context context) {
			this.files = files;
			this.context = context;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			MyLearnFileBean bean = files.get(position);
			// Row views are inflated once and their child views cached in a ViewHolder stored as
			// the tag; recycled views reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mylearn_file, null);
				holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
				holder.learnType = (TextView) convertView.findViewById(R.id.learn_type_show);
				holder.startStopTimeShow = (TextView) convertView.findViewById(R.id.learn_start_stop_time_show);
				holder.learnTimeShow = (TextView) convertView.findViewById(R.id.learn_time_show);
				holder.haveTimeShow = (TextView) convertView.findViewById(R.id.learn_have_time_show);
				holder.requirementsShow = (TextView) convertView.findViewById(R.id.learn_requirements_show);
				holder.uploadShow = (TextView) convertView.findViewById(R.id.upload_show);

				holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.bg_ll);

				holder.completeFlag = (TextView) convertView.findViewById(R.id.complete_flag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.fileName.setText(bean.getFilename());
			holder.learnType.setText(bean.getFilekind());
			holder.startStopTimeShow.setText(getString(R.string.date_hint2) + bean.getStarttime() + "-" + bean.getEndtime());
			holder.requirementsShow.setText(getString(R.string.require_hint) + bean.getXxyq());
			holder.uploadShow.setText(getString(R.string.publish_hint) + bean.getFname());

			holder.learnTimeShow.setText(bean.getXxyqtime());
			holder.haveTimeShow.setText(bean.getYjxxtime());

			// Only "1" shows the complete flag; any other value hides it explicitly, because a
			// recycled row may still show the flag from an earlier item.
			if (bean.getYnwc().equals("1")) {
				holder.completeFlag.setVisibility(View.VISIBLE);
			} else {
				holder.completeFlag.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView fileName, learnType, startStopTimeShow, learnTimeShow, haveTimeShow, requirementsShow, uploadShow, completeFlag;

			RelativeLayout backgroundLayout;
		}
	}

	/**
	 * 根据指定字符串获取Calendar，解析失败时返回系统时间
	 */
	private Calendar parseDate(String dateText) {
		try {
			// Success returns a new Calendar; failure returns the shared calendar field, which
			// holds the time taken in initData.
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateText);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		} catch (Exception e) {
			LogUtils.errorWithTag(TAG5, e.toString());
		}

		return calendar;
	}

	// 列表条目点击
	private class FileItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped position indexes fileData directly.
			MyLearnFileBean bean = fileData.get(position);

			LearnHistoryDetail.start(LearnHistoryList.this, bean.getFid(), bean.getFilekzm(), bean.getFilename(), bean.getFilepath());
		}
	}

	// 下拉刷新
	private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Until some page has given a maxid, page 1 is asked again with an empty maxid.
			// Otherwise the next page is requested with upMaxId, unless currentPage equals
			// totalPages; with 3 of 3 pages loaded, a toast is shown and the indicator ends.
			if (TextUtils.isEmpty(upMaxId)) {
				fileRequest.searchStudies(181224943, String.valueOf(learnTypeIndex), queryText, startDateView.getText().toString(), endDateView.getText().toString(), "", "up", "1");
			} else {
				if (currentPage == totalPages) {
					Toast.makeText(LearnHistoryList.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
					pullToRefreshLayout.loadmoreFinish(0);
				} else {
					fileRequest.searchStudies(181224943, String.valueOf(learnTypeIndex), queryText, startDateView.getText().toString(), endDateView.getText().toString(), upMaxId, "up", String.valueOf((currentPage + 1)));
				}
			}
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A missing downMaxId is sent as an empty string, together with the direction "down"
			// and the current page number.
			if (TextUtils.isEmpty(downMaxId)) {
				downMaxId = "";
			}
			fileRequest.searchStudies(181224944, String.valueOf(learnTypeIndex), queryText, startDateView.getText().toString(), endDateView.getText().toString(), downMaxId, "down", String.valueOf(currentPage));
		}
	}

}

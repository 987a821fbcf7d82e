/*
 * Shows two paged lists of process entries, a "no" list and a "yes" list, under tabs that share
 * one ListView, plus a search-results mode entered when the launching intent carries a type_back0
 * extra. A normal start loads the process types first; that response fills the type popup and then
 * loadList requests page 1 of both lists. Each successful response comes back through onSuccess,
 * which picks its branch by request code. Each list keeps its own page index, total pages, first
 * and last id cursors and saved scroll position. Load-more appends the page after the last id,
 * while pull-to-refresh prepends rows newer than the first id; type, organization and
 * detail-screen results all reload both lists from page 1.
 */
package com.rallaren.oa.activity.process;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ProcessListAdapter2;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.bean.process.ProcessTypeBean;
import com.rallaren.oa.bean.process.ProcessTypeListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.EmptyView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as its own title-bar, click and result listener; the request codes passed to ProcessApi are
 * the ones onSuccess switches on, so a new request needs a matching branch there.
 */
public class ShenpiActivity extends MyBaseActivity implements
		DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback, View.OnClickListener {
	private static final String LOG_TAG = "ShenpiActivity";

	private DefaultTitleView titleBar;
	private PullToRefreshLayout refreshLayout;
	private OaApplication app;
	private ProcessApi requestApi;
	private SharedPreferences prefs;
	/**
	 * Drop-down of process types anchored on the title bar's right button; its rows come from
	 * typeList through typeAdapter.
	 */
	private ListPopupWindow typePopup;

	@ViewInject(id = R.id.empty_no)
	EmptyView emptyView;
	@ViewInject(id = R.id.iv_right_arrow)
	ImageView arrowIcon;

	private ListView lvProcess;
	private TextView tabNo, tabYes;
	private ImageButton removeOrgButton;
	private TextView orgText;

	/**
	 * Holds the version name from AppUtils.getVersionName and is sent with every list and search
	 * request.
	 */
	private String deviceNo;

	/**
	 * Either "yes" or "no"; it decides which list item clicks, load-more and refresh act on, and
	 * which response branches may change the empty view.
	 */
	private String passFilter = "yes";
	/**
	 * Replaced by a new adapter on each tab switch, so it always wraps the list currently shown
	 * and notifyDataSetChanged refreshes only that list.
	 */
	private ProcessListAdapter2 adapter;
	private ProcessListBean listBean;
	/**
	 * Each map holds the keys "typeId" and "typeName", the keys typeAdapter binds to its value and
	 * lable views.
	 */
	private List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
	private SimpleAdapter typeAdapter;
	private String typeId = "1";// 默认为全部
	// Y
	private int id = 0;
	private int yesSavedTop = 0;
	/**
	 * Count of pages appended so far, 0 before the first; load-more asks for this value plus one.
	 */
	private int yesPageIndex = 0;
	/**
	 * Max id of the newest appended page, sent as the cursor for the next "up" page; while empty,
	 * load-more reloads both lists instead of paging.
	 */
	private String yesLastId = null;
	/**
	 * Max id of page 1 or of the latest pull-down, sent as the cursor for a "down" refresh.
	 */
	private String yesFirstId = null;
	/**
	 * Stays 1 until a response carries a pages value.
	 */
	private int yesTotalPages = 1;
	private List<ProcessBean> yesList = new ArrayList<ProcessBean>();
	// N
	private int noSavedPosition = 0;
	private int noSavedTop = 0;
	private int noPageIndex = 0;
	private String noLastId = null;
	private String noFirstId = null;
	private int noTotalPages = 1;
	private List<ProcessBean> noList = new ArrayList<ProcessBean>();

	/**
	 * Both empty means no organization filter; they are set from the SystemDepartmentActivity
	 * result and sent with every list request.
	 */
	private String orgCode = "";
	private String orgFlag = "";
	/**
	 * A non-empty value means search mode, where paging and pull-down refresh are refused.
	 */
	private String typeBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenpi);
		LogUtils.debugWithTag(LOG_TAG, "onCreate");
		// Must run before either load, since it creates requestApi, prefs and the adapter those
		// calls use.
		initViews();
		typeBack = getIntent().getStringExtra("type_back0");
		if (TextUtils.isEmpty(typeBack)) {
			loadTypes();
		} else {
			searchList();
		}
		lvProcess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The position indexes the list of the tab now shown, because a tab switch binds
				// the adapter to that same list.
				String pid;
				if (passFilter.equals("no")) {
					// 即上次点击为否显示列表
					ProcessBean processBean = noList.get(position);
					pid = processBean.getPid();
				} else {
					// 否则是点击的是 是显示列表
					ProcessBean processBean = yesList.get(position);
					pid = processBean.getPid();
				}
				Intent intent = new Intent(ShenpiActivity.this,
						ShenpiInfoActivity.class);
				intent.putExtra("onclick_pid", pid);
				// Request code 1 makes onActivityResult reload both lists when the detail screen
				// returns RESULT_OK.
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onRestart() {
		// In search mode the search runs again on every restart. yesList is cleared first so
		// the new results replace the earlier ones.
		typeBack = getIntent().getStringExtra("type_back0");
		if (!TextUtils.isEmpty(typeBack)) {
			yesList.clear();
			adapter.notifyDataSetChanged();
			searchList();
		}
		super.onRestart();
	}

	/**
	 * Clears both lists and then requests page 1 of each tab, with pageType "2" for no and "9" for
	 * yes, after resetting page indexes and cursors.
	 */
	private void loadList(boolean isAlert) {
		yesList.clear();
		noList.clear();
		yesPageIndex = 0;
		noPageIndex = 0;
		yesLastId = null;
		yesFirstId = null;
		noLastId = null;
		noFirstId = null;
		adapter.notifyDataSetChanged();
		// The type-response path passes false, so no new progress message is sent for that load.
		if (isAlert) {
			progressHandler.sendEmptyMessage(1);
		}
		// Both requests use the same orgCode, orgFlag and typeId, and each response has its own
		// branch, so they may return in either order.
		requestApi.listProcessWithType(172251541, app.getBASE_URL3(), "3",
				orgCode, orgFlag, prefs.getString("username", ""), "", "1", "",
				deviceNo, "up", "2", typeId);
		requestApi.listProcessWithType(17332131, app.getBASE_URL3(), "3",
				orgCode, orgFlag, prefs.getString("username", ""), "", "1", "",
				deviceNo, "up", "9", typeId);
	}

	private void loadTypes() {
		progressHandler.sendEmptyMessage(1);
		// Its response fills typeList and then starts the first loadList.
		requestApi.getProcessType(178281003, app.getBASE_URL3());
	}

	private void initViews() {
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		app = (OaApplication) getApplication();
		requestApi = new ProcessApi(this);

		emptyView.setEmptyImageView(R.drawable.icon_complete_empty);
		deviceNo = AppUtils.getVersionName(this);
		lvProcess = (ListView) findViewById(R.id.lv_process);
		tabNo = (TextView) findViewById(R.id.pass_rl_n);
		tabYes = (TextView) findViewById(R.id.pass_rl_y);
		removeOrgButton = (ImageButton) findViewById(R.id.ib_remove_pforg);
		orgText = (TextView) findViewById(R.id.tv_organization);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		titleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		titleBar.initViewsVisible(true, true, false, true);
		titleBar.setAppTitle(getString(R.string.process_tab_sp));
		titleBar.setRightTitle(R.string.all_btn);
		titleBar.setRightIcon(this, R.drawable.icon_arrow_down);
		titleBar.setOnRightButtonClickListener(this);
		tabNo.setOnClickListener(this);
		tabYes.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		removeOrgButton.setOnClickListener(this);
		orgText.setOnClickListener(this);

		ListViewUtils.addRefreshFooter(this, lvProcess);
		// Starts on yesList to match the initial passFilter of "yes".
		adapter = new ProcessListAdapter2(ShenpiActivity.this, yesList,
				ProcessListAdapter2.TYPE_APPROVAL);
		lvProcess.setAdapter(adapter);

		typeAdapter = new SimpleAdapter(this, typeList, R.layout.select_item,
				new String[] { "typeId", "typeName" }, new int[] {
						R.id.value, R.id.lable });
		typePopup = new ListPopupWindow(this);
		typePopup.setAdapter(typeAdapter);
		// Width is a fixed 300 pixels; the height follows the rows.
		typePopup.setWidth(300);
		typePopup.setHeight(LayoutParams.WRAP_CONTENT);
		typePopup.setOnItemClickListener(new TypeSelectListener());
	}

	private void searchList() {
		// The filters are read from the intent on each call, so a restart repeats the same search.
		String procname = getIntent().getStringExtra("procname");
		String postren = getIntent().getStringExtra("postren");
		String deg = getIntent().getStringExtra("deg");
		String bdate = getIntent().getStringExtra("bdate");
		String edate = getIntent().getStringExtra("edate");

		progressHandler.sendEmptyMessage(1);
		// Results arrive under 17228926 and are appended to yesList, the list shown in search
		// mode.
		requestApi.findProcess(17228926, app.getBASE_URL3(),
				"3", prefs.getString("username", ""), procname, postren,
				bdate, edate, deg, deviceNo);
	}

	private class TypeSelectListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The chosen typeId is sent with every later list request, and the popup label shows
			// its name.
			typeId = typeList.get(position).get("typeId");
			titleBar.setRightTitle(typeList.get(position).get("typeName"));
			yesList.clear();
			noList.clear();
			adapter.notifyDataSetChanged();
			loadList(true);
			typePopup.dismiss();
		}
	}

	private class RefreshListener implements
			com.rallaren.oa.view.PullToRefreshLayout.OnRefreshListener {
		public void onLoadMore(final PullToRefreshLayout paramPullToRefreshLayout) {
			// Search results come in one response, so there is no further page to fetch.
			if (!TextUtils.isEmpty(typeBack)) {
				Toast.makeText(ShenpiActivity.this, R.string.load_more_alert,
						Toast.LENGTH_SHORT).show();
				refreshLayout.loadmoreFinish(1);
			} else {
				int pageIndex;
				String lastId = null, isDirection = null, pageType = null;
				int requestCode = 0;
				if (passFilter.equals("no")) {
					pageIndex = noPageIndex;
					// An empty cursor means no page of this list has loaded yet, so the whole view
					// reloads from page 1 instead.
					if (!TextUtils.isEmpty(noLastId)) {
						// Example: with 3 total pages, after the third page noPageIndex is 3, so
						// the loop stops here with a toast.
						if (noPageIndex == noTotalPages) {
							Toast.makeText(ShenpiActivity.this,
									R.string.load_more_alert,
									Toast.LENGTH_SHORT).show();
							paramPullToRefreshLayout.loadmoreFinish(0);
							return;
						}
						lastId = noLastId;
						isDirection = "up";
						pageType = "2";
						// Reuses the page-1 request code, so the response takes the appending
						// branch and advances the page index.
						requestCode = 172251541;
					} else {
						loadList(true);
						return;
					}
				} else {
					pageIndex = yesPageIndex;
					if (!TextUtils.isEmpty(yesLastId)) {
						if (yesPageIndex == yesTotalPages) {
							Toast.makeText(ShenpiActivity.this,
									R.string.load_more_alert,
									Toast.LENGTH_SHORT).show();
							paramPullToRefreshLayout.loadmoreFinish(0);
							return;
						}
						lastId = yesLastId;
						isDirection = "up";
						pageType = "9";
						requestCode = 17332131;
						
					} else{
						loadList(true);
						return;
					}
				}
				// The page number is one past what is loaded, for example "2" after the first
				// page.
				requestApi.listProcessWithType(requestCode, app.getBASE_URL3(), "3",
						orgCode, orgFlag, prefs.getString("username", ""), "",
						String.valueOf(pageIndex + 1), lastId, deviceNo,
						isDirection, pageType, typeId);
			}
		}

		public void onRefresh(PullToRefreshLayout paramPullToRefreshLayout) {
			if (!TextUtils.isEmpty(typeBack)) {
				Toast.makeText(ShenpiActivity.this,
						R.string.search_not_refresh, Toast.LENGTH_SHORT)
						.show();
				refreshLayout.refreshFinish(1);
			} else {
				int pageIndex;
				// firstId stays empty when no page has loaded, and the request is still sent.
				String firstId = "", isDirection, signFilter;
				int requestCode;
				if (passFilter.equals("no")) {
					pageIndex = noPageIndex;
					if (!TextUtils.isEmpty(noFirstId)) {
						firstId = noFirstId;
					}
					isDirection = "down";
					signFilter = "2";
					requestCode = 172262305;
				} else {
					pageIndex = yesPageIndex;
					if (!TextUtils.isEmpty(yesFirstId)) {
						firstId = yesFirstId;
					}
					isDirection = "down";
					signFilter = "9";
					requestCode = 17332130;
				}
				// The current page index is sent unchanged; only the "down" direction and the
				// first-id cursor differ from load-more.
				requestApi.listProcessWithType(requestCode, app.getBASE_URL3(), "3",
						orgCode, orgFlag, prefs.getString("username", ""), "",
						String.valueOf(pageIndex), firstId, deviceNo,
						isDirection, signFilter, typeId);
			}
		}
	}

	@Override
	public void OnRightButtonClick(View view) {
		typePopup.setAnchorView(view);
		typePopup.show();
	}

	// Handles every server response, told apart by its request code
	@Override
	public void onSuccess(int paramInt, String paramString) {
		LogUtils.debugWithTag(LOG_TAG, paramString);
		progressHandler.sendEmptyMessage(0);
		// The callback named onSuccess carries every successful server response; each request code
		// owns one list and its paging state. 172251541 is the first or next page of the "no"
		// list, filled by appending.
		if (paramInt == 172251541) {
			// This code serves both page 1 and load-more, so both spinners are stopped.
			refreshLayout.refreshFinish(0);
			refreshLayout.loadmoreFinish(0);
			listBean = JSON.parseObject(paramString, ProcessListBean.class);
			String ret = listBean.getRet();
			if (ret.equals("1001")) {
				refreshLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// A missing pages value keeps the earlier total.
				if (!TextUtils.isEmpty(listBean.getPages())) {
					noTotalPages = Integer.valueOf(listBean.getPages());
				}
				// Capping at the total keeps the index equal to the total at the last page, which
				// is the stop test in onLoadMore.
				if (noPageIndex < noTotalPages) {
					noPageIndex += 1;
				}
				if (!TextUtils.isEmpty(listBean.getMaxid())) {
					// On page 1 both cursors take the same max id; later pages move only the
					// last-id cursor.
					if (noPageIndex == 1) {
						noLastId = listBean.getMaxid();
						noFirstId = listBean.getMaxid();
					} else {
						noLastId = listBean.getMaxid();
					}
				}
				int i = 0;
				while (i < listBean.getData().size()) {
					noList.add(listBean.getData().get(i));
					i += 1;
				}
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1004") && passFilter.equals("no")) {
				refreshLayout.setVisibility(View.GONE);
				emptyView.setNoMessageText(listBean.getRetyy());
				emptyView.setVisibility(View.VISIBLE);
			} else if (passFilter.equals("no")) {
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (paramInt == 17332131) {

			refreshLayout.refreshFinish(0);
			refreshLayout.loadmoreFinish(0);
			listBean = JSON.parseObject(paramString, ProcessListBean.class);
			String ret = listBean.getRet();
			// Mirrors the no-list branch for the yes list and its own cursors.
			if (ret.equals("1001")) {
				refreshLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(listBean.getPages())) {
					yesTotalPages = Integer.valueOf(listBean.getPages());
				}
				if (yesPageIndex < yesTotalPages) {
					yesPageIndex += 1;
				}

				if (!TextUtils.isEmpty(listBean.getMaxid())) {
					if (yesPageIndex == 1) {
						yesLastId = listBean.getMaxid();
						yesFirstId = listBean.getMaxid();
					} else {
						yesLastId = listBean.getMaxid();
					}
				}

				int i = 0;
				while (i < listBean.getData().size()) {
					yesList.add(listBean.getData().get(i));
					i += 1;
				}
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1004")) {
				if (!passFilter.equals("no")) {
					refreshLayout.setVisibility(View.GONE);
					emptyView.setNoMessageText(listBean.getRetyy());
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (paramInt == 172262305) {
			// Pull-down result for the no list: the first-id cursor moves and rows go on top.
			refreshLayout.refreshFinish(0);
			listBean = JSON.parseObject(paramString, ProcessListBean.class);
			String ret = listBean.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(listBean.getMaxid())) {
					noFirstId = listBean.getMaxid();
				}
				int i = 0;
				while (i < listBean.getData().size()) {
					// Inserting each row at index 0 reverses the batch: [a, b] added to [x] gives
					// [b, a, x].
					noList.add(0, listBean.getData().get(i));
					i += 1;
				}
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (paramInt == 17332130) {
			// Pull-down result for the yes list, prepending in the same reversed order.
			refreshLayout.refreshFinish(0);
			listBean = JSON.parseObject(paramString, ProcessListBean.class);
			String ret = listBean.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(listBean.getMaxid())) {
					yesFirstId = listBean.getMaxid();
				}
				int i = 0;
				while (i < listBean.getData().size()) {
					yesList.add(0, listBean.getData().get(i));
					i += 1;
				}
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (paramInt == 17228926) {
			// Search results change no paging state and are not followed by more pages.
			listBean = JSON.parseObject(paramString, ProcessListBean.class);
			String ret = listBean.getRet();
			if (ret.equals("1001")) {
				int i = 0;
				while (i < listBean.getData().size()) {
					yesList.add(listBean.getData().get(i));
					i += 1;
				}
				adapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (paramInt == 178281003) {
			ProcessTypeListBean typeData = JSON.parseObject(paramString,
					ProcessTypeListBean.class);
			if (typeData.getRet().equals("1001")) {
				for (ProcessTypeBean typeBean : typeData.getData()) {
					Map<String, String> typeMap = new HashMap<String, String>();
					typeMap.put("typeId", typeBean.getTypeid());
					typeMap.put("typeName", typeBean.getTname());
					typeList.add(typeMap);
				}
				typeAdapter.notifyDataSetChanged();
				// Runs only once the types have loaded successfully, and passes false, so no new
				// progress message is sent.
				loadList(false);
			}
		}
	}

	@Override
	public void onFailure(int paramInt) {
		// onFailure is the network-error callback: it hides progress and ends the refresh with state
		// 1.
		progressHandler.sendEmptyMessage(0);
		// Paging fields change only on success, so the next load-more or refresh asks for the same
		// page again.
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
		refreshLayout.refreshFinish(1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 17618 is the request code of the organization picker started from onClick.
		if (requestCode == 17618) {
			if (resultCode == RESULT_OK) {
				orgFlag = data.getStringExtra("pforgbz");
				orgCode = data.getStringExtra("pforg");
				// With flag "1" the code holds two parts separated by "!", so "A!B" is shown as
				// "A-B".
				if (orgFlag.equals("1")) {
					String[] orgArray = orgCode.split("!");
					orgText.setText(orgArray[0] + "-" + orgArray[1]);
				} else if (orgFlag.equals("2") || orgFlag.equals("3")) {
					orgText.setText(orgCode);
				}
				noList.clear();
				yesList.clear();
				adapter.notifyDataSetChanged();
				loadList(true);
				// Swaps the arrow for the remove button, the state the remove button's click
				// undoes.
				arrowIcon.setVisibility(View.GONE);
				removeOrgButton.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				loadList(true);
			}
		}
	}

	public void onClick(View view) {
		int savedTop;
		switch (view.getId()) {
		case R.id.tv_organization:
			Intent orgIntent = new Intent();
			orgIntent.putExtra("sporzh", "sp");
			orgIntent.putExtra("pforg", orgCode);
			orgIntent.putExtra("pforgbz", orgFlag);
			orgIntent.setClass(ShenpiActivity.this,
					SystemDepartmentActivity.class);
			startActivityForResult(orgIntent, 17618);
			break;
		// Clears the organization filter and reloads the unfiltered lists.
		case R.id.ib_remove_pforg:
			orgCode = "";
			orgFlag = "";
			orgText.setText(R.string.select_organization_alert);
			noList.clear();
			yesList.clear();
			removeOrgButton.setVisibility(View.GONE);
			arrowIcon.setVisibility(View.VISIBLE);
			loadList(true);
			break;
		case R.id.pass_rl_n:
			// Visibility is decided from the cached list alone; switching tabs never sends a
			// request.
			if (noList.size() > 0) {
				emptyView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}
			// Saves the scroll position of the list now shown; getChildAt(0) is null when no rows
			// are laid out, so the top then falls back to 0.
			if (yesList.size() > 0) {
				id = lvProcess.getFirstVisiblePosition();
				View itemView = lvProcess.getChildAt(0);
				savedTop = (itemView == null) ? 0 : itemView.getTop();
				yesSavedTop = savedTop;
			}
			passFilter = "no";
			tabNo.setTextColor(Color.parseColor("#ffffff"));
			tabNo.setBackgroundResource(R.drawable.bg_blue_select_check);
			tabYes.setTextColor(getResources().getColor(
					R.color.textColor_office));
			tabYes.setBackgroundResource(R.drawable.shape_graybg);
			// A new adapter over noList replaces the one over yesList, and the saved position is
			// then restored.
			adapter = new ProcessListAdapter2(ShenpiActivity.this, noList,
					ProcessListAdapter2.TYPE_APPROVAL);
			lvProcess.setAdapter(adapter);
			lvProcess.setSelectionFromTop(noSavedPosition, noSavedTop);
			break;
		case R.id.pass_rl_y:
			// Stores the position into the no-list fields before the yes list is bound.
			if (noList.size() > 0) {
				noSavedPosition = lvProcess.getFirstVisiblePosition();
				View itemView = lvProcess.getChildAt(0);
				savedTop = (itemView == null ? 0 : itemView.getTop());
				noSavedTop = savedTop;
			}
			if (yesList.size() > 0) {
				emptyView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}
			passFilter = "yes";
			tabNo.setTextColor(getResources()
					.getColor(R.color.textColor_office));
			tabNo.setBackgroundResource(R.drawable.shape_graybg);
			tabYes.setTextColor(Color.parseColor("#ffffff"));
			tabYes.setBackgroundResource(R.drawable.bg_blue_select_check);
			adapter = new ProcessListAdapter2(ShenpiActivity.this, yesList,
					ProcessListAdapter2.TYPE_APPROVAL);
			lvProcess.setAdapter(adapter);
			lvProcess.setSelectionFromTop(id, yesSavedTop);
			break;
		}
	}

	protected void onDestroy() {
		LogUtils.debugWithTag(LOG_TAG, "onDestroy");
		// Dismissing before super.onDestroy keeps the popup window from outliving the activity.
		if (typePopup != null) {
			typePopup.dismiss();
		}
		super.onDestroy();
	}

}

/*
 * Shows a paged list of rules-and-regulations messages with pull-down refresh, load-more,
 * encrypted title search and opening of each message's attached file. Requests go out through
 * ApprovalApi with a numeric step code, and the responses come back to onSuccess or onFailure,
 * which branch on that step. List responses are parsed with fastjson into the shared messages
 * list, and RulesAdapter renders that list. currentPage, totalPages, firstDate and searching are
 * shared by the refresh listener, the search handlers and the response branches, so each branch
 * must keep them consistent. Tapping a row requests the file URL, then opens the local copy or
 * downloads it first through FinalHttp.
 */
package com.rallaren.oa.activity.app.culture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.rallaren.oa.bean.app.regulations.RulesRegulationsListBean;
import com.rallaren.oa.bean.message.TopMessageBean;
import com.rallaren.oa.bean.message.TopMessageFileBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;
import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * Implements ResultCallback so that every ApprovalApi request started here reports back to
 * onSuccess or onFailure with the step code it was sent with.
 */
public class RulesRegulationsList extends MyBaseActivity implements CodeTable, ResultCallback, SearchView.OnQueryTextListener
{
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id = R.id.lv_plan)
	ListView listView;
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout refreshLayout;
	@ViewInject(id = R.id.et_search)
	SearchView searchView;
	@ViewInject(click = "onClick", id = R.id.tv_search)
	TextView searchButton;

	private static final String TAG = "RulesRegulationsList";
	/**
	 * Inner text field of the SearchView, looked up in onCreate; its text is what gets encrypted
	 * for every search request and tested for emptiness on refresh.
	 */
	private TextView searchInput;
	private ApprovalApi requestService;
	private RulesAdapter adapter;
	private OaApplication app;
	/**
	 * Non-null only while a file download runs; item clicks refuse new file requests while it is
	 * set, and the download callbacks and the back key clear it.
	 */
	private HttpHandler<File> downloadHandler = null;
	/** 列表数据项 */
	private List<TopMessageBean> messages = new ArrayList<TopMessageBean>();
	/** 服务器返回的结果集列表对象 */
	private RulesRegulationsListBean listBean;
	/** 当前页 */
	private int currentPage = 1;
	/** 滚动列表第一条数据日期 */
	private String firstDate = null;
	/**
	 * Holds the app version name from AppUtils.getVersionName and is passed as the device argument
	 * of every list request.
	 */
	private String deviceId;
	/**
	 * "config" preferences; the stored username, or an empty string when absent, is sent with each
	 * request.
	 */
	private SharedPreferences prefs;
	/** 总页数 */
	private int totalPages = 0;
	private FinalHttp http;
	/**
	 * 搜索状态
	 */
	private boolean searching = false;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_regulationslist);
		LogUtils.debugWithTag(TAG, "onCreate");
		http = new FinalHttp();
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.qywh_gzzd);
		deviceId = AppUtils.getVersionName(this);
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		searchView.setOnQueryTextListener(this);
		// Resolves the system id of the text field inside the SearchView so the query text can be
		// read directly instead of only through the listener callbacks.
		int searchSrcTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		searchInput = (TextView) searchView.findViewById(searchSrcTextId);
		app = (OaApplication) getApplication();
		progressDialog.setOnKeyListener(new BackKeyListener());
		requestService = new ApprovalApi(this);
		listView.setOnItemClickListener(new ItemClickListener());
		refreshLayout.setOnRefreshListener(new RefreshListener());
		ListViewUtils.addRefreshFooter(this, listView);
		// The adapter must exist before loadFirstPage runs, because loadFirstPage clears messages
		// and notifies the adapter.
		adapter = new RulesAdapter(this, R.layout.item_rules_list, messages);
		listView.setAdapter(adapter);
		loadFirstPage();//初始化数据
    }

	/**
	 * 返回键监听器，处理熄灭进度框的时候是否同时终止下载
	 * 
	 */
	class BackKeyListener implements DialogInterface.OnKeyListener
	{
		/**
		 * Consumes the back key on the progress dialog: it stops any running download and clears
		 * the handler so new file requests are accepted again, then dismisses the dialog itself.
		 */
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				if (downloadHandler != null)
				{
					downloadHandler.stop();
					downloadHandler = null;
					LogUtils.debugWithTag(TAG, "停止下载！");
				}
				progressDialog.dismiss();
				return true;
			}
			return false;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
		// Stops a download that is still running when the screen is destroyed.
		if (downloadHandler != null)
		{
			downloadHandler.stop();
		}
	}

	/**
     * 下拉刷新和加载更多事件
     *
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener
    {
        /**
         * With search text present this asks for the next search page, bumping currentPage before
         * the request; otherwise it asks for the next list page, and currentPage is only bumped in
         * onSuccess. Example: the first load returns pages "3", so currentPage is 2 and totalPages
         * is 3; pulls then request pages 2 and 3, and after page 3 currentPage is 4 and the next
         * pull only shows the load-more alert.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
        {
			//更新数据
        	if (!TextUtils.isEmpty(searchInput.getText().toString()))//下拉获取分页查询结果，查询分页数据
			{
				try
				{
					currentPage++;
					//查询的内容需要经过加密
					LogUtils.debugWithTag(TAG, "--检索标题头--" + searchInput.getText().toString());
					requestService.findTopMessageGz(186261536, app.getBASE_URL3(), prefs.getString("username", ""), currentPage + "", "", "up", DesUtils.encrypt(searchInput.getText().toString(), 1));
				}
				catch (Exception e)
				{
					LogUtils.errorWithTag(TAG, "--加密检索标题头出错了--" + e.toString());
					e.printStackTrace();
				}
			}
			else
			{
				LogUtils.debugWithTag(TAG, "--firstDate--" + firstDate + "--currentPage--" + currentPage + "--pages--" + totalPages);
				// An empty firstDate means no list page has arrived yet, so page 1 is requested
				// again with that empty date.
				if (TextUtils.isEmpty(firstDate))
					requestService.loadTopMessageList(174301026, app.getBASE_URL3(), prefs.getString("username", ""), "1", firstDate, deviceId, "up");//初始化数据
				else
				{
					if (currentPage > totalPages)
					{
						Toast.makeText(RulesRegulationsList.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
						// No request is sent here, so the indicator has to be closed at once.
						pullToRefreshLayout.loadmoreFinish(0);
					}
					else
						requestService.loadTopMessageList(174301026, app.getBASE_URL3(), prefs.getString("username", ""), String.valueOf(currentPage), firstDate, deviceId, "up");
				}
			}
        }

        /**
         * While searching, this only closes the refresh header. Otherwise it asks for rows in the
         * "down" direction at currentPage, sending firstDate or an empty string when no date is
         * known yet.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
        {
			//更新数据
			if (searching)//如果在检索状态下不更新数据
				refreshLayout.refreshFinish(0);
			else
			{
				if (TextUtils.isEmpty(firstDate))
					requestService.loadTopMessageList(174301027, app.getBASE_URL3(), prefs.getString("username", ""), String.valueOf(currentPage), "", deviceId, "down");
				else
					requestService.loadTopMessageList(174301027, app.getBASE_URL3(), prefs.getString("username", ""), String.valueOf(currentPage), firstDate, deviceId, "down");
			}
        }
    }
	
	/**
	 * 请求服务成功时回调
	 */
	@Override
	public void onSuccess(int step, String content)
	{
		LogUtils.debugWithTag(TAG, content);
		// Every response hides the progress dialog, matching the message 1 sent before the
		// request.
		progressHandler.sendEmptyMessage(0);
		// Step 174301026 appends a page at the end of the list. Example: on an empty list, 10 rows
		// with pages "4" give totalPages 4, currentPage 2, and firstDate set to the first row's
		// date.
		if (step == 174301026)//请求服务成功，也不一定会获得数据
		{
			refreshLayout.refreshFinish(0);
			listBean = JSON.parseObject(content, RulesRegulationsListBean.class);
			String ret = listBean.getRet();
			// Only ret "1001" changes the list; "1002" and "1004" show retyy, and any other value
			// is ignored silently.
			if (ret.equals("1001"))
			{
				if (!TextUtils.isEmpty(listBean.getPages()))
				{
					totalPages = Integer.valueOf(listBean.getPages());//设置或更新总页数
				}
				currentPage++;
				messages.addAll(listBean.getData());//添加到记录列表
				adapter.notifyDataSetChanged();//通知更新列表
				//保存最新数据的时间
				if (messages.size() != 0)
					firstDate = messages.get(0).getFdatetime();//每次下拉训话更新第一条数据的日期
			}
			else if (ret.equals("1002") || ret.equals("1004"))
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
		}
		else if (step == 174301027)
		{
			// Step 174301027 inserts each row at index 0 in turn, so the batch lands reversed on
			// top: received A, B, C becomes C, B, A followed by the old rows. firstDate then takes
			// C's date.
			refreshLayout.refreshFinish(0);
			refreshLayout.loadmoreFinish(0);
			listBean = JSON.parseObject(content, RulesRegulationsListBean.class);
			String ret = listBean.getRet();
			if (ret.equals("1001"))
			{
				for (int index = 0; index < listBean.getData().size(); index++)
					messages.add(0, listBean.getData().get(index));
				adapter.notifyDataSetChanged();
				if (messages.size() != 0)
					firstDate = messages.get(0).getFdatetime();
			}
			else
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
		}
		else if (step == 174221013)
		{
			// Step 174221013 carries the file URL in msginfo, and the download directory is
			// created first when it is missing.
			TopMessageFileBean fileBean = JSON.parseObject(content, TopMessageFileBean.class);
			String ret = fileBean.getRet();
			if (ret.equals("1001"))
			{
				String url = fileBean.getMsginfo();
				//查询本地是否存在
				String directoryPath = FileUtils2.getDownloadDir(this);
				File directory = new File(directoryPath);
				if (!directory.exists())
				{
					directory.mkdirs();
				}
				if (!TextUtils.isEmpty(url))//文件已存在，直接打开，否则先下载后再打开
				{
					// The substring keeps the leading slash, so "…/docs/a.pdf" yields "/a.pdf" and
					// directoryPath + filename forms a valid path. An existing local file is
					// opened without downloading.
					String filename = url.substring(url.lastIndexOf("/"), url.length());
					String srcPath = directoryPath + filename;
					File file = new File(srcPath);
					if (file.exists())
					{
						SignUtils.showFile(this, file.getPath(), file.getName());
					}
					else
						downloadFile(url, srcPath);
				}
				else
					Toast.makeText(this, R.string.service_data_exception, Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, fileBean.getRetyy(), Toast.LENGTH_SHORT).show();
		}
		else if (step == 186261536)
		{
			// Step 186261536 holds search results. A new search (currentPage 1) clears the list
			// first; later pages from onRefresh are prepended reversed, like step 174301027.
			// totalPages and firstDate are left untouched.
			refreshLayout.refreshFinish(0);
			listBean = JSON.parseObject(content, RulesRegulationsListBean.class);
			String ret = listBean.getRet();
			if (ret.equals("1001"))
			{
				//判断是否要清空列表
				
				LogUtils.debugWithTag(TAG, "---currentPage----" + currentPage);
				if (currentPage == 1) messages.clear();
				for (int index = 0; index < listBean.getData().size(); index++)
					messages.add(0, listBean.getData().get(index));
				adapter.notifyDataSetChanged();
			}
			else
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows the dialog again, because onSuccess already hid it for the detail response. The
	 * handler is stored so item clicks and the back key can see the running download; both end
	 * callbacks hide the dialog and clear the handler.
	 */
	private void downloadFile(String url, String path)
	{
		final String fileSavePath = path;
		ToastUtils.showShortToast(this, R.string.jmui_loading);
		progressHandler.sendEmptyMessage(1);
		downloadHandler = http.download(url, fileSavePath, true, new AjaxCallBack<File>() {//是否支持断点功能
			@Override
			public void onSuccess(File file) {
				progressHandler.sendEmptyMessage(0);
				downloadHandler = null;
				SignUtils.showFile(RulesRegulationsList.this, file.getPath(), file.getName());
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				progressHandler.sendEmptyMessage(0);
				downloadHandler = null;
				ToastUtils.showShortToast(RulesRegulationsList.this, R.string.get_file_fail);
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				LogUtils.debugWithTag("下载文件", "进度：" + count);
			}
			@Override
			public void onStart() {
				super.onStart();
				LogUtils.debugWithTag("下载文件", "开始下载！");
			}
		});
	}
	
	/**
	 * 请求服务失败时回调
	 */
	@Override
	public void onFailure(int step)
	{
		progressHandler.sendEmptyMessage(0);
		// Only the list steps close the refresh header and footer with the failure state; a failed file
		// request (174221013) or search request just hides the progress dialog and shows the
		// network error.
		if (step == 174301026 || step == 174301027)
		{
			refreshLayout.refreshFinish(1);
			refreshLayout.loadmoreFinish(1);
		}
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击事件处理
	 * @param view 被点击的视图
	 */
	public void onClick(View view)
	{
		// The search button always restarts the search at page 1, so the response for step
		// 186261536 clears the list. Empty text only shows a hint.
		switch (view.getId())
		{
			case R.id.tv_search://搜索按钮
				if (!TextUtils.isEmpty(searchInput.getText().toString()))
				{
					searching = true;
					try
					{
						currentPage = 1;
						//查询的内容需要经过加密
						LogUtils.debugWithTag(TAG, "--检索标题头--" + searchInput.getText().toString());
						requestService.findTopMessageGz(186261536, app.getBASE_URL3(), prefs.getString("username", ""), currentPage + "", "", "up", DesUtils.encrypt(searchInput.getText().toString(), 1));
					}
					catch (Exception e)
					{
						LogUtils.errorWithTag(TAG, "--加密检索标题头出错了--" + e.toString());
						e.printStackTrace();
					}
				}
				else
				{
					ToastUtils.showShortToast(this, R.string.query_alert2);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 列表数据适配器
	 */
	private class RulesAdapter extends BaseAdapter
	{

		private int layoutRes;
		private Context context;//上下文
		private List<TopMessageBean> items;

		/**
		 * Keeps a reference to the activity's messages list, so rows added there appear after
		 * notifyDataSetChanged without passing them to the adapter again.
		 */
		public RulesAdapter(Context context, int resource, List<TopMessageBean> objects)
		{
			this.layoutRes = resource;
			this.context = context;
			this.items = objects;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int i)
		{
			return items.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		/**
		 * Reuses a recycled row and its holder stored in the tag, inflating the layout only when
		 * no view is recycled.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			ViewHolder2 holder;
			if (view == null)
			{
				holder = new ViewHolder2();
				view = LayoutInflater.from(context).inflate(layoutRes, null);
				holder.dateView = (TextView) view.findViewById(R.id.tv_mriqi);
				holder.titleView = (TextView) view.findViewById(R.id.tv_msgtitle);
				view.setTag(holder);
			}
			else
				holder = (ViewHolder2) view.getTag();
			holder.titleView.setText(items.get(i).getMsgtitle());
			holder.dateView.setText(items.get(i).getMriqi());
			return view;
		}

		/**
		 * 列表数据控件内存优化类
		 */
		class ViewHolder2
		{
			TextView titleView;
			TextView dateView;
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		/**
		 * The file request needs storage permission and mounted external storage, and it is sent
		 * only when no download is in progress. The row id is sent, and the response is handled in
		 * the 174221013 branch.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
		{
			//查看文件
			if (PermissionUtils.hasStoragePermission(RulesRegulationsList.this))//判断有没有存储权限
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断SD卡是否可用
				{
					searchView.clearFocus();
					if (downloadHandler == null)
					{
						progressHandler.sendEmptyMessage(1);
						requestService.loadTopMessageDetail(174221013, app.getBASE_URL3(), messages.get(position).getId());
					}
					else
					{
						Toast.makeText(RulesRegulationsList.this, R.string.download_alert2, Toast.LENGTH_SHORT).show();
					}
				}
				else
					ToastUtils.showShortToast(RulesRegulationsList.this, R.string.jmui_sdcard_not_exist_toast);
			}
			else
				requestStoragePermission();
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Empty submissions are ignored. Hiding the keyboard and sending the search both depend on
		// getting the InputMethodManager, while clearFocus runs either way. Returning true tells
		// the SearchView the submit was handled.
		if (query.length() > 0)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//获取输入法服务对象
			if (imm != null)
			{
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);//系统服务对象隐去软键盘
				try
				{
					currentPage = 1;
					searching = true;
					//查询的内容需要经过加密
					LogUtils.debugWithTag(TAG, "--检索标题头--" + searchInput.getText().toString());
					requestService.findTopMessageGz(186261536, app.getBASE_URL3(), prefs.getString("username", ""), currentPage + "", "", "up", DesUtils.encrypt(searchInput.getText().toString(), 1));
				}
				catch (Exception e)
				{
					LogUtils.errorWithTag(TAG, "--加密检索标题头出错了--" + e.toString());
					e.printStackTrace();
				}
			}
			searchView.clearFocus();
		}
		return true;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		searchView.clearFocus();
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Clearing the field leaves search mode and reloads page 1. currentPage is reset here
		// because loadFirstPage does not reset it.
		if (TextUtils.isEmpty(newText))
		{
			searching = false;
			currentPage = 1;
			loadFirstPage();
		}
		LogUtils.debugWithTag(TAG, "---onQueryTextChange----" + newText + "--currentPage--" + currentPage);
		return false;
	}

	/**
	 * The list is emptied before the request so the 174301026 response appends page 1 to an empty
	 * list. The empty date makes the server treat this as a first load.
	 */
	private void loadFirstPage()
	{
		messages.clear();
		adapter.notifyDataSetChanged();
		progressHandler.sendEmptyMessage(1);
		requestService.loadTopMessageList(174301026, app.getBASE_URL3(), prefs.getString("username", ""), "1", "", deviceId, "up");
	}
}

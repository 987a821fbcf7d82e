/*
 * Shows a chat's message history, fetched from the server through ChatHistoryHttp, with responses
 * arriving in onCallBackSuccessed. The pageFlag extra picks the mode. With "ChatDetailActivity" it
 * pages through a single or group chat using first, previous, next and last controls plus a search
 * entry. Otherwise it sends one FrontBack request for the fpid message, with paging and search
 * hidden. A non-zero mGroupId selects the group requests and zero selects the single-user ones.
 * onClick records action and requests a page, and the callback uses action to move currentPage
 * when a response has no page count.
 */
package com.rallaren.oa.chat.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.bean.MessageBean;
import com.rallaren.oa.chat.bean.MessageListBean;
import com.rallaren.oa.chat.view.DropDownListView;
import com.rallaren.oa.chat.adapter.HistoryAdapter;
import com.rallaren.oa.http.chat.ChatHistoryHttp;
import com.rallaren.oa.receiver.jpush.MyReceiver;
import com.rallaren.oa.utils.DataCallBack;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 * @说明
 * 聊天详情界面聊天记录
 */
public class ChatHistoryActivity extends MyBaseActivity implements
		View.OnClickListener, DataCallBack {
	@ViewInject(id = R.id.jmui_return_btn)
	ImageButton returnButton;
	@ViewInject(id = R.id.jmui_title)
	TextView titleText;
	@ViewInject(id = R.id.jmui_chat_list)
	DropDownListView chatListView;
	@ViewInject(id = R.id.ll_paging)
	LinearLayout pagingLayout;
	@ViewInject(id = R.id.btn_lastpage)
	Button lastPageButton;
	@ViewInject(id = R.id.ll_lastpage)
	LinearLayout lastPageLayout;
	@ViewInject(id = R.id.btn_nextpage)
	Button nextPageButton;
	@ViewInject(id = R.id.ll_nextpage)
	LinearLayout nextPageLayout;
	@ViewInject(id = R.id.btn_firstpage)
	Button firstPageButton;
	@ViewInject(id = R.id.ll_firstpage)
	LinearLayout firstPageLayout;
	@ViewInject(id = R.id.btn_endpage)
	Button endPageButton;
	@ViewInject(id = R.id.ll_endpage)
	LinearLayout endPageLayout;
	@ViewInject(id = R.id.ll_search_edit)
	LinearLayout searchLayout;

	public OaApplication app;

	private String targetId; // 接收消息用户的id
	private String fpId; // 消息发布id
	/**
	 * Zero means a single chat. Any other value sends every request to the group methods with this
	 * id.
	 */
	private long mGroupId;

	private MyReceiver mReceiver;
	private HistoryAdapter mChatAdapter;
	private ChatHistoryHttp requester;
	private SharedPreferences prefs;
	private String userKey;
	private List<MessageBean> messages = new ArrayList<MessageBean>();
	/**
	 * Both start at 0 and are set from the first successful response. Until then all paging
	 * controls stay disabled.
	 */
	private int currentPage = 0;
	private int pages = 0;
	/**
	 * Kept across responses and sent only with group page requests. The first load sends an empty
	 * value.
	 */
	private String maxid = "";
	private String pageFlag;
	private static final String TAG = "ChatHistoryActivity";
	/**
	 * Name of the last paging control pressed. The callback reads it only when a response has no
	 * pages value.
	 */
	private String action = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);

		Log.d(TAG, "onCreate");
		// initData sets visibility on the injected layouts and creates the adapter that initViews
		// attaches to the list, so it must run first.
		initData();
		initViews();

		loadHistory();
	}

	/**
	 * Clears the shown messages before requesting. 17741615 tags list requests and 17781606 tags
	 * FrontBack requests. The list request sends an empty maxid and page, and the callback then
	 * takes the returned page count as both total and current page.
	 */
	private void loadHistory() {
		messages.clear();
		mChatAdapter.notifyDataSetChanged();
		progressHandler.sendEmptyMessage(1);
		if (pageFlag.equals("ChatDetailActivity")) {
			if (mGroupId != 0) {
				requester.getGroupList(
						17741615,
						app.getBASE_URL3(),
						String.valueOf(mGroupId), "", "", userKey);
			} else {
				requester.getSingleList(
						17741615,
						app.getBASE_URL3(),
						prefs.getString("username", ""),
						targetId, "", userKey);
			}
		} else {
			if (mGroupId != 0) {
				requester.getGroupFrontBack(
						17781606,
						app.getBASE_URL3(),
						fpId, userKey);
			} else {
				requester.getSingleFrontBack(
						17781606,
						app.getBASE_URL3(),
						fpId, userKey);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches registerHeadsetReceiver, which initViews calls during onCreate.
		unregisterReceiver(mReceiver);
		
		mChatAdapter.stopDownload();
		mChatAdapter.releaseMediaPlayer();
		Log.d(TAG, "onDestroy");
	}

	private void initData() {
		Intent intent = getIntent();
		pageFlag = intent.getStringExtra("pageFlag");
		mGroupId = intent.getLongExtra("mGroupId", 0);
		Log.d(TAG, "mGroupId:" + mGroupId);

		// The pageFlag extra is required; if it is missing, equals is called on null and throws.
		if (pageFlag.equals("ChatDetailActivity")) {
			targetId = intent.getStringExtra("targetid");
			Log.d(TAG, "targetid:" + targetId);

			searchLayout.setVisibility(View.VISIBLE);
			pagingLayout.setVisibility(View.VISIBLE);
		} else {
			fpId = intent.getStringExtra("fpid");
			searchLayout.setVisibility(View.GONE);
			pagingLayout.setVisibility(View.GONE);
		}
		app = (OaApplication) getApplication();
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		requester = new ChatHistoryHttp(this);
		// This value is sent as the last argument of every request.
		userKey = getVersionName(this);
		mChatAdapter = new HistoryAdapter(this, messages, dp50);
	}

	/**
	 * 注册耳机广播接收器,监测手机耳机插入拔出广播
	 */
	private void registerHeadsetReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(mReceiver, filter);
	}

	private void initViews() {
		registerHeadsetReceiver();
		
		firstPageLayout.setOnClickListener(this);
		lastPageLayout.setOnClickListener(this);
		nextPageLayout.setOnClickListener(this);
		endPageLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		// All four paging controls start disabled. updatePagingButtons enables them based on the
		// first successful response.
		nextPageLayout.setClickable(false);
		endPageLayout.setClickable(false);
		lastPageLayout.setClickable(false);
		firstPageLayout.setClickable(false);
		returnButton.setOnClickListener(this);

		chatListView.setAdapter(mChatAdapter);
	}

	@Override
	public void onCallBackSuccessed(int requestCode, String result) {
		Log.d(TAG, result);
		progressHandler.sendEmptyMessage(0);
		// Both request codes return a MessageListBean; responses with any other code are ignored.
		if (requestCode == 17741615 || requestCode == 17781606) {
			MessageListBean listBean = JSON
					.parseObject(result, MessageListBean.class);

			// Only ret "1001" counts as success. Any other value shows retyy as a toast and leaves
			// the list and page state as they were.
			if (listBean.getRet().equals("1001")) {
				String max = listBean.getPages();
				String maxid1 = listBean.getMaxid();
				// maxid is overwritten only when present, so a response without it keeps the
				// earlier id for later group page requests.
				if (!TextUtils.isEmpty(maxid1)) {
					maxid = maxid1;
				}
				if (!TextUtils.isEmpty(max)) {
					// When pages is present, the total and current page both take it, so the view
					// shows the last page (for example, "5" gives 5/5). A non-numeric value makes
					// Integer.valueOf throw.
					pages = Integer.valueOf(max);
					currentPage = Integer.valueOf(max);
				} else {
					// Without pages, currentPage follows the recorded action, kept within
					// 1..pages. For example, with 5 pages on page 3, nextpage gives 4 and lastpage
					// gives 2.
					if (action.equals("lastpage")) {
						if (currentPage > 1) {
							currentPage = currentPage - 1;
						}
					} else if (action.equals("nextpage")) {
						if (currentPage < pages) {
							currentPage = currentPage + 1;
						}
					} else if (action.equals("firstpage")) {
						currentPage = 1;
					} else if (action.equals("endpage")) {
						currentPage = pages;
					}
				}

				updatePagingButtons();

				// Only list responses update the title counter, for example the chat_record text
				// followed by "(2/5)".
				if (requestCode == 17741615) {
					titleText.setText(getString(R.string.chat_record) + "("
							+ currentPage + "/" + pages + ")");
				}

				// Each page replaces the previous messages instead of being added to them.
				messages.clear();
				messages.addAll(listBean.getData());
				mChatAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onCallBackFailed(int requestCode) {
		// On failure only the progress message is sent. Messages, page numbers and action stay as
		// they were until the next click overwrites action.
		progressHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every paging case sets action before requesting, because the response handler depends on
		// it. At the first or last page a toast is shown instead of a request.
		switch (v.getId()) {
		case R.id.ll_firstpage:
			action = "firstpage";
			if (currentPage == 1) {
				Toast.makeText(this, R.string.is_page_one, Toast.LENGTH_SHORT)
						.show();
			} else {
				loadPage("1");
			}
			break;
		case R.id.ll_endpage:
			action = "endpage";
			if (currentPage == pages) {
				Toast.makeText(this, R.string.is_last_page, Toast.LENGTH_SHORT)
						.show();
			} else {
				loadPage(String.valueOf(pages));
			}
			break;
		case R.id.ll_nextpage:
			action = "nextpage";
			if (currentPage == pages) {
				Toast.makeText(this, R.string.is_last_page, Toast.LENGTH_SHORT)
						.show();
			} else {
				// For example, on page 2 of 5 this requests page "3".
				loadPage(String.valueOf(currentPage + 1));
			}
			break;
		case R.id.ll_lastpage:
			action = "lastpage";
			if (currentPage == 1) {
				Toast.makeText(this, R.string.is_page_one, Toast.LENGTH_SHORT)
						.show();
			} else {
				loadPage(String.valueOf(currentPage - 1));
			}
			break;
		case R.id.ll_search_edit:
			// targetId is set only in the ChatDetailActivity mode, the only mode where this search
			// layout is visible.
			intent = new Intent();
			intent.putExtra("targetid", targetId);
			intent.putExtra("mGroupId", mGroupId);
			intent.setClass(this, ChatSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.jmui_return_btn:
			finish();
			break;
		}
	}

	/**
	 * The page number is sent as a string. Group requests add the latest maxid, and single
	 * requests send the stored username and targetId instead. Results arrive under code 17741615,
	 * so the title counter updates.
	 */
	private void loadPage(String page) {
		progressHandler.sendEmptyMessage(1);
		if (mGroupId != 0) {
			requester.getGroupList(
					17741615,
					app.getBASE_URL3(),
					String.valueOf(mGroupId),
					maxid, page, userKey);
		} else {
			requester.getSingleList(
					17741615,
					app.getBASE_URL3(),
					prefs.getString("username", ""),
					targetId, page, userKey);
		}
	}

	/**
	 * The two checks are independent: next and last turn off at currentPage == pages, and previous
	 * and first turn off at currentPage == 1. On a single page (1/1) all four are off. The button
	 * images switch between the _on and _off drawables to match.
	 */
	private void updatePagingButtons() {
		Log.d(TAG, "按钮样式控制currentPage：" + currentPage);
		Log.d(TAG, "按钮样式控制pages：" + pages);

		if (currentPage == pages) {
			nextPageLayout.setClickable(false);
			endPageLayout.setClickable(false);
			nextPageButton.setBackgroundResource(R.drawable.a_nextpage_off);
			endPageButton.setBackgroundResource(R.drawable.a_endpage_off);
		} else {
			nextPageLayout.setClickable(true);
			endPageLayout.setClickable(true);
			nextPageButton.setBackgroundResource(R.drawable.a_nextpage_on);
			endPageButton.setBackgroundResource(R.drawable.a_endpage_on);
		}

		if (currentPage == 1) {
			lastPageLayout.setClickable(false);
			firstPageLayout.setClickable(false);
			lastPageButton.setBackgroundResource(R.drawable.a_lastpage_off);
			firstPageButton.setBackgroundResource(R.drawable.a_homepage_off);
		} else {
			lastPageLayout.setClickable(true);
			firstPageLayout.setClickable(true);
			lastPageButton.setBackgroundResource(R.drawable.a_lastpage_on);
			firstPageButton.setBackgroundResource(R.drawable.a_homepage_on);
		}
	}
}

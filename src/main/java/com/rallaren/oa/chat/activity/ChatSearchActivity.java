/*
 * Searches chat history for a keyword through ChatHistoryHttp and lists the matches as
 * "sender：text" lines. A click on the search button builds a group or single-chat request from the
 * intent extras. The reply arrives on the DataCallBack methods, which hide the progress indicator,
 * parse the JSON and refill the list in place. The adapter is bound to the results list, so
 * results must be changed in place, not replaced.
 */
package com.rallaren.oa.chat.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.bean.MessageBean;
import com.rallaren.oa.chat.bean.MessageListBean;
import com.rallaren.oa.http.chat.ChatHistoryHttp;
import com.rallaren.oa.utils.DataCallBack;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 搜索聊天记录：单聊按 targetid，群聊按 mGroupId 查关键字
 */
public class ChatSearchActivity extends MyBaseActivity implements View.OnClickListener, DataCallBack {

	@ViewInject(id = R.id.et_chat_search)
	EditText searchEdit;
	@ViewInject(id = R.id.btn_chat_search)
	Button searchButton;
	@ViewInject(id = R.id.lv_chat_search)
	ListView resultList;

	private ChatHistoryHttp requester;
	/**
	 * Backing list of the adapter. Rows are rebuilt here and then announced with
	 * notifyDataSetChanged.
	 */
	private List<String> results = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_search);
		requester = new ChatHistoryHttp(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, results);
		resultList.setAdapter(adapter);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keyword = searchEdit.getText().toString().trim();
		// A blank or whitespace-only keyword sends nothing and shows no progress.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// Message 1 here is paired with message 0 in both callbacks, so every request that starts
		// the indicator also ends it, on success or on failure.
		progressHandler.sendEmptyMessage(1);
		String baseUrl = ((OaApplication) getApplication()).getBASE_URL3();
		long groupId = getIntent().getLongExtra("mGroupId", 0);
		// A non-zero "mGroupId" selects the group search. Otherwise the single-chat search uses
		// the stored "username" (empty if never saved) and the "targetid" extra.
		if (groupId != 0) {
			requester.findGroupList(17751615, baseUrl, String.valueOf(groupId), "", "1", getVersionName(this), keyword);
		} else {
			SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
			requester.findSingleList(17751615, baseUrl, prefs.getString("username", ""),
					getIntent().getStringExtra("targetid"), "1", getVersionName(this), keyword);
		}
	}

	@Override
	public void onCallBackSuccessed(int requestCode, String result) {
		progressHandler.sendEmptyMessage(0);
		MessageListBean listBean = JSON.parseObject(result, MessageListBean.class);
		// Any ret other than "1001" shows retyy as a toast and leaves the previous results on
		// screen.
		if (!"1001".equals(listBean.getRet())) {
			Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared in place so the adapter, which holds this same list, sees the new rows.
		results.clear();
		for (MessageBean message : listBean.getData()) {
			results.add(message.getFromname() + "：" + message.getText());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCallBackFailed(int requestCode) {
		progressHandler.sendEmptyMessage(0);
	}
}

/*
 * Shows a filterable list of rooms, lets the user narrow it by louqu and then louhao through
 * picker dialogs, and lets a permitted user publish a notice. onCreate sets up the request client,
 * the views and the first unfiltered load. Every request goes through the shared ApartmentRequest,
 * sends progress message 1 first, and comes back through onSuccess or onFailure, which send
 * message 0 and branch on the request code. The rooms list is shared with the adapter and is
 * cleared before each room request, because onSuccess only appends to it. selectedLouqu and
 * selectedLouhao carry the filter from the picker callbacks to reloadRooms, and onRestart reruns
 * the search with them.
 */
package com.rallaren.oa.activity.app.room;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.RoomAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.room.LouhaoBean;
import com.rallaren.oa.bean.app.room.LouhaoListBean;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.rallaren.oa.bean.app.room.RoomListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.ApartmentRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class RoomListActivity extends MyBaseActivity implements CodeTable,
		ResultCallback, DefaultTitleView.OnRightButtonClickListener {

	private static final String TAG = "RoomListActivity";

	private Context context;

	private ApartmentRequest httpClient;
	/**
	 * Each dialog is rebuilt every time it is shown; these fields let the anonymous click handlers
	 * dismiss the instance that was just created.
	 */
	private Dialog confirmDialog, noticeDialog, pickerDialog;
	private OaApplication application;

	@ViewInject(click = "onClick", id = R.id.btn_back)
	ImageButton backButton;
	@ViewInject(click = "onClick", id = R.id.btn_myroom)
	LinearLayout myRoomButton;
	@ViewInject(click = "onClick", id = R.id.btn_info)
	LinearLayout infoButton;
	@ViewInject(click = "onClick", id = R.id.louqu_btn)
	LinearLayout louquButton;
	@ViewInject(click = "onClick", id = R.id.louhao_btn)
	LinearLayout louhaoButton;
	@ViewInject(id = R.id.lv_room)
	ListView roomList;
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id = R.id.tv_null)
	TextView emptyView;
	@ViewInject(id = R.id.tv_louqu)
	TextView louquView;
	@ViewInject(id = R.id.tv_louhao)
	TextView louhaoView;
	
	/**
	 * Assigned after the notice dialog is built and read by that dialog's commit handler, which
	 * can only run on a later click.
	 */
	private EditText noticeInput;
	private RoomAdapter roomAdapter;
	/**
	 * "全部" is the no-filter value for both selections. It is also the first row of each picker
	 * list, so picking that row resets the filter.
	 */
	private String selectedLouqu = "全部", selectedLouhao = "全部";
	/**
	 * Each picker row is a map whose "text" entry is both the label shown and the value sent as
	 * the filter.
	 */
	private List<Map<String, String>> louquList = new ArrayList<Map<String, String>>();
	/**
	 * Stays empty until a louqu is picked and its building list arrives; onClick uses the empty
	 * state to refuse the louhao picker.
	 */
	private List<Map<String, String>> louhaoList = new ArrayList<Map<String, String>>();
	private List<RoomBean> rooms = new ArrayList<RoomBean>();
	/**
	 * Count string from the last room response; it is parsed as an integer before the user's own
	 * room is opened.
	 */
	private String myRoomCount;
	/**
	 * True only until the first onRestart, so the automatic jump to the user's room happens only
	 * for responses that arrive before the user first comes back here.
	 */
	private boolean firstLoad = true;

	private void showPublishConfirm(final String content) {
		confirmDialog = DialogHelper.createTitleDialog(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.jmui_cancel_btn:
							confirmDialog.dismiss();
							break;
						case R.id.jmui_commit_btn:
							// The request is asynchronous, so the result appears later as a toast
							// from onSuccess.
							publishNotice(content);
							confirmDialog.dismiss();
							break;
						}
					}
				}, "确定发布通知？");
		Window window = confirmDialog.getWindow();
		// Width is 80% of screenWidth, truncated to int (for example 1080 becomes 864), and the
		// height wraps the content.
		window.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		confirmDialog.show();
	}

	/**
	 * Unfiltered first load. Its request code is the only one whose response can reveal the notice
	 * button.
	 */
	private void loadRooms() {
		rooms.clear();
		progressHandler.sendEmptyMessage(1);
		httpClient.listRooms(178241501, application.getLoginUserId());
	}

	/**
	 * Fetches the buildings for the picked louqu. The old entries are cleared first because
	 * onSuccess appends to this list.
	 */
	private void loadLouhaoList(String louquId) {
		progressHandler.sendEmptyMessage(1);
		louhaoList.clear();
		httpClient.listBuildingNumbers(17619220, application.getLoginUserId(),
				louquId);
	}

	private void initData() {
		httpClient = new ApartmentRequest(this);
		application = (OaApplication) getApplication();
	}

	/**
	 * Builds the louqu rows: "全部" first, then two string resources. It is called once from
	 * initViews, and each call appends three more rows.
	 */
	private void initLouquData() {
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("text", "全部");
		louquList.add(map0);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", getString(R.string.room_louqu1));
		louquList.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("text", getString(R.string.room_louqu2));
		louquList.add(map2);
	}

	private void initViews() {
		// The right-hand notice button starts hidden; onSuccess shows it only when the response
		// flag is "1".
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.ygfw_gygl);
		titleBar.setRightTitle("发通知");
		titleBar.setOnRightButtonClickListener(this);
		emptyView.setVisibility(View.GONE);
		initLouquData();
		roomList.setOnItemClickListener(new RoomItemClickListener());
		// The adapter wraps this same rooms instance, so clearing or appending to rooms and then
		// calling notifyDataSetChanged updates the list. Assigning a new list to rooms would
		// detach it from the adapter.
		roomAdapter = new RoomAdapter(this, rooms);
		roomList.setAdapter(roomAdapter);
	}

	private void publishNotice(String content) {
		progressHandler.sendEmptyMessage(1);
		httpClient.setNotice(223161506, content);
	}

	/**
	 * Filtered search with the current selections. Unlike loadRooms, it empties the visible list
	 * and hides the empty message at once, so stale rows and messages do not remain while the
	 * request is pending.
	 */
	private void reloadRooms() {
		rooms.clear();
		roomAdapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		progressHandler.sendEmptyMessage(1);
		httpClient.searchRooms(178241555, application.getLoginUserId(),
				selectedLouqu, selectedLouhao);
	}

	private void showNoticeDialog() {
		noticeDialog = DialogHelper
				.createEditTextDialogWithButtons(
						this,
						"请输入通知内容",
						"",
						"取消",
						"发布",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.btn_commit:
									String content = noticeInput.getText()
											.toString();
									// Both checks return before the dismiss, so the dialog stays
									// open for editing. For example, a 101-character text only
									// shows the length toast.
									if (TextUtils.isEmpty(content)) {
										ToastUtils.showShortToast(RoomListActivity.this, "请输入通知内容");
										return;
									}
									if (content.length() > 100) {
										ToastUtils.showShortToast(RoomListActivity.this, "通知内容不能超过100字");
										return;
									}
									// The content is passed by value, so dismissing the notice
									// dialog afterwards does not lose it.
									showPublishConfirm(content);
									noticeDialog.dismiss();
									break;
								case R.id.btn_cancel:
									noticeDialog.dismiss();
									break;
								}
							}
						});
		Window window = noticeDialog.getWindow();
		window.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		noticeDialog.show();
		noticeInput = (EditText) noticeDialog.findViewById(R.id.et_content);
		noticeInput.requestFocus();
	}

	/**
	 * type is "louqu" or "louhao". It picks the list and title that are shown, and the branch that
	 * runs when a row is clicked.
	 */
	private void showPicker(final String type) {

		final AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type.equals("louqu")) {
					// Picking a louqu always resets louhao to "全部", because the buildings already
					// loaded belong to the previous louqu.
					selectedLouqu = louquList.get(position).get("text");
					louhaoView.setText(R.string.roomlist_tv_louhao);
					selectedLouhao = "全部";
					// For "全部" the building list is cleared, which disables the louhao picker, and
					// the search runs at once. Otherwise the search waits until the building list
					// arrives, where onSuccess calls reloadRooms.
					if (selectedLouqu.equals("全部")) {
						louquView.setText(R.string.roomlist_tv_louqu);
						louhaoList.clear();
						reloadRooms();
					} else {
						louquView.setText(selectedLouqu);
						loadLouhaoList(selectedLouqu);
					}
				} else {
					// position indexes louhaoList directly; this holds because the dialog shows a
					// copy in the same order.
					selectedLouhao = louhaoList.get(position).get("text");
					if (selectedLouhao.equals("全部")) {
						louhaoView.setText(R.string.roomlist_tv_louhao);
					} else {
						louhaoView.setText(selectedLouhao);
					}
					reloadRooms();
				}
				pickerDialog.dismiss();
			}
		};
		String title = getString(R.string.roomlist_tv_louqu);
		// The dialog gets its own copy of the list; row positions still match the source list
		// because the copy keeps its order.
		ArrayList<Map<String, String>> strs = new ArrayList<Map<String, String>>(
				louquList);
		if (type.equals("louhao")) {
			title = getString(R.string.roomlist_tv_louhao);
			strs = new ArrayList<Map<String, String>>(louhaoList);
		}
		pickerDialog = DialogHelper.createSearchSourceDialog(this, title, strs,
				clickListener);
		Window window = pickerDialog.getWindow();
		window.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		pickerDialog.show();
	}

	@Override
	public void OnRightButtonClick(View v) {
		showNoticeDialog();
	}

	@Override
	public void onSuccess(int requestCode, String json) {
		LogUtils.debugWithTag(TAG, json);
		progressHandler.sendEmptyMessage(0);
		// Both room request codes share one parser and differ only in the title-bar check below.
		switch (requestCode) {
		case 178241501:
		case 178241555:
			RoomListBean roomListBean = JSON.parseObject(json,
					RoomListBean.class);
			String ret = roomListBean.getRet();
			// On "1001" the data is appended; rooms was already cleared when the request was sent.
			if (ret.equals("1001")) {
				rooms.addAll(roomListBean.getData());
				roomAdapter.notifyDataSetChanged();
				myRoomCount = roomListBean.getMyfjs();
				// Only the unfiltered first load can reveal the notice button; filtered searches
				// leave the title bar as it is.
				if (requestCode == 178241501) {
					String flag = roomListBean.getFtzqx();
					if (flag.equals("1")) {
						titleBar.initViewsVisible(true, true, false, true);
					}
				}
				// With a count such as "2" while firstLoad is true, the user's room opens
				// automatically. Once onRestart has cleared firstLoad, returning here never
				// reopens it.
				if (firstLoad && Integer.valueOf(myRoomCount) > 0) {
					MyRoomDetailActivity.start(this);
				}
			} else if (ret.equals("1002")) {
				// On "1002" only the server's retyy text is shown, and the list stays empty.
				ToastUtils.showShortToast(this, roomListBean.getRetyy());
			} else if (ret.equals("1004")) {
				// On "1004" the count is still recorded, so the "my room" button works, and the
				// server's message fills the empty view.
				myRoomCount = roomListBean.getMyfjs();
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(roomListBean.getRetyy());
			}
			break;
		case 17619220:
			LouhaoListBean louhaoListBean = JSON.parseObject(json,
					LouhaoListBean.class);
			// Rebuilds the louhao rows with "全部" first and one row per building, then searches
			// with louhao already reset to "全部".
			if (louhaoListBean.getRet().equals("1001")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("text", "全部");
				louhaoList.add(map);
				for (LouhaoBean louhao : louhaoListBean.getData()) {
					Map<String, String> louhaoMap = new HashMap<String, String>();
					louhaoMap.put("text", louhao.getLouhao());
					louhaoList.add(louhaoMap);
				}
				reloadRooms();
			}
			break;
		case 223161506:
			HttpResultBean resultBean = JSON.parseObject(json,
					HttpResultBean.class);
			// The server's retyy is shown whatever ret holds.
			ToastUtils.showShortToast(this, resultBean.getRetyy());
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		// Hides the progress indicator for any failed request. The lists stay as they were set
		// before the request, so after a failed building request louhaoList stays empty and the
		// louhao picker stays refused.
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
		progressHandler.sendEmptyMessage(0);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_myroom:
			// The isEmpty check covers clicks that arrive before any room response has set the
			// count.
			if (!TextUtils.isEmpty(myRoomCount) && Integer.valueOf(myRoomCount) > 0) {
				MyRoomDetailActivity.start(this);
			} else {
				ToastUtils.showShortToast(this, "您还没有预订房间");
			}
			break;
		case R.id.btn_info:
			Intent infoIntent = new Intent(this, MyWebView.class);
			infoIntent.putExtra("webview_title", getString(R.string.explain));
			// The page address carries LocaleUtils.getLanguage() as its la parameter.
			infoIntent
					.putExtra(
							"webview_url",
							"http://203.0.113.10:8095/MobileOfficeOA/apart/gyglyd.html?la="
									+ LocaleUtils
											.getLanguage());
			startActivity(infoIntent);
			break;
		case R.id.louqu_btn:
			showPicker("louqu");
			break;
		case R.id.louhao_btn:
			if (louhaoList.size() > 0) {
				showPicker("louhao");
			} else {
				Toast.makeText(this, R.string.select_louqu_alert,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_roomlist_temp);
		LogUtils.debugWithTag(TAG, "onCreate");
		initData();
		initViews();
		loadRooms();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// firstLoad is cleared before the reload, so the auto-jump in onSuccess cannot fire when
		// the user returns, for example from MyRoomDetailActivity.
		firstLoad = false;
		reloadRooms();
	}

	private class RoomItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes rooms directly because the adapter is backed by the same list; the
			// room's hid goes to RoomDetailActivity as "onclick_hid".
			String hid = rooms.get(position).getHid();
			LogUtils.debugWithTag(TAG, "点击事件的hid==" + hid);
			Intent intent = new Intent(RoomListActivity.this,
					RoomDetailActivity.class);
			intent.putExtra("onclick_hid", hid);
			startActivity(intent);
		}
	}

}

/*
 * Lists bookable rooms and filters them by area and building. onCreate builds the views and two
 * popup lists, then requests the full room list. Every request goes through roomHttp, and its
 * answer arrives in onCallBackSuccessed or onCallBackFailed, told apart by the integer tag passed
 * with it. Choosing an area either resets the filters and searches at once, or first fetches that
 * area's buildings and searches when they arrive. The lists listMap and louhaoData back the room
 * and building adapters, so each change to them is followed by notifyDataSetChanged.
 */
package com.rallaren.oa.activity.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.LouhaoAdapter;
import com.rallaren.oa.adapter.LouquAdapter;
import com.rallaren.oa.adapter.RoomAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.room.LouhaoBean;
import com.rallaren.oa.bean.app.room.LouhaoListBean;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.rallaren.oa.bean.app.room.RoomListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.RoomHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.List;

public class RoomListActivity extends MyBaseActivity implements
		DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, HttpConstants,
		DataCallBack {
	private static final String TAG = "RoomListActivity";
	/**
	 * Current area filter sent to findRoom; "全部" means no area is chosen and is also the first
	 * popup entry.
	 */
	private String louqu = "全部";
	/**
	 * Current building filter; reset to "全部" whenever the area changes, so a building from another
	 * area is never sent with the new area.
	 */
	private String louhao = "全部";
	private DefaultTitleView vTitleBar;
	private TextView tv_louqu, tv_louhao, tv_null;
	private ListView lv_room;
	/**
	 * Rooms shown by roomAdapter; cleared before each search and filled only by a "1001" answer.
	 */
	private List<RoomBean> listMap = new ArrayList<RoomBean>();
	/**
	 * Buildings shown in the building popup; stays empty until a building request for a specific
	 * area succeeds.
	 */
	private List<LouhaoBean> louhaoData = new ArrayList<LouhaoBean>();
	private RoomHttp roomHttp;
	private RoomAdapter roomAdapter;
	private ListPopupWindow lpw_louqu;
	private LouquAdapter louquAdapter;
	private ArrayList<String> map_louqu;
	private Context mContext;
	private LoadDialog dialog;
	private OAApi oaapi;
	private LouhaoAdapter louhaoAdapter;
	private ListPopupWindow lpw_louhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_roomlist);
		LogUtil.d(TAG, "onCreate");
		initView();
		getData();
	}

	private void initView() {
		roomHttp = new RoomHttp(this);
		oaapi = (OAApi) getApplication();
		dialog = new LoadDialog(this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);

		tv_louqu = (TextView) findViewById(R.id.tv_louqu);
		tv_louhao = (TextView) findViewById(R.id.tv_louhao);
		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		lv_room = (ListView) findViewById(R.id.lv_room);
		tv_null = (TextView) findViewById(R.id.tv_null);
		vTitleBar.initViewsVisible(true, true, true, false);
		vTitleBar.setAppTitle("房间预订");
		vTitleBar.setRightIcon(R.drawable.btn_myroom);
		tv_null.setVisibility(View.GONE);

		initPopupWindow();

		tv_louqu.setOnClickListener(this);
		tv_louhao.setOnClickListener(this);
		vTitleBar.setOnRightButtonClickListener(this);
		lv_room.setOnItemClickListener(new RoomOnItemClickListener());

		roomAdapter = new RoomAdapter(this, listMap);
		lv_room.setAdapter(roomAdapter);
	}

	private void initPopupWindow() {
		mContext = this;

		map_louqu = new ArrayList<String>();
		map_louqu.add("全部");
		map_louqu.add("北区");
		map_louqu.add("南区");
		lpw_louqu = new ListPopupWindow(mContext);
		louquAdapter = new LouquAdapter(mContext, map_louqu);
		lpw_louqu.setAdapter(louquAdapter);
		lpw_louqu.setWidth(ListPopupWindow.WRAP_CONTENT);
		lpw_louqu.setHeight(ListPopupWindow.WRAP_CONTENT);
		lpw_louqu.setOnItemClickListener(new LouquOnItemClickListener());

		lpw_louhao = new ListPopupWindow(mContext);
		louhaoAdapter = new LouhaoAdapter(mContext, louhaoData);
		lpw_louhao.setAdapter(louhaoAdapter);
		lpw_louhao.setWidth(ListPopupWindow.WRAP_CONTENT);
		lpw_louhao.setHeight(ListPopupWindow.WRAP_CONTENT);
		lpw_louhao.setOnItemClickListener(new LouhaoOnItemClickListener());
	}

	private void getLouhao(String louqu) {
		// Message 1 is sent to progressHandler before every request, and message 0 on every
		// callback, whether it succeeds or fails.
		progressHandler.sendEmptyMessage(1);
		// Clearing before the request keeps the previous area's buildings out of the popup while
		// the new list loads.
		louhaoData.clear();
		louhaoAdapter.notifyDataSetChanged();
		// The tag 17619220 routes the answer to the building branch of onCallBackSuccessed, which
		// then runs the room search.
		roomHttp.getLouhao(17619220, oaapi.getBASE_URL3(), louqu);
	}

	private void getData() {
		listMap.clear();
		progressHandler.sendEmptyMessage(1);
		// Tag 178241501 shares the room-list branch of onCallBackSuccessed with the search tag.
		roomHttp.getRoomList(178241501, oaapi.getBASE_URL3());
	}

	/** 点击规则搜索房间 */
	private void searchRomm() {
		// Old results and the empty-result text are removed first, because a "1001" answer only
		// appends to listMap and a "1004" answer only shows that text.
		listMap.clear();
		roomAdapter.notifyDataSetChanged();
		tv_null.setVisibility(View.GONE);
		progressHandler.sendEmptyMessage(1);
		roomHttp.findRoom(178241555, oaapi.getBASE_URL3(),
				louqu, louhao);
	}

	public void errInfoDialog(String info) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(info);
		dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// Returning true for the back key consumes it; with setCancelable(false), the button is
		// the only way out, and it closes the whole screen.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/** 顶部点击 自己预定房间的地方 */
	@Override
	public void OnRightButtonClick(View v) {
		Intent intent = new Intent(this, MyRoomListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_louqu:
			lpw_louqu.setAnchorView(arg0);// 显示在指定view的下方
			lpw_louqu.show();
			break;
		case R.id.tv_louhao:

			// louhaoData is filled only after a successful building request, so an empty list
			// means no specific area is chosen yet, and a toast asks for one.
			if (louhaoData.size() > 0) {
				lpw_louhao.setAnchorView(arg0);// 显示在指定view的下方
				lpw_louhao.show();
			} else {
				Toast.makeText(this, "请选择楼区！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/** 点击事件 */
	private class RoomOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			String onclick_hid = listMap.get(arg2).getHid();
			LogUtil.d(TAG, "点击事件的hid==" + onclick_hid);
			Intent intent = new Intent(RoomListActivity.this,
					RoomDetailActivity.class);
			intent.putExtra("onclick_hid", onclick_hid);
			startActivity(intent);
		}
	}

	// 楼区筛选
	private class LouquOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Example: picking position 1 sets louqu to "北区", shows it on the label, resets louhao
			// to "全部" and requests that area's buildings; the search runs when they arrive.
			// Picking "全部" instead empties the building list and searches at once.
			louqu = map_louqu.get(arg2);
			tv_louhao.setText("选择楼号");
			louhao = "全部";
			if (louqu.equals("全部")) {
				tv_louqu.setText("选择楼区");
				louhaoData.clear();
				louhaoAdapter.notifyDataSetChanged();
				searchRomm();
			} else {
				tv_louqu.setText(louqu);
				getLouhao(louqu);
			}
			lpw_louqu.dismiss();
		}
	}

	// 楼号筛选
	private class LouhaoOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position 0 is the "全部" entry placed above the server's buildings, which searches the
			// whole area.
			louhao = louhaoData.get(arg2).getLouhao();
			if (louhao.equals("全部")) {
				tv_louhao.setText("选择楼号");
			} else {
				tv_louhao.setText(louhao);
			}
			searchRomm();
			lpw_louhao.dismiss();
		}
	}

	// 释放资源
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lpw_louqu.dismiss();
		lpw_louhao.dismiss();
	}

	/** 获取数据成功的回调 */
	@Override
	public void onCallBackSuccessed(int notify, String result) {
		LogUtil.d(TAG, result);
		progressHandler.sendEmptyMessage(0);
		if (notify == 17619220) {
			LouhaoListBean louhaoListb = JSON.parseObject(result,
					LouhaoListBean.class);
			if (louhaoListb.getRet().equals("1001")) {
				// A "全部" entry goes to position 0 ahead of the returned buildings so the building
				// filter can be dropped; searchRomm then runs with louhao still "全部".
				louhaoData.add(new LouhaoBean("全部"));
				louhaoData.addAll(louhaoListb.getData());
				louhaoAdapter.notifyDataSetChanged();
				searchRomm();
			}
		} else if (notify == 178241501 || notify == 178241555) {
			RoomListBean roomListb = JSON
					.parseObject(result, RoomListBean.class);
			String ret = roomListb.getRet();
			// "1001" appends the rooms, "1002" shows a dialog that closes the screen, and "1004"
			// shows the server's message in the empty view; any other code leaves the list
			// untouched.
			if (ret.equals("1001")) {
				listMap.addAll(roomListb.getData());
				roomAdapter.notifyDataSetChanged();
			} else if (ret.equals("1002")) {
				errInfoDialog(roomListb.getRetyy());
			} else if (ret.equals("1004")) {
				tv_null.setVisibility(View.VISIBLE);
				tv_null.setText(roomListb.getRetyy());
			}
		}
	}

	/** 获取数据失败的回调 */
	@Override
	public void onCallBackFailed(int notify) {
		// Only a toast is shown; lists and filters keep their current contents.
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		progressHandler.sendEmptyMessage(0);
	}

}

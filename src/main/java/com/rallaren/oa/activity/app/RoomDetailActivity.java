/*
 * Shows the details of one apartment room and lets the user book the whole room or a single bed.
 * The room id comes from the launching intent and is sent with request code 178241620;
 * onCallBackSuccessed tells the two responses apart by their codes. A detail response fills the
 * list and btnView decides which booking buttons appear. A booking button opens a confirmation
 * dialog that calls reservation (code 178251026). A successful booking stores the returned rid,
 * and its dialog then opens MyRoomDetailActivity with that id. Each request sends message 1 to
 * progressHandler, and each callback sends 0.
 */
package com.rallaren.oa.activity.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.room.BookResultBean;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.rallaren.oa.bean.app.room.RoomListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.RoomHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 公寓管理-房间详情
 */
public class RoomDetailActivity extends MyBaseActivity implements
		View.OnClickListener, HttpConstants, DataCallBack {
	private static final String TAG = "RoomDetailActivity";
	private ImageView iv_close;
	private ImageView roominfo_iv_icon;
	private ListView alv_roominfo;
	private Button btn_ydfj;
	private Button btn_ydcw;
	private OAApi oaapi;
	private RoomListBean roomListb;
	/**
	 * Backing list shared by reference with RoomDetailAdapter, so rows added here are what the
	 * list shows.
	 */
	private List<RoomBean> listMap = new ArrayList<RoomBean>();
	/**
	 * Room id from the "onclick_hid" extra; used by both the detail request and the booking
	 * request.
	 */
	private String hid;
	private RoomHttp roomHttp;
	private LoadDialog dialog;

	private RoomDetailAdapter roomDetailAdapter;
	private SharedPreferences sp;
	/**
	 * Booker id taken from the "config" preferences key "username", or "" when that key is absent.
	 */
	private String fnumber;
	/**
	 * Room id returned by a successful booking, passed on when the success dialog is confirmed.
	 */
	private String rid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_roomdetail);
		LogUtil.d(TAG, "onCreate");
		// getStringExtra gives null if the extra is missing; the value is passed to the requests
		// as is.
		hid = getIntent().getStringExtra("onclick_hid");
		initView();
		getData();
		// sp is assigned in initView, so this read must stay after it. fnumber is used only in
		// reservation, which runs only after a dialog confirmation.
		fnumber = sp.getString("username", "");
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		roomHttp = new RoomHttp(this);
		oaapi = (OAApi) getApplication();
		sp = getSharedPreferences("config", MODE_PRIVATE);
		dialog = new LoadDialog(this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);// 设置点击其它位置dialog不消失

		btn_ydfj = (Button) findViewById(R.id.btn_ydfj);
		btn_ydcw = (Button) findViewById(R.id.btn_ydcw);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		roominfo_iv_icon = (ImageView) findViewById(R.id.roominfo_iv_icon);
		alv_roominfo = (ListView) findViewById(R.id.alv_roominfo);

		// Both booking buttons start hidden; only btnView, after a detail response with ret
		// "1001", makes them visible.
		btn_ydfj.setVisibility(View.GONE);
		btn_ydcw.setVisibility(View.GONE);

		btn_ydfj.setOnClickListener(this);
		btn_ydcw.setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:// 关闭
			this.finish();
			break;
		case R.id.btn_ydcw:// 预订床位
			// The third argument labels the positive button, which only closes the dialog. The
			// fourth, "确定", labels the negative button, and that button starts the booking.
			myDiaolog("提示", "您确定要预订床位？", "取消", "确定", 2, "ydcw");
			break;
		case R.id.btn_ydfj:// 预订房间
			myDiaolog("提示", "您确定要预订整个房间？", "取消", "确定", 2, "ydfj");
			break;
		}
	}

	/**
	 * 网络请求-获取房间详情
	 * 178241620
	 */
	private void getData() {
		progressHandler.sendEmptyMessage(1);
		// The code 178241620 is how onCallBackSuccessed recognises this response.
		roomHttp.getRoomDetail(178241620, oaapi.getBASE_URL3(), hid);
	}

	/**
	 * 网络请求-提交预订
	 * 178251026
	 */
	private void reservation(String ydtype) {
		progressHandler.sendEmptyMessage(1);
		// ydtype is "1" for the whole room or "2" for a bed, as chosen by the dialog flag.
		roomHttp.bookRoom(178251026, oaapi.getBASE_URL3(), hid, fnumber, ydtype);
	}

	/**
	 * 设置显示按钮
	 */
	private void btnView() {
		// Only the first record decides; data must hold at least one entry or get(0) throws.
		String state = roomListb.getData().get(0).getState();
		String renshu = roomListb.getData().get(0).getRenshu();
		// Example: "未租" with renshu "1" shows only the whole-room button; "未租" with "2" shows
		// both; any other state, null included, shows only the bed button and the bed icon.
		if (state != null && state.equals("未租")) {// 未租
			if (renshu != null && renshu.equals("1")) {
				btn_ydfj.setVisibility(View.VISIBLE);
			} else {
				btn_ydfj.setVisibility(View.VISIBLE);
				btn_ydcw.setVisibility(View.VISIBLE);
			}
			roominfo_iv_icon.setImageResource(R.drawable.room_icon_house);
		} else {
			btn_ydcw.setVisibility(View.VISIBLE);
			roominfo_iv_icon.setImageResource(R.drawable.room_icon_bed);
		}
	}

	/**
	 * 
	 * @param mTitle
	 *            提示框标题
	 * @param mMessage
	 *            提示框内容
	 * @param mPositiveButton
	 *            普通按钮字样
	 * @param mNegativeButton
	 *            取消按钮字样
	 * @param num
	 *            显示按钮数目
	 * @param mFlag
	 *            标识
	 */
	private void myDiaolog(String mTitle, String mMessage,
			String mPositiveButton, String mNegativeButton, int num,
			final String mFlag) {
		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
				this);
		dialog.setTitle(mTitle);
		dialog.setMessage(mMessage);
		dialog.setPositiveButton(mPositiveButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// "commitSuccess" is the only flag the positive button acts on; for the
						// others it just closes the dialog.
						switch (mFlag) {
						case "commitSuccess":// 预订成功
							Intent intent = new Intent(RoomDetailActivity.this,
									MyRoomDetailActivity.class);
							intent.putExtra("onclick_hid", rid);
							startActivity(intent);
							finish();
							break;
						default:
							break;
						}
					}
				});
		// With num 1 the negative button is left out, so the empty label passed by the callers is
		// never used.
		if (num == 2) {
			dialog.setNegativeButton(mNegativeButton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							// "ydfj" maps to booking type "1" and "ydcw" to "2"; any other flag
							// only closes the dialog.
							switch (mFlag) {
							case "ydfj":// 预定房间
								reservation("1");
								break;
							case "ydcw":// 预定床位
								reservation("2");
								break;

							default:
								break;
							}
						}
					});
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The back key is consumed; with setCancelable(false) the dialog can only be
				// closed with one of its buttons.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		LogUtil.d(TAG, result);
		// The progress indicator is hidden before the response is parsed, for either request code.
		progressHandler.sendEmptyMessage(0);
		if (notify == 178241620) {
			roomListb = JSON.parseObject(result, RoomListBean.class);
			// "1001" is treated as success; any other ret shows the server text from getRetyy.
			if (roomListb.getRet().equals("1001")) {
				// Appends without clearing listMap; the detail request is sent only once, from
				// onCreate.
				listMap.addAll(roomListb.getData());
				roomDetailAdapter = new RoomDetailAdapter(RoomDetailActivity.this, listMap);
				alv_roominfo.setAdapter(roomDetailAdapter);
				btnView();
			} else {// 数据异常
				myDiaolog("提示", roomListb.getRetyy(), "返回", "", 1, "errInfo");
			}
		} else if (notify == 178251026) {
			BookResultBean bookResultb = JSON.parseObject(result,
					BookResultBean.class);
			if (bookResultb.getRet().equals("1001")) {// 预订成功
				// rid must be set before the dialog opens, because its positive button passes rid
				// to the next screen.
				rid = bookResultb.getRid();
				myDiaolog("提示", bookResultb.getRetyy(), "确定", "", 1,
						"commitSuccess");
			} else {// 预订失败
				myDiaolog("提示", bookResultb.getRetyy(), "返回", "", 1, "errInfo");
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		progressHandler.sendEmptyMessage(0);
		// Both request codes end here on failure and show the same network error dialog.
		myDiaolog("提示", getString(R.string.net_err), "返回", "", 1, "errInfo");// 网络请求失败
	}

	/**
	 * Listview适配器（为房间详情listview设置值）
	 * 
	 */
	class RoomDetailAdapter extends BaseAdapter {
		/**
		 * Keeps the caller's list, not a copy, so getCount follows listMap.
		 */
		private Context context;
		private List<RoomBean> roominfo_list;
		private LayoutInflater inflater;

		public RoomDetailAdapter(Context context, List<RoomBean> roominfo_list) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.roominfo_list = roominfo_list;
		}

		@Override
		public int getCount() {
			return roominfo_list.size();
		}

		@Override
		public Object getItem(int position) {
			return roominfo_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call; for a recycled row it is replaced by the one
			// stored in the row's tag.
			Viewholder1 holder1 = new Viewholder1();
			RoomBean roomb = roominfo_list.get(position);
			// A new row inflates the layout and caches its nine TextViews in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_roominfo,
						null);
				holder1.tv_louqu = (TextView) convertView
						.findViewById(R.id.tv_louqu);// 楼区
				holder1.tv_louhao = (TextView) convertView
						.findViewById(R.id.tv_louhao);// 楼号
				holder1.tv_fangjh = (TextView) convertView
						.findViewById(R.id.tv_fangjh);// 房间号
				holder1.tv_renshu = (TextView) convertView
						.findViewById(R.id.tv_renshu);// 人数
				holder1.tv_zuqi = (TextView) convertView
						.findViewById(R.id.tv_zuqi);// 租期
				holder1.tv_yuezufei = (TextView) convertView
						.findViewById(R.id.tv_yuezufei);// 月租
				holder1.tv_wuyefei = (TextView) convertView
						.findViewById(R.id.tv_wuyefei);// 物业费
				holder1.tv_qunuanfei = (TextView) convertView
						.findViewById(R.id.tv_qunuanfei);// 取暖费
				holder1.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);// 租住状态
				convertView.setTag(holder1);
			} else {
				holder1 = (Viewholder1) convertView.getTag();
			}
			holder1.tv_louqu.setText(roomb.getLouqu());
			holder1.tv_louhao.setText(roomb.getLouhao());
			holder1.tv_fangjh.setText(roomb.getFangjh());
			// Units are appended here: 人 after the head count and 元 after each of the three fees.
			holder1.tv_renshu.setText(roomb.getRenshu() + "人");
			holder1.tv_zuqi.setText(roomb.getZuqi());
			holder1.tv_yuezufei.setText(roomb.getYuezufei() + "元");
			holder1.tv_wuyefei.setText(roomb.getWuyefei() + "元");
			holder1.tv_qunuanfei.setText(roomb.getQunuanfei() + "元");
			holder1.tv_state.setText(roomb.getState());
			return convertView;
		}

		class Viewholder1 {
			TextView tv_louqu, tv_louhao, tv_fangjh, tv_renshu, tv_zuqi,
					tv_yuezufei, tv_wuyefei, tv_qunuanfei, tv_state;
		}
	}
}

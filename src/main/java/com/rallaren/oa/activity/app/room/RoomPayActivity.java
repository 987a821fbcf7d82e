/*
 * Lets the user pay for a room through the WeChat API. It shows the RoomBean passed in by start,
 * checks the entered amount, and after a confirmation dialog asks PayRequest to create an order. A
 * "1001" order response is copied into a WechatPayRequest and sent to WeChat. The result is then
 * checked by querying the order's trade number, which is triggered either by a PAY_BACK_ACTION
 * string posted on the EventBus or by the activity restarting. A "1001" query result sets
 * RESULT_OK and finishes, so the caller of start receives it; the EventBus registration made in
 * initHelpers is released in onDestroy.
 */
package com.rallaren.oa.activity.app.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.pay.OrderBean;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.rallaren.oa.utils.DecimalInputFilter;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.CustomRoundAngleImageView;
import com.rallaren.oa.view.DefaultTitleView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.config.CodeTable;
import app.office.request.PayRequest;

import app.wechat.sdk.open.model.WechatPayRequest;
import app.wechat.sdk.open.api.WechatApi;
import app.wechat.sdk.open.api.WechatApiFactory;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomPayActivity extends MyBaseActivity implements CodeTable,
		ResultCallback {
	/**
	 * When this string is posted on the EventBus, onEvent queries the order status; it is public
	 * so that other code can post it.
	 */
	public static final String PAY_BACK_ACTION = "room_pay_back";

	private static final String TAG = "RoomPayActivity";

	private PayRequest httpClient;
	private Dialog confirmDialog;
	private WechatApi wxApi;
	private SharedPreferences prefs;

	/**
	 * Last order response. Its trade number drives the status queries, and it stays null until an
	 * order response arrives.
	 */
	private OrderBean order;
	/**
	 * Amount accepted by onClick, held for the confirm handler that sends it.
	 */
	private String payAmount = "";
	private RoomBean room;
	
	@ViewInject(id = R.id.edit_pay_amount)
	EditText amountEdit;
	@ViewInject(id = R.id.edit_note)
	EditText noteEdit;
	@ViewInject(id = R.id.tv_number)
	TextView numberView;
	@ViewInject(id = R.id.tv_hflag)
	TextView hflagView;
	@ViewInject(id = R.id.tv_yuezu)
	TextView yuezuView;
	@ViewInject(id = R.id.name_show)
	TextView nameView;
	@ViewInject(id = R.id.tv_wuyefei)
	TextView wuyefeiView;

	@ViewInject(id = R.id.tv_qunuan)
	TextView qunuanView;
	@ViewInject(id = R.id.tv_yajin)
	TextView yajinView;
	@ViewInject(click = "onClick", id = R.id.pay_btn)
	TextView payButton;

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id = R.id.iv_icon)
	CustomRoundAngleImageView iconView;
	@ViewInject(id = R.id.tv_gender)
	TextView genderView;
	@ViewInject(id = R.id.tv_fanghao)
	TextView fanghaoView;

	/**
	 * Must run before bindRoomInfo, which reads prefs and room. Registering with EventBus here is
	 * what lets onEvent receive posts.
	 */
	private void initHelpers() {
		httpClient = new PayRequest(this, "http://203.0.113.10:8095/MobileOfficeOA/");
		prefs = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		wxApi = WechatApiFactory.createApi(this,
				"YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		EventBus.getDefault().register(this);
		// Null when the activity was not started with the "RoomBean" extra; bindRoomInfo then
		// binds nothing.
		room = (RoomBean) getIntent().getSerializableExtra("RoomBean");
	}

	private void bindRoomInfo() {
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle("交费");
		InputFilter[] filters = { new DecimalInputFilter() };
		amountEdit.setFilters(filters);
		if (room != null) {
			try {
				String iconUrl = room.getImage();
				if (TextUtils.isEmpty(iconUrl)) {
					// With no image URL the error drawable is loaded. Both the memory-cache read
					// and write are skipped.
					Picasso.get().load(R.drawable.icon_farm_error)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.icon_farm_error)
					.into(iconView);
				} else {
					Picasso.get().load(iconUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.error(R.drawable.icon_farm_error).into(iconView);
				}
				String gender = room.getSex();
				if (TextUtils.isEmpty(gender)) {
					genderView.setVisibility(View.GONE);
				} else {
					genderView.setVisibility(View.VISIBLE);
					genderView.setText(gender);
				}
				fanghaoView.setText(room.getFanghao());
				yuezuView.setText("¥" + room.getYuezufei() + "/");
				room.getRenshu();
				numberView.setText(room.getJrjian());
				wuyefeiView.setText("¥" + room.getWuyefei());
				qunuanView.setText("¥" + room.getQunuanfei());
				yajinView.setText("¥" + room.getYajin());
				hflagView.setText(room.getState());
				qunuanView.setText(room.getQunuanfei());
				// Shows userxm and username from the "config" preferences in the form
				// "userxm（username）", with empty strings for missing keys.
				nameView.setText(prefs.getString("userxm", "") + "（" + prefs.getString("username", "") + "）");
				// The pay button is made visible only after every field above has bound without an
				// exception.
				payButton.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// Views bound before the exception keep their values, and the pay button is not
				// shown.
				LogUtils.errorWithTag(TAG, e.toString());
				ToastUtils.showShortToast(this, "数据异常");
			}
		}
		
	}

	private void showPayConfirm() {
		confirmDialog = DialogHelper.createTitleDialog(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.jmui_cancel_btn:
							confirmDialog.cancel();
							break;
						case R.id.jmui_commit_btn:
							progressHandler.sendEmptyMessage(1);
							// The note is read again here, so edits made after pressing pay are
							// included. The amount is the one kept in payAmount.
							httpClient.createPayOrder(2092616498, "",
									payAmount, "1", "", noteEdit.getText().toString(),
									prefs.getString("username", ""),
									prefs.getString("userxm", ""), 
									room.getRid(),
									room.getHid(), "");
							confirmDialog.cancel();
							break;
						}
					}
				}, "确定要支付吗？");
		Window window = confirmDialog.getWindow();
		window.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		confirmDialog.show();
	}
	
	public static void start(Activity activity, RoomBean room, int requestCode) {
		Intent intent = new Intent(activity, RoomPayActivity.class);
		intent.putExtra("RoomBean", room);
		// Started for a result so that the RESULT_OK set after a confirmed payment reaches the
		// caller.
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onSuccess(int requestCode, String json) {
		progressHandler.sendEmptyMessage(0);

		switch (requestCode) {

		case 2092616498:

			// Kept in a field because later status queries need its trade number.
			order = JSON.parseObject(json, OrderBean.class);
			if (order.getRet().equals("1001")) {
				WechatPayRequest req = new WechatPayRequest();
				req.appId = "YOUR_WECHAT_APP_ID";
				// The signing fields are copied unchanged from the server's order; no signature is
				// computed here.
				req.partnerId = order.getPartnerId();
				req.prepayId = order.getPrepayId();
				req.nonceStr = order.getNonceStr();
				req.timeStamp = order.getTimeStamp();
				req.packageValue = order.getPackageValue();
				req.sign = order.getSign();
				req.extraData = "app data";
				wxApi.sendRequest(req);
			} else {
				Toast.makeText(this, R.string.get_orders_fail, Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case 188101122:

			OrderBean weixinOrder = JSON.parseObject(json,
					OrderBean.class);
			// "1001" counts as paid. Any other ret shows the server's retyy, and the user stays on
			// this screen.
			if (weixinOrder.getRet().equals("1001")) {
				Toast.makeText(this, R.string.pay_success, Toast.LENGTH_SHORT)
				.show();
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			} else {
				Toast.makeText(this, weixinOrder.getRetyy(), Toast.LENGTH_SHORT)
				.show();
			}
			break;
		}
	}

	@Override
	public void onFailure(int step) {
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this, R.string.net_err);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn:
			String note = noteEdit.getText().toString();
			String amountStr = amountEdit.getText().toString();
			// Empty input is rejected, and so are the exact strings "0", "0.0" and "0.00"; for
			// example "0.01" passes.
			if (TextUtils.isEmpty(amountStr)) {
				Toast.makeText(this, R.string.enter_amount, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (amountStr.equals("0.00") || amountStr.equals("0.0")
					|| amountStr.equals("0")) {
				Toast.makeText(this, R.string.amount_not_zero,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Checked before the confirmation dialog, so no order is created when WeChat payment
			// is unavailable.
			boolean isPaySupported = wxApi.isPaySupported();

			if (!isPaySupported) {
				Toast.makeText(this, "未检测手机可以支付的应用", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			payAmount = amountStr;
			showPayConfirm();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_pay);
		LogUtils.debugWithTag(TAG, "onCreate");
		initHelpers();
		bindRoomInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(String action) {
		LogUtils.debugWithTag(TAG, "微信支付回调");
		if (action.equals(PAY_BACK_ACTION)) {
			progressHandler.sendEmptyMessage(1);
			httpClient.queryWeixinOrder(188101122,
					order.getTradeno());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Whenever an order with a trade number exists, returning to this screen queries its
		// status again. This runs alongside the EventBus path, and each response is handled on its
		// own.
		if (order != null && order.getTradeno() != null) {
			progressHandler.sendEmptyMessage(1);
			httpClient.queryWeixinOrder(188101122,
					order.getTradeno());
		}
	}
}

/*
 * Drives an attendance sign-in screen with two modes, chosen by the "sign" extra: a tap either
 * requests one high-accuracy AMap location fix or opens the QR scan screen. A fix reaches
 * onLocationChanged, is forwarded through mHandler to the main thread, and is posted by
 * checkInData or checkOutData via initData. The server reply then plays a sound and reloads the
 * log, shows its error text, or opens a nearby-place picker. Results from the picker and the scan
 * screen come back through the "config" SharedPreferences and are read in onRestart, which sends
 * them on through overRange or initScanData. The commute field, set at tap time, is shared state
 * that decides which request and which sound follow.
 */
package com.amap.location.demo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.personcenter.mysetting.SignInRemindSettingList;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own location listener and as the title bar's right-button listener; both are
 * registered in onCreate.
 */
public class Hight_Accuracy_Activity extends MyBaseActivity implements
		AMapLocationListener, DefaultTitleView.OnRightButtonClickListener {
	private static final String TAG = "Hight_Accuracy_Activity";
	private DefaultTitleView vTitleBar;
	private LoadDialog dialog;
	private String fnumber;
	private double lng1, lat1;
	private OAApi oaapi;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private Button btn_listqiandao;
	/**
	 * Static, so every instance shares one client. Each initView creates a new client and replaces
	 * it, adding its header again.
	 */
	public static FinalHttp fh;
	private long time1, time2;
	/**
	 * Computed once when the instance is built. Used as fallback date and week text whenever a
	 * request fails, and shown until initCreateData succeeds.
	 */
	public String res1 = U.refreshTime(time1); // 获取时间
	public String res2 = U.weekTime(time2); // 获取星期
	/**
	 * Shared by all response callbacks: str and ret are overwritten by whichever reply is parsed
	 * last. sysinfo and dy keep the last values received from the log request.
	 */
	public static String str, ret, sysinfo, dy, Msg, time, week;// 获取系统时间、系统星期、服务器返回的消息
	private String mID;// 设备ID
	private String mtype;// 设备型号
	private SharedPreferences sp;// 配置存储
	private TextView tv_date, tv_week, tv_btn_checkin, tv_btn_checkout;// 时间文本对象
	/**
	 * Backs the log ListView. Long-press positions index into it and deleteSignLog removes from
	 * it, so its order must match what the adapter shows.
	 */
	private List<HashMap<String, String>> sign_log_list = new ArrayList<HashMap<String, String>>();// 签到记录列表
	private HashMap<String, String> sign_log_map = null;// 签到、外勤列表对象
	private List<HashMap<String, String>> sign_over_list = new ArrayList<HashMap<String, String>>();// 外勤列表
	private HashMap<String, String> sign_over_map = null;// 外勤列表对象
	private String sign_flag;// 签到入口标志
	/**
	 * selec_address and wqspeak are filled only in onRestart, from preferences written by the
	 * place picker, and are sent by overRangeCheck.
	 */
	private String address_list_item, selec_address, wqspeak;// 当前所有可选地点、选择的地点、外勤说明
	private String log_works, log_signtime, log_address, log_freason,
			log_sflag, log_frenumber, log_iid, log_nwq, log_wqspeak,
			log_qdtype;// 签到信息、原因、领导姓名工号、序号
	private String param;
	/**
	 * Written only in mHandler when a fix succeeds. Zeroed in onStop and onDestroy, so they hold
	 * no value once this screen is covered.
	 */
	private double lng_search = 0, lat_search = 0;// 获取到的经纬度
	/**
	 * commute holds "上班" for check-in or "下班" for check-out. Click handlers set it; mHandler,
	 * overRangeCheck and onRestart read it to choose the request and the sound.
	 */
	private String cityCode, commute;// 城市编号、上下班标志
	/**
	 * Cleared at the start of every initData and initScanData reply. Filled only by a "1003"
	 * reply, then handed to the place picker.
	 */
	private ArrayList<String> address_list = new ArrayList<String>();// 可选地点列表
	private ListView alv_sign_log;// 签到信息列表
	private String scan_commute, twocodeinfo;// 扫码返回的班次、扫码结果

	/**
	 * Order matters: initView must run first because every later step uses its views, the HTTP
	 * client and the account number. The same two buttons get location-based handlers for "ydqd"
	 * and scan handlers for "smqd"; any other flag leaves them without click listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.activity_app_sign);
		LogUtil.d(TAG, "onCreate");
		initView();
		// Device id and model go with every sign request as eqid and eqmodel.
		mID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		mtype = Build.MODEL.toString();
		LogUtil.d("Hight_Accuracy_Activity.this", "设备ID=" + mID + "  设备型号="
				+ mtype);// 获取设备的id 型号
		Intent intent = getIntent(); // 获取上个界面传下来的标志
		sign_flag = intent.getStringExtra("sign");
		// Local date and week are shown first and replaced by the server's values once
		// initCreateData succeeds.
		tv_date.setText(res1);// 把时间放到tv_date对象中
		tv_week.setText("星期" + res2);// 把星期放到tv_week对象中
		locationClient = new AMapLocationClient(this.getApplicationContext());// 初始化定位
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 关闭缓存机制
		locationOption.setLocationCacheEnable(false);
		// 设置为单次定位
		locationOption.setOnceLocation(true);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// Loads today's log using the account number read in initView.
		initCreateData();// 调用初始化创建数据的方法
		listqiandao();// 调用查看外勤模式的方法
		if (sign_flag.equals("ydqd")) {
			vTitleBar.setAppTitle("移动签到");
			checkIn(); // 调用签到方法
			checkOut();// 调用签退方法
		} else if (sign_flag.equals("smqd")) {
			vTitleBar.setAppTitle("扫码签到");
			scanCheckIn();// 调用扫码签到方法
			scanCheckOut();// 调用扫码签退方法
		}
		vTitleBar.setRightTitle("签到提醒");
		vTitleBar.setOnRightButtonClickListener(this);
	}

	/**
	 * 右按钮点击事件回调
	 */
	@Override
	public void OnRightButtonClick(View view) {
		Intent intent = new Intent(Hight_Accuracy_Activity.this,
				SignInRemindSettingList.class);
		startActivity(intent);
	}

	/**
	 * 接收到一个新的intent，此intent代表启动当前activity的一个请求。
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sign_flag = intent.getStringExtra("sign"); // 获取上个界面传下来的标志
		initCreateData();// 调用初始化创建数据的方法
		LogUtil.d(TAG, "刷新签到页面");
	}

	/**
	 * Builds the HTTP client whose header carries the version name encrypted with DESUtils. If
	 * encryption throws, the error is only printed and requests go out without that header. Also
	 * finds views and loads the stored account number.
	 */
	private void initView() {
		fh = new FinalHttp();
		try {
			fh.addHeader("fdata",
					(DESUtils.encryptAsDoNet(
							getVersionName(Hight_Accuracy_Activity.this),
							1)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		oaapi = (OAApi) getApplication();
		dialog = new LoadDialog(this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);
		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(true, true, false, true);
		btn_listqiandao = (Button) findViewById(R.id.btn_listqiandao);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_btn_checkin = (TextView) findViewById(R.id.tv_btn_checkin);
		tv_btn_checkout = (TextView) findViewById(R.id.tv_btn_checkout);
		alv_sign_log = (ListView) findViewById(R.id.alv_sign_log);
		// The same preferences file later supplies the picker and scan results read in onRestart
		// and cleared in onStop.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		fnumber = sp.getString("username", "");// 取出账号
		// Long press asks for confirmation before deleting. The positive button is labelled cancel
		// and only closes the dialog. The negative button, labelled delete, reads log_iid from
		// sign_log_list at the pressed position and posts it. Returning false leaves the long
		// press unconsumed.
		alv_sign_log.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					final int position, long id) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						Hight_Accuracy_Activity.this);
				dialog.setTitle("注意");
				dialog.setMessage("确定要删除此签到记录吗？");
				dialog.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.setNegativeButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								final String del_iid = (sign_log_list
										.get(position)).get("log_iid");
								LogUtil.d("del_iid", "del_iid=" + del_iid);
								AjaxParams ap = new AjaxParams();
								ap.put("iid", del_iid);
								deleteSignLog(position, ap);
							}
						});
				dialog.create().show();
				return false;
			}
		});
	}

	/**
	 * 定位参数
	 */
	private void initOption() {
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocation(true);
		locationOption.setInterval(2000L);
	}

	/**
	 * 定位结果回调
	 */
	public void onLocationChanged(AMapLocation loc) {
		if (null != loc) {
			if (0 == loc.getErrorCode()) {
				Message msg = mHandler.obtainMessage();
				msg.obj = loc;
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				Toast.makeText(
						this,
						"定位失败：请检查网络及GPS信号是否正常("
								+ loc.getErrorCode() + ")", Toast.LENGTH_LONG)
						.show();
				LogUtil.d(TAG, "定位失败...errorCode:" + loc.getErrorCode()
						+ ";ErrInfo:" + loc.getErrorInfo() + ";errorDetail:"
						+ loc.getLocationDetail() + ";");
				dialog.dismiss();
			}
		} else {
			Toast.makeText(this, "定位失败：请检查网络信号是否正常", Toast.LENGTH_LONG)
					.show();
			dialog.dismiss();
		}
	}

	/**
	 * Overrides dispatchMessage, so every message goes through this switch and handleMessage is
	 * never reached. Created on the main thread, so it runs there. Only what=1, a successful fix,
	 * is acted on.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// 定位完成
			case 1:
				AMapLocation loc = (AMapLocation) msg.obj;
				// 获取纬度 获取经度 获取城市代码
				lat_search = loc.getLatitude();// 获取到的纬度lat_search
				lng_search = loc.getLongitude();// 获取到的经度lng_search
				cityCode = loc.getCityCode();
				LogUtil.d("", "Hight_Accuracy_Activity" + "定位的lat_search="
						+ lat_search + "|" + "lng_search=" + lng_search + "|"
						+ "cityCode=" + cityCode);
				// commute is set in the same click handler that started location, and that handler
				// finishes before this queued message can run. If commute is neither value, the
				// fix is stored but nothing is sent.
				if (commute.equals("上班")) {
					checkInData();
				} else if (commute.equals("下班")) {
					checkOutData();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 查看外勤模式列表点击事件
	 */
	private void listqiandao() {
		btn_listqiandao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Hight_Accuracy_Activity.this,
						ListQianDaoActivity.class);// 得到当前Activity和下一个Activity
				startActivity(intent);
			}
		});

	}

	/**
	 * 扫码签到点击事件
	 */
	@SuppressLint("NewApi")
	private void scanCheckIn() {

		tv_btn_checkin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				commute = "上班";
				Intent intent = new Intent(Hight_Accuracy_Activity.this,
						CaptureActivity.class);
				intent.putExtra("commute", commute);// 将选择的签到方式放到意图中传递给二维码扫描界面
				intent.putExtra("scan", "scan_sign");// 将扫描签到的标志放到意图中传递给二维码扫描界面
				startActivity(intent);
			}
		});

	}

	/**
	 * 扫码签退点击事件
	 */
	@SuppressLint("NewApi")
	private void scanCheckOut() {
		tv_btn_checkout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commute = "下班";
				Intent intent = new Intent(Hight_Accuracy_Activity.this,
						CaptureActivity.class);
				intent.putExtra("commute", commute);
				intent.putExtra("scan", "scan_sign");// 将扫描签到的标志放到意图中传递给二维码扫描界面
				startActivity(intent);
			}
		});

	}

	/**
	 * 签到点击事件
	 */
	@SuppressLint("NewApi")
	private void checkIn() {

		tv_btn_checkin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isAllowMockLocation(Hight_Accuracy_Activity.this)){
					Toast.makeText(Hight_Accuracy_Activity.this, "定位失败，请关闭模拟定位！", Toast.LENGTH_LONG).show();
				}else{
					dialog.show();
					initOption();
					locationClient.setLocationOption(locationOption);
					// start定位
					locationClient.startLocation();
					commute = "上班";
				}
			}
		});

	}

	/**
	 * 签到定位获取数据
	 */
	private void checkInData() {
		locationClient.stopLocation();
		fnumber = sp.getString("username", "");// 取出账号
		LogUtil.d(getPackageName(), "签到的经纬度=" + lng_search + "   " + lat_search);
		LogUtil.d(TAG, "fnumber" + fnumber + "|" + "commute" + commute + "|"
				+ "lng_search" + lng_search + "|" + "lat_search" + lat_search);
		AjaxParams ap = new AjaxParams();
		ap.put("fnumber", fnumber);
		ap.put("commute", commute);
		ap.put("lng1", String.valueOf(lng_search));
		ap.put("lat1", String.valueOf(lat_search));
		ap.put("eqid", mID);
		ap.put("eqmodel", mtype.replaceAll(" ", ""));
		initData(ap, "up");
	}

	/**
	 * 签退点击事件
	 */
	@SuppressLint("NewApi")
	private void checkOut() {

		tv_btn_checkout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isAllowMockLocation(Hight_Accuracy_Activity.this)){
					Toast.makeText(Hight_Accuracy_Activity.this, "定位失败，请关闭模拟定位！", Toast.LENGTH_LONG).show();
				}else{
					dialog.show();
					initOption();
					locationClient.setLocationOption(locationOption);
					// start定位
					locationClient.startLocation();
					commute = "下班";
				}
			}
		});
	}

	/**
	 * 签退定位获取数据
	 */
	private void checkOutData() {
		locationClient.stopLocation();
		fnumber = sp.getString("username", "");// 取出账号
		LogUtil.d(getPackageName(), "签退的经纬度=" + lng_search + "   " + lat_search);
		AjaxParams ap = new AjaxParams();
		ap.put("fnumber", fnumber);
		ap.put("commute", commute);
		ap.put("lng1", String.valueOf(lng_search));
		ap.put("lat1", String.valueOf(lat_search));
		ap.put("eqid", mID);
		ap.put("eqmodel", mtype.replaceAll(" ", ""));
		initData(ap, "down");
	}

	/**
	 * 超出范围获取数据
	 */
	private void overRangeCheck() {
		fnumber = sp.getString("username", "");// 取出账号
		U.i("fnumber=" + fnumber + "|" + "commute=" + commute + "|"
				+ "address=" + selec_address);
		AjaxParams ap = new AjaxParams();
		ap.put("fnumber", fnumber);
		ap.put("commute", commute);
		ap.put("address", selec_address);// 从搜索通栏返回的数据
		ap.put("lng1", String.valueOf(lng1));
		ap.put("lat1", String.valueOf(lat1));
		ap.put("wqspeak", wqspeak);
		ap.put("eqid", mID);
		ap.put("eqmodel", mtype.replaceAll(" ", ""));
		String mFlag;
		if (commute.equals("上班")) {
			mFlag = "up";
		} else {
			mFlag = "down";
		}
		overRange(ap, mFlag);

	}

	/**
	 * 创建时候获取数据
	 */
	public void initCreateData() {
		final String params = String.format("fnumber=%s", fnumber);
		final String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=qiandao";
		AjaxParams ap = new AjaxParams();
		ap.put("fnumber", fnumber);
		LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
		LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
		try {
			fh.post(httpUrl, ap, new AjaxCallBack() {
				// 当发起请求之前
				public void onStart() {
					super.onStart();
					U.i("开始请求");
				}

				// 当加载内容时
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				// 当访问网络请求成功时，返回Json数据，在此方法中解析
				@Override
				public void onSuccess(Object result) {
					try {
						str = DESUtils.decryptDoNet((String) result, 1);
						LogUtil.d(TAG, str);
						JSONObject jsonObject = new JSONObject(str);
						ret = jsonObject.getString("ret");
						// Replies carry a "ret" code: "1002" carries display text in "retyy", and
						// "1001" is the success case; any other code is ignored here.
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							errInfoDialog(retyy);
						} else if (ret != null && ret.equals("1001")) { // 成功
							sign_log_list.clear();
							sysinfo = jsonObject.getString("sysinfo");
							dy = jsonObject.getString("dy");
							String data = jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							// The adapter is attached only when the array has rows, so an empty
							// array leaves the current adapter in place.
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									sign_log_map = new HashMap<String, String>();// 初始化sign列表对象
									log_works = jo.getString("works");
									log_signtime = jo.getString("signtime");
									log_address = jo.getString("address");
									log_sflag = jo.getString("sflag");
									log_freason = jo.getString("freason");
									log_nwq = jo.getString("nwq");
									log_frenumber = jo.getString("frenumber");
									log_iid = jo.getString("iid");
									log_wqspeak = jo.getString("wqspeak");
									log_qdtype = jo.getString("qdtype");
									// Numeric qdtype codes become display labels: "1" becomes
									// 定位签到, "2" 扫码签到, "3" 代签. Any other value is kept as sent.
									// SignLogAdapter compares against these labels, not the codes.
									if (log_qdtype.equals("1")) {
										log_qdtype = "定位签到";
									} else if (log_qdtype.equals("2")) {
										log_qdtype = "扫码签到";
									} else if (log_qdtype.equals("3")) {
										log_qdtype = "代签";
									}
									sign_log_map.put("log_works", log_works);
									sign_log_map
											.put("log_signtime", log_signtime);
									sign_log_map.put("log_address", log_address);
									sign_log_map.put("log_sflag", log_sflag);
									sign_log_map
											.put("log_freason", log_freason);
									sign_log_map.put("log_nwq", log_nwq);
									sign_log_map.put("log_frenumber",
											log_frenumber);
									sign_log_map.put("log_iid", log_iid);
									sign_log_map
											.put("log_wqspeak", log_wqspeak);
									sign_log_map.put("log_qdtype", log_qdtype);
									// Rows without an iid are parsed but not listed, so every
									// listed row has an id deleteSignLog can post.
									if (!TextUtils.isEmpty(log_iid)) {
										sign_log_list.add(sign_log_map);// 把签到记录添加到列表中

									}
									U.i("上下班=" + log_works + "|" + "时间="
											+ log_signtime + "|" + "地点="
											+ log_address + "原因="
											+ log_freason + "|" + "內外勤="
											+ log_nwq + "|" + "审批人="
											+ log_frenumber + "|" + "序号="
											+ log_iid + "|" + "外勤说明="
											+ log_wqspeak + "|" + "签到方式="
											+ log_qdtype);
								}
								// Logs only the last row parsed, since sign_log_map is replaced on
								// each loop pass.
								LogUtil.d(TAG, "sign_log_map-->>"
										+ String.valueOf(sign_log_map));// 打印sign的数据
								alv_sign_log.setAdapter(new SignLogAdapter(
										Hight_Accuracy_Activity.this, sign_log_list));// 把存储的数据放到签到适配器中
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
					tv_date.setText(sysinfo);
					tv_week.setText(dy);
				}

				// 当请求网络失败时
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					tv_date.setText(res1);
					tv_week.setText("星期" + res2);

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 扫码获取数据
	 */
	public void initScanData(AjaxParams ap, final String mFlag) {
		try {
			final String httpUrl = oaapi.getBASE_URL3()
					+ "?requestflag=kqsdqiandao";
			LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
			LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
			fh.post(httpUrl, ap, new AjaxCallBack() {
				// 当发起请求之前
				public void onStart() {
					super.onStart();
					dialog.show();
				}

				// 当加载内容时
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				// 当访问网络请求成功时，返回Json数据，在此方法中解析
				@Override
				public void onSuccess(Object result) {
					address_list.clear();
					sign_over_list.clear();
					try {
						str = DESUtils.decryptDoNet((String) result, 1);
						LogUtil.d(TAG, str);
						JSONObject jsonObject = new JSONObject(str);
						ret = jsonObject.getString("ret");// 获取Json中"ret"的信息
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							errInfoDialog(retyy);
						} else if (ret != null && ret.equals("1001")) {
							setSound(mFlag);
							U.toast(Hight_Accuracy_Activity.this,
									"签到或签退成功！");
							dialog.dismiss();
							initCreateData();// 调用初始化创建数据的方法
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
					}
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					tv_date.setText(res1);
					tv_week.setText("星期" + res2);
					U.alertDialog(Hight_Accuracy_Activity.this);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 签到、签退获取数据
	 */
	public void initData(AjaxParams ap, final String mFlag) {
		final String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=qiandaon";
		try {
			LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
			LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
			fh.post(httpUrl, ap, new AjaxCallBack() {
				// 当发起请求之前
				public void onStart() {
					super.onStart();
				}

				// 当加载内容时
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				// 当访问网络请求成功时，返回Json数据，在此方法中解析
				@Override
				public void onSuccess(Object result) {

					address_list.clear();
					sign_over_list.clear();
					try {
						str = DESUtils.decryptDoNet((String) result, 1);
						LogUtil.d(TAG, str);
						JSONObject jsonObject = new JSONObject(str);
						ret = jsonObject.getString("ret");// 获取Json中"ret"的信息
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							errInfoDialog(retyy);
						} else if (ret != null && ret.equals("1001")) {
							setSound(mFlag);
							U.toast(Hight_Accuracy_Activity.this,
									"签到或签退成功！");
							dialog.dismiss();
							initCreateData();// 调用初始化创建数据的方法
						} else if (ret != null && ret.equals("1003")) {
							// 不在签到范围内，跳转到周边地点选择界面
							String data = jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							System.out.println("1003的jsonArray" + jsonArray);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									address_list_item = jo
											.getString("address");
									U.i("地点=" + address_list_item);
									address_list.add(address_list_item);
								}
								System.out.println("sign_over_list-->>"
										+ String.valueOf(sign_over_list));
							}
							System.out.println("跳转前的lat_search和lng_search和cityCode=="
									+ lat_search
									+ "|||"
									+ lng_search
									+ "|||"
									+ cityCode);
							Intent intent = new Intent(
									Hight_Accuracy_Activity.this,
									PoiAroundSearchActivity.class);// 得到当前Activity和下一个Activity
							// Copied into lat1 and lng1 so overRangeCheck can still send them
							// after onStop has zeroed lat_search and lng_search.
							lat1 = lat_search;
							lng1 = lng_search;
							intent.putExtra("lat_search", lat1);// 把纬度放到意图Intent对象中传递
							intent.putExtra("lng_search", lng1);// 把经度放到意图Intent对象中传递
							intent.putExtra("cityCode", cityCode);// 把城市编号放到意图Intent对象中传递
							// 从意图中传递过去带有list集合的字符串数组
							intent.putStringArrayListExtra("address_list",
									address_list);
							startActivity(intent);// 从当前Activity跳转到下一个Activity
							System.out.println("不在范围内 需要跳转");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					tv_date.setText(res1);
					tv_week.setText("星期" + res2);
					U.alertDialog(Hight_Accuracy_Activity.this);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 超出签到范围获取数据
	 */
	public void overRange(AjaxParams ap, final String mFlag) {
		final String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=qiandaow";
		LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
		LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
		try {
			fh.post(httpUrl, ap, new AjaxCallBack() {
				// 当发起请求之前
				public void onStart() {
					super.onStart();
					dialog.show();
					U.i("开始请求");
				}

				// 当加载内容时
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				// 当访问网络请求成功时，返回Json数据，在此方法中解析
				@Override
				public void onSuccess(Object result) {
					try {
						str = DESUtils.decryptDoNet((String) result, 1);
						LogUtil.d(TAG, str);
						JSONObject jsonObject = new JSONObject(str);
						ret = jsonObject.getString("ret");// 获取Json中"ret"的信息
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息：" + retyy);
							errInfoDialog(retyy);
						} else if (ret != null && ret.equals("1001")) { // 签到成功或签退成功
							U.toast(Hight_Accuracy_Activity.this,
									"签到或签退成功！");
							setSound(mFlag);
							dialog.dismiss();
							initCreateData();// 调用初始化创建数据的方法
						}
						U.i("ret==" + ret);

					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					tv_date.setText(res1);// 把时间放到tv_date对象中
					tv_week.setText("星期" + res2);// 把星期放到tv_week对象中
					U.alertDialog(Hight_Accuracy_Activity.this);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务器返回错误提示 点击确定关闭对话框
	 */
	public void errInfoDialog(String retyy) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(retyy);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 禁止后退按钮返回事件
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/**
	 * 签到列表删除数据获取数据
	 */
	public void deleteSignLog(final int position, AjaxParams ap) {
		final String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=delqiandao";
		LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
		LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
		try {
			fh.post(httpUrl, ap, new AjaxCallBack() {
				// 当发起请求之前
				public void onStart() {
					super.onStart();
					U.i("开始请求");
				}

				// 当加载内容时
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				// 当访问网络请求成功时，返回Json数据，在此方法中解析
				@Override
				public void onSuccess(Object result) {
					try {
						str = DESUtils.decryptDoNet((String) result, 1);
						LogUtil.d(TAG, str);
						JSONObject jsonObject = new JSONObject(str);
						String ret = jsonObject.getString("ret");// 获取Json中"ret"的信息
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							U.toast(Hight_Accuracy_Activity.this, retyy);
						} else if (ret != null && ret.equals("1001")) { // 删除成功
							sign_log_list.remove(position);
							SignLogAdapter signLogAdapter = new SignLogAdapter(
									Hight_Accuracy_Activity.this, sign_log_list);
							signLogAdapter.notifyDataSetChanged();
							alv_sign_log.setAdapter(signLogAdapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the location client and drops references to it and its options, as the client's own
	 * note requires when it is created in this activity.
	 */
	@Override
	protected void onDestroy() {
		U.i("onDestroy");
		super.onDestroy();
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
			lat_search = 0;
			lng_search = 0;
		}
	}

	@Override
	protected void onStart() {
		U.i("onStart");
		super.onStart();
	}

	@Override
	protected void onPause() {
		U.i("onPause");
		super.onPause();
	}

	/**
	 * Runs when this screen returns to the front, e.g. from the place picker or the scanner. A
	 * non-empty back_poiname triggers the out-of-range request. Non-empty scan_commute and
	 * twocodeinfo trigger the scan request, whose sound flag comes from commute as set when the
	 * scan button was tapped. Because onStop clears these keys, each returned value is sent at
	 * most once.
	 */
	@Override
	protected void onRestart() { // 接受从上一个界面传回来的数据
		U.i("onRestart");
		selec_address = sp.getString("back_poiname", "");
		wqspeak = sp.getString("back_wqspeak", "");
		System.out.println("onRestart搜索周边返回来的地点=" + selec_address + "。。外勤说明："
				+ wqspeak);
		if (!selec_address.equals("")) { // 选择了外勤地点
			// 超出范围调用
			overRangeCheck();
			LogUtil.d("onRestart()", "不为空");
		} else if (TextUtils.isEmpty(selec_address)) {// 按手机返回键的时候，不发送数据给服务器
			System.out.println("按back键返回的此界面，此时各参数为空。无需操作！");
		}
		// The commute value sent to the server here is the one returned by the scan screen, not
		// the commute field.
		scan_commute = sp.getString("scan_commute", "");// 取出扫码界面返回的“上下班”信息
		twocodeinfo = sp.getString("twocodeinfo", "");// 取出扫码界面返回的扫码结果
		LogUtil.d(TAG, "扫码界面返回给签到界面的班次：" + scan_commute + "||||结果串："
				+ twocodeinfo);
		if (!TextUtils.isEmpty(scan_commute) && !TextUtils.isEmpty(twocodeinfo)) {
			fnumber = sp.getString("username", "");// 取出账号
			LogUtil.d(TAG, "扫码签退fnumber=" + fnumber + "|" + "twocodeinfo="
					+ twocodeinfo + "|" + "commute=" + scan_commute);
			AjaxParams ap = new AjaxParams();
			ap.put("fnumber", fnumber);
			ap.put("twocodeinfo", twocodeinfo);
			ap.put("commute", scan_commute);
			ap.put("eqid", mID);
			ap.put("eqmodel", mtype.replaceAll(" ", ""));
			String mFlag;
			if (commute.equals("上班")) {
				mFlag = "up";
			} else {
				mFlag = "down";
			}
			initScanData(ap, mFlag);
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		U.i("onResume");
		super.onResume();
	}

	/**
	 * Stops any pending fix and clears the returned place and scan values, so a later onRestart
	 * sends nothing unless another screen writes them again. back_wqspeak is not cleared, but it
	 * is only sent when back_poiname is non-empty. Coordinates are zeroed as well.
	 */
	@Override
	protected void onStop() {
		U.i("onStop");
		locationClient.stopLocation();
		// 清空sp里的模糊搜索地点和扫码数据
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("back_poiname", "");
		editor.putString("scan_commute", "");
		editor.putString("twocodeinfo", "");
		editor.commit();
		lat_search = 0;
		lng_search = 0;
		super.onStop();
	}

	/**
	 * 声音提示
	 */
	private void setSound(String mFlag) {
		AudioManager aManger = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (aManger.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			LogUtil.d(TAG, "手机处于禁音或震动模式！");
		} else {
			if (aManger.getStreamVolume(AudioManager.STREAM_RING) <= 0) {
				LogUtil.d(TAG, "铃声音量为0！");
			} else {
				// 签到签退声音
				boolean signinSoundFlag = sp.getBoolean("signinSoundFlag",
						true);
				if (signinSoundFlag) {
					MediaPlayer player;
					if (mFlag.equals("up")) {
						player = MediaPlayer.create(this, R.raw.dao);
					} else {
						player = MediaPlayer.create(this, R.raw.tui);
					}
					player.start();
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.stop();
							mp.release();
						}
					});
				}
			}
		}
	}

	/**
	 * Renders sign_log_list rows using the keys written in initCreateData. It keeps the list
	 * reference it was given, so later changes to that list are seen on the next redraw.
	 */
	class SignLogAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<HashMap<String, String>> sign_log_list;

		public SignLogAdapter(Context context,
				List<HashMap<String, String>> sign_log_list) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.sign_log_list = sign_log_list;
		}

		@Override
		public int getCount() {
			return sign_log_list.size();
		}

		@Override
		public Object getItem(int position) {

			return sign_log_list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		class Viewholder2 {
			TextView log_works, log_signtime, log_address, log_freason,
					log_frenumber, log_nwq, log_wqspeak, log_qdtype, log_sflag;
			LinearLayout ll_freason, ll_frenumber, ll_wqspeak;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new holder is built on every call but is replaced by the tagged one when a row
			// view is reused.
			Viewholder2 holder2 = new Viewholder2();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_app_sign_item,
						null);
				holder2.log_works = (TextView) convertView
						.findViewById(R.id.tv_commute);
				holder2.log_signtime = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder2.log_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder2.log_sflag = (TextView) convertView
						.findViewById(R.id.tv_sflag);
				holder2.ll_frenumber = (LinearLayout) convertView
						.findViewById(R.id.ll_frenumber);
				holder2.ll_freason = (LinearLayout) convertView
						.findViewById(R.id.ll_freason);
				holder2.ll_wqspeak = (LinearLayout) convertView
						.findViewById(R.id.ll_wqspeak);
				holder2.log_freason = (TextView) convertView
						.findViewById(R.id.tv_freason);
				holder2.log_frenumber = (TextView) convertView
						.findViewById(R.id.tv_frenumber);
				holder2.log_wqspeak = (TextView) convertView
						.findViewById(R.id.tv_wqspeak);
				holder2.log_qdtype = (TextView) convertView
						.findViewById(R.id.tv_qdtype);
				convertView.setTag(holder2);
			} else {
				holder2 = (Viewholder2) convertView.getTag();
			}
			holder2.log_works.setText(sign_log_list.get(position)
					.get("log_works").toString()); // 获得信息存放到TextView中
			holder2.log_signtime.setText(sign_log_list.get(position)
					.get("log_signtime").toString());
			holder2.log_address.setText(sign_log_list.get(position)
					.get("log_address").toString());
			holder2.log_sflag.setText(sign_log_list.get(position)
					.get("log_sflag").toString());
			holder2.log_qdtype.setText(sign_log_list.get(position)
					.get("log_qdtype").toString());
			// 内勤 rows always hide the reason. 定位签到 rows also hide the approver and the
			// explanation; other types show the approver, and only 代签 shows the explanation. 外勤
			// rows always show the explanation, and show the approver and reason only when
			// frenumber is non-empty.
			if (sign_log_list.get(position).get("log_nwq").toString()
					.equals("内勤")) {
				holder2.ll_freason.setVisibility(View.GONE);// 原因
				if (sign_log_list.get(position).get("log_qdtype").toString()
						.equals("定位签到")) {
					holder2.ll_frenumber.setVisibility(View.GONE);// 审批人
					holder2.ll_wqspeak.setVisibility(View.GONE);// 外勤说明
				} else {
					if (sign_log_list.get(position).get("log_qdtype")
							.toString().equals("代签")) {
						holder2.log_wqspeak.setText(sign_log_list.get(position)
								.get("log_wqspeak").toString()); // 获得信息存放到TextView中
						holder2.ll_wqspeak.setVisibility(View.VISIBLE);// 外勤说明
					} else {
						holder2.ll_wqspeak.setVisibility(View.GONE);// 外勤说明
					}
					holder2.ll_frenumber.setVisibility(View.VISIBLE);// 审批人
					holder2.log_frenumber.setText(sign_log_list.get(position)
							.get("log_frenumber").toString()); // 获得信息存放到TextView中
				}
			} else if (sign_log_list.get(position).get("log_nwq").toString()
					.equals("外勤")) {
				holder2.ll_wqspeak.setVisibility(View.VISIBLE);// 外勤说明
				holder2.log_wqspeak.setText(sign_log_list.get(position)
						.get("log_wqspeak").toString()); // 获得信息存放到TextView中
				if (!TextUtils.isEmpty(sign_log_list.get(position)
						.get("log_frenumber").toString())) {
					holder2.ll_frenumber.setVisibility(View.VISIBLE);// 领导姓名工号
					holder2.ll_freason.setVisibility(View.VISIBLE);// 原因
					holder2.log_frenumber.setText(sign_log_list.get(position)
							.get("log_frenumber").toString()); // 获得信息存放到TextView中
					holder2.log_freason.setText(sign_log_list.get(position)
							.get("log_freason").toString()); // 获得信息存放到TextView中
				} else if (TextUtils.isEmpty(sign_log_list.get(position)
						.get("log_frenumber").toString())) {
					holder2.ll_frenumber.setVisibility(View.GONE);// 领导姓名工号
					holder2.ll_freason.setVisibility(View.GONE);// 原因
				}
			}
			return convertView;
		}

	}

	/**
	 * Renders maps keyed commute, signtime, signaddress, sflag, ret_flag and wqspeak into the same
	 * item layout. Approver, reason and sign type are always hidden, and the explanation is shown
	 * only when ret_flag is 外勤.
	 */
	class SignAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<HashMap<String, String>> sign_list;

		public SignAdapter(Context context,
				List<HashMap<String, String>> sign_list) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.sign_list = sign_list;
		}

		@Override
		public int getCount() {
			return sign_list.size();
		}

		@Override
		public Object getItem(int position) {

			return sign_list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		class Viewholder1 {
			TextView tv_commute, tv_time, tv_address, tv_wqspeak, tv_sflag;
			LinearLayout ll_frenumber, ll_freason, ll_wqspeak, ll_qdtype;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// As in SignLogAdapter, the fresh holder is discarded when a reused view already
			// carries one in its tag.
			Viewholder1 holder1 = new Viewholder1();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_app_sign_item,
						null);
				holder1.tv_commute = (TextView) convertView
						.findViewById(R.id.tv_commute);
				holder1.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder1.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder1.tv_sflag = (TextView) convertView
						.findViewById(R.id.tv_sflag);
				holder1.ll_frenumber = (LinearLayout) convertView
						.findViewById(R.id.ll_frenumber);
				holder1.ll_freason = (LinearLayout) convertView
						.findViewById(R.id.ll_freason);
				holder1.ll_wqspeak = (LinearLayout) convertView
						.findViewById(R.id.ll_wqspeak);
				holder1.tv_wqspeak = (TextView) convertView
						.findViewById(R.id.tv_wqspeak);
				holder1.ll_qdtype = (LinearLayout) convertView
						.findViewById(R.id.ll_qdtype);
				convertView.setTag(holder1);
			} else {
				holder1 = (Viewholder1) convertView.getTag();
			}
			holder1.tv_commute.setText(sign_list.get(position).get("commute")
					.toString()); // 获得信息存放到TextView中
			holder1.tv_time.setText(sign_list.get(position).get("signtime")
					.toString());
			holder1.tv_address.setText(sign_list.get(position)
					.get("signaddress").toString());
			holder1.tv_sflag.setText(sign_list.get(position).get("sflag")
					.toString());
			holder1.ll_frenumber.setVisibility(View.GONE);
			holder1.ll_freason.setVisibility(View.GONE);
			if (sign_list.get(position).get("ret_flag").equals("外勤")) {
				holder1.ll_qdtype.setVisibility(View.GONE);// 签到方式
				holder1.ll_wqspeak.setVisibility(View.VISIBLE);// 外勤说明
				holder1.tv_wqspeak.setText(sign_list.get(position).get(
						"wqspeak"));
			} else {
				holder1.ll_qdtype.setVisibility(View.GONE);// 签到方式
				holder1.ll_wqspeak.setVisibility(View.GONE);// 外勤说明
			}
			return convertView;
		}

	}
}

/*
 * Runs an office-building sanitation check form. On open it gets the location permission, fixes
 * the device position through LocationHelper, searches nearby points of interest and lets the user
 * pick one from a dialog. Control runs checkLocationPermission → startLocation → onLocationChanged
 * → searchPoi → onPoiSearched → showPoiDialog, and each callback fills the shared fields
 * longitude, latitude, poiList and poiAddress. onClick then submits those fields, the time period
 * and nine yes/no answers through MeetingRequest, and the reply returns through onSuccess or
 * onFailure.
 */
package com.rallaren.oa.activity.app.sanitation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DateUtils2;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LocationHelper;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.office.request.MeetingRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 周边卫生点检
 */

public class SanitationCheck extends MyBaseActivity implements ResultCallback,AMapLocationListener, PoiSearch.OnPoiSearchListener {

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;

	@ViewInject(click = "onClick", id = R.id.commit_btn)
	Button commitButton;

	private static final String logTag = SanitationCheck.class.getSimpleName();

	@ViewInject(id = R.id.am_or_pm)
	TextView amPmText;

	@ViewInject(id = R.id.address_show)
	TextView addressText;

	@ViewInject(id = R.id.option1)
	RadioGroup option1Group;

	@ViewInject(id = R.id.option2)
	RadioGroup option2Group;

	@ViewInject(id = R.id.option3)
	RadioGroup option3Group;

	@ViewInject(id = R.id.option4)
	RadioGroup option4Group;

	@ViewInject(id = R.id.option5)
	RadioGroup option5Group;

	@ViewInject(id = R.id.option6)
	RadioGroup option6Group;

	@ViewInject(id = R.id.option7)
	RadioGroup option7Group;

	@ViewInject(id = R.id.option8)
	RadioGroup option8Group;

	@ViewInject(id = R.id.option9)
	RadioGroup option9Group;
	/**
	 * Matched as a switch case label in onRequestPermissionsResult, so it must stay a compile-time
	 * constant.
	 */
	private static final int locationRequestCode = 1;

	private String unitName;

	private MeetingRequest requestSender;

	private LocationHelper locationHelper;

	/**
	 * Both are set together as decimal strings from a successful fix in onLocationChanged; they
	 * stay null until then and are sent as they stand on submit.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Title of the row the user taps in the POI dialog; null until a pick is made and changed only
	 * by a later pick.
	 */
	private String poiAddress;
	/**
	 * Rows built in onPoiSearched with the keys "address" and "detail"; the dialog's click
	 * listener reads this list by position, so it must not change while the dialog is open.
	 */
	private ArrayList<Map<String, String>> poiList = new ArrayList<>();
	private Dialog poiDialog;

	/**
	 * Toasts when no position has been obtained, or, for the "poi" check, when nothing has been
	 * picked yet. For example, after a good fix longitude is set, so the "location" check stays
	 * silent, while a failed POI search with no earlier pick shows the toast.
	 */
	private void showNoNearbyPlace(String checkWhat) {
		if (longitude == null || (poiAddress == null && checkWhat.equals("poi"))) {
			ToastUtils.showShortToast(this, "未获取到周边地点");
		}
	}

	private void checkLocationPermission() {
		if(PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)){
			ToastUtils.showShortToast(this, "获取周边地点中");
			// Message 1 is sent before work starts and message 0 in the result callbacks
			// (onPoiSearched, onSuccess, onFailure, a failed onLocationChanged). Keep them paired when
			// adding paths.
			progressHandler.sendEmptyMessage(1);
			locationHelper.startLocation();
		} else {
			// The value is true once the user has denied the permission before without blocking
			// further prompts; in that case the dialog is shown instead of asking the system
			// directly.
			boolean noMorePrompt = ActivityCompat.shouldShowRequestPermissionRationale(SanitationCheck.this, Manifest.permission.ACCESS_FINE_LOCATION);
			if (noMorePrompt) {
				showPermissionDialog();
			} else {
				ActivityCompat.requestPermissions(SanitationCheck.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case locationRequestCode:
				// checkLocationPermission is called inside the loop, once per granted entry; with
				// the single permission requested here that is one call, which now finds the
				// permission held and starts locating.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						ToastUtils.showShortToast(this, R.string.permission_location_alert2);
						return;
					}
					checkLocationPermission();
				}
				break;
		}
	}

	private void initHelpers() {
		requestSender = new MeetingRequest(this);
		unitName = getIntent().getStringExtra("wsjmc");
		locationHelper = new LocationHelper(this);
	}

	private void initViews() {
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle("办公楼卫生点检");
		amPmText.setText(DateUtils2.getTimePeriod());
		addressText.setText(unitName);
		locationHelper.setLocationListener(this);
	}

	private void showPoiDialog() {
		//回调监听
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Only the title is kept; the "detail" value is not read here.
				poiAddress = poiList.get(position).get("address");
				poiDialog.dismiss();
			}
		};
		poiDialog = DialogHelper.createAddressListDialog(this, "选择点检地点", poiList, listener);
		// Sizes the dialog to 80% of the screen in each direction, truncated to whole pixels; for
		// example 1080 px wide gives 864.
		poiDialog.getWindow().setLayout((int) (screenWidth * 0.8),
				(int) (screenHeight * 0.8));
		poiDialog.show();
	}

	public static void launch(Activity context, String unitName) {
		Intent intent = new Intent(context, SanitationCheck.class);
		intent.putExtra("wsjmc", unitName);
		context.startActivity(intent);
	}

	@Override
	public void onSuccess(int requestCode, String result) {
		progressHandler.sendEmptyMessage(0);
		// Same code that onClick passes to reportLocationSurvey; replies with other codes only
		// clear the progress state. Ret "1001" shows the message and closes the form, and any
		// other ret shows it and leaves the form open for another try.
		if (requestCode == 223231626) {
			HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
			if (resultBean.getRet().equals("1001")) {
				ToastUtils.showShortToast(this, resultBean.getRetyy());
				finish();
			} else {
				ToastUtils.showShortToast(this, resultBean.getRetyy());
			}
		}
	}

	@Override
	public void onFailure(int requestCode) {
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this, R.string.net_err);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.commit_btn) {
			progressHandler.sendEmptyMessage(1);
			// Each answer is "1" only when that group's yes button is checked, so an unanswered
			// group also sends "0". longitude, latitude and poiAddress go out as they are, which
			// is null if locating or the pick has not finished.
			requestSender.reportLocationSurvey(223231626
					, unitName, longitude, latitude, poiAddress, amPmText.getText().toString()
					, (option1Group.getCheckedRadioButtonId() == R.id.option1_yes) ? "1" : "0"
					, (option2Group.getCheckedRadioButtonId() == R.id.option2_yes) ? "1" : "0"
					, (option3Group.getCheckedRadioButtonId() == R.id.option3_yes) ? "1" : "0"
					, (option4Group.getCheckedRadioButtonId() == R.id.option4_yes) ? "1" : "0"
					, (option5Group.getCheckedRadioButtonId() == R.id.option5_yes) ? "1" : "0"
					, (option6Group.getCheckedRadioButtonId() == R.id.option6_yes) ? "1" : "0"
					, (option7Group.getCheckedRadioButtonId() == R.id.option7_yes) ? "1" : "0"
					, (option8Group.getCheckedRadioButtonId() == R.id.option8_yes) ? "1" : "0"
					, (option9Group.getCheckedRadioButtonId() == R.id.option9_yes) ? "1" : "0"
			);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sanitation_check);
		// initHelpers must run first, because initViews uses unitName and locationHelper;
		// checkLocationPermission comes last so the listener is registered before locating starts.
		initHelpers();
		initViews();
		checkLocationPermission();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			if (location.getErrorCode() == 0) {
				longitude = String.valueOf(location.getLongitude());
				latitude = String.valueOf(location.getLatitude());
				// No message 0 is sent on this branch; onPoiSearched sends it when the search
				// answers, so the progress state covers both steps.
				locationHelper.searchPoi(location.getCityCode(), location.getLatitude(), location.getLongitude(), SanitationCheck.this);
			} else {
				//定位失败
				progressHandler.sendEmptyMessage(0);
				ToastUtils.showShortToast(this, "定位失败" + "...errorCode:" + location.getErrorCode() + ";" + "ErrInfo:"
						+ location.getErrorInfo() + ";" + "errorDetail:" + location.getLocationDetail() + ";");
			}
		} else {
			progressHandler.sendEmptyMessage(0);
			ToastUtils.showShortToast(this, "定位失败：请检查网络信号是否正常");
		}
		// Runs after every location callback; after a failure longitude is still null unless an
		// earlier fix set it, so the toast shows.
		showNoNearbyPlace("location");
	}

	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
		progressHandler.sendEmptyMessage(0);
		// Every non-success branch falls back to showNoNearbyPlace("poi"), which stays silent if a
		// place was already picked.
		if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {
				List<PoiItem> poiItems = result.getPois();
				if (poiItems != null && poiItems.size() > 0) {
					// Cleared only when new results exist, so an empty search keeps the previous
					// rows.
					poiList.clear();
					for (PoiItem item : poiItems) {
						Map<String, String> temp = new HashMap<>();
						temp.put("address", item.getTitle());
						temp.put("detail", item.getSnippet());
						poiList.add(temp);
					}
					showPoiDialog();
				} else {
					showNoNearbyPlace("poi");
				}
			} else {
				showNoNearbyPlace("poi");
			}
		} else {
			showNoNearbyPlace("poi");
		}
	}


	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}
}

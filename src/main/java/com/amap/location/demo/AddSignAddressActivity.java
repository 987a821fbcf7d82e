/*
 * Lets the user get their current position from a one-shot AMap fix, name it, and submit it as an
 * attendance sign-in place. onCreate configures the location client and starts the first fix.
 * onLocationChanged keeps a successful fix in location, and the relocate button clears it and asks
 * for a new one. The title bar's right button sends the address, longitude, latitude, typed name
 * and stored username through AttendanceRequest, and the reply arrives in onSuccess or onFailure.
 * The screen closes only when ret is "1001".
 */
package com.amap.location.demo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

import app.config.CodeTable;
import app.office.request.AttendanceRequest;

/**
 * 设置签到地点：定位当前位置，填写地点名称后提交为考勤签到地点。
 */
public class AddSignAddressActivity extends MyBaseActivity implements CodeTable, ResultCallback, AMapLocationListener,
        DefaultTitleView.OnRightButtonClickListener {
    /**
     * Request code handed to AttendanceRequest; the callbacks ignore the code they receive,
     * because this is the only request sent.
     */
    private static final int SUBMIT_SIGN_ADDRESS = 1812201015;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.tv_address)
    TextView addressView;
    @ViewInject(id = R.id.et_address_name)
    EditText addressNameEdit;
    @ViewInject(id = R.id.btn_relocate, click = "onClick")
    View relocateButton;

    private AMapLocationClient locationClient;
    /**
     * The last successful fix; it is null while locating and after a failure, and submission is
     * refused while it is null.
     */
    private AMapLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sign_address);
        titleView.initViewsVisible(true, true, false, true);
        titleView.setAppTitle(R.string.add_sign_address_title);
        titleView.setRightTitle(R.string.commit_btn);
        titleView.setOnRightButtonClickListener(this);
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One-shot mode delivers a single result for each startLocation call, so relocating
            // has to call startLocation again through locate().
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
            locate();
        } catch (Exception e) {
            ToastUtils.showShortToast(this, R.string.location_fail_alert1);
        }
    }

    private void locate() {
        // Clearing the fix first keeps a stale one from being submitted while the new fix is
        // pending.
        location = null;
        addressView.setText(R.string.add_sign_address_locating);
        locationClient.startLocation();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_relocate && locationClient != null) {
            locate();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            location = aMapLocation;
            addressView.setText(aMapLocation.getAddress());
        } else {
            // The AMap error code is shown between the two message parts, or nothing is shown
            // between them when no result object arrived.
            addressView.setText(getString(R.string.location_fail_alert1)
                    + (aMapLocation == null ? "" : aMapLocation.getErrorCode()) + getString(R.string.location_fail_alert2));
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        String addressName = addressNameEdit.getText().toString().trim();
        if (location == null) {
            ToastUtils.showShortToast(this, R.string.add_sign_address_no_location);
        } else if (TextUtils.isEmpty(addressName)) {
            ToastUtils.showShortToast(this, R.string.add_sign_address_name_hint);
        } else {
            // The username stored under "config" identifies the submitter; an empty string is sent
            // when none is stored.
            SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
            progressHandler.sendEmptyMessage(1);
            new AttendanceRequest(this).submitSignLocation(SUBMIT_SIGN_ADDRESS, location.getAddress(),
                    String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), addressName,
                    prefs.getString("username", ""));
        }
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        HttpResultBean model = JSON.parseObject(result, HttpResultBean.class);
        Toast.makeText(this, model.getRetyy(), Toast.LENGTH_SHORT).show();
        // Any other ret keeps the screen open, so the user can correct the input and submit again
        // after reading the server's message.
        if ("1001".equals(model.getRet())) {
            finish();
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}

/*
 * Lets the user clock in either mid-shift or on arriving home, and shows today's clock-in list
 * with long-press deletion. A button press stores the check type, checks location permission and
 * GPS, then starts a one-shot AMap fix. onLocationChanged stores the coordinates and city code and
 * posts the check-in through AttendanceRequest. Every server reply arrives in onSuccess or
 * onFailure, keyed by the request code the call passed, and each successful change reloads today's
 * list. When the server answers 1003, the user picks a nearby address in PoiAroundSearchActivity,
 * and the choice comes back through onActivityResult to submit the outdoor check-in.
 */
package com.rallaren.oa.activity.app.safety;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.location.demo.PoiAroundSearchActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.safety.SignInDataListBean;
import com.rallaren.oa.bean.app.safety.SignInResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LocationHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.office.request.AttendanceRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 安全打卡
 */
public class SafetySignIn extends MyBaseActivity implements AMapLocationListener, ResultCallback {

    private static final String TAG = "SafetySignIn";
    /**
     * Sends every attendance request; it is built in initPresenter with this activity as its
     * ResultCallback, so each reply lands in onSuccess or onFailure.
     */
    private AttendanceRequest presenter;
    /**
     * The delete confirmation dialog is kept as a field because its own click listener dismisses
     * it through this reference.
     */
    private Dialog dialog;

    private SignInAdapter adapter;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.alv_sign_log)
    ListView signInLogList;
    @ViewInject(id = R.id.signin_date_show)
    TextView signinDateShow;
    @ViewInject(id = R.id.week_show)
    TextView weekShow;
    @ViewInject(id = R.id.interval_time_show)
    TextView intervalTimeShow;
    @ViewInject(click = "onClick", id = R.id.bzdk_btn)
    TextView bzdkButton;
    @ViewInject(click = "onClick", id = R.id.aqdj_btn)
    TextView aqdjButton;
    @ViewInject(click = "onClick", id = R.id.record_btn)
    LinearLayout recordButton;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    //签到类型
    private String checkType = "";
    //当前签到经度
    private String longitude = "";
    //当前签到纬度
    private String latitude = "";
    //签到城市编码
    private String cityCode = "";
    //定位权限请求码
    private static final int REQUEST_CODE_LOCATION = 1;

    /**
     * This list is shared by reference with SignInAdapter: onSuccess refills it in place and
     * notifies the adapter, and the delete dialog reads the did of the long-pressed row from it.
     */
    private List<SignInDataListBean.SignInDataBean> signInData = new ArrayList<>();

    /**
     * 签到请求
     */
    private void sendCheckIn() {
        // Maps checkType to the server flag: "bzdk" gives "0", and any other value, including
        // "aqdj", gives "1". No loading message is sent here, because the indicator shown when the
        // fix started is still up.
        String signinType;//仅对签到有效 aqdj-1 安全到家  bzdk-0 班中打卡
        if (checkType.equals("bzdk")) {
            signinType = "0";
        } else {
            signinType = "1";
        }
        // Called only from onLocationChanged after a good fix, so longitude and latitude hold
        // fresh values; the reply goes to the 23191716 branch of onSuccess, which hides the
        // indicator.
        presenter.submitClockInNearby(23191716, longitude, latitude, signinType);
    }

    /**
     * 确认签到
     */
    private void submitPoiSign(String did) {
        // An empty or null address name from the picker stops here with a toast, and no request is
        // sent.
        if (TextUtils.isEmpty(did)) {
            ToastUtils.showShortToast(this, "未获取到签到地址");
            return;
        }
        String signinType;//仅对签到有效 aqdj-1 安全到家  bzdk - 0 班中打卡
        if (checkType.equals("bzdk")) {
            signinType = "0";
        } else {
            signinType = "1";
        }
        // Message 1 shows the loading indicator; each response path in onSuccess and onFailure sends 0
        // to hide it again.
        progressHandler.sendEmptyMessage(1);
        // Uses the same signinType mapping as sendCheckIn; the reply shares a branch in onSuccess
        // with deletion and reloads the list on 1001.
        presenter.submitClockInOutdoor(231121625, did, longitude, latitude, signinType);
    }

    /**
     * 加载今日打卡数据
     */
    private void loadTodaySignInData() {
        progressHandler.sendEmptyMessage(1);
        // Request code 23192057 routes the reply to the branch in onSuccess that fills the date
        // header and the list.
        presenter.listClockInRecords(23192057);
    }

    /**
     * 初始化 Presenter
     */
    private void initPresenter() {
        // The location client is created before the presenter; a failure there is only logged and
        // toasted, which leaves locationClient possibly null; a check-in press then tries again.
        initLocationClient();
        presenter = new AttendanceRequest(this);
    }

    /**
     * 初始化 定位 Client
     */
    private void initLocationClient() {
        // Configures one high-accuracy fix with address data, mock locations disabled and caching
        // off; nothing is located until checkLocationPermission calls startLocation.
        try {
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置返回地址信息
            locationOption.setNeedAddress(true);
            //只定位一次
            locationOption.setOnceLocation(true);
            //不允许模拟位置
            locationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000L);
            //关闭缓存机制
            locationOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            locationClient.setLocationListener(this);
            // The fix is delivered to onLocationChanged on this activity, as set by the listener
            // above.
            locationClient.setLocationOption(locationOption);
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
            ToastUtils.showShortToast(this, "定位服务初始化异常");
        }
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle("安全打卡");

        // The adapter receives the same list instance, so a later refill of signInData appears
        // after notifyDataSetChanged.
        adapter = new SignInAdapter(this, signInData);
        signInLogList.setAdapter(adapter);
        signInLogList.setOnItemLongClickListener(new SignInLongClickListener());

    }

    /**
     * ListView长按事件
     */
    private class SignInLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showDeleteDialog(position);//提示是否删除该条信息
            // Returning true consumes the long press, so no normal item click follows it.
            return true;
        }
    }

    /**
     * 提示是否删除该条信息
     */
    private void showDeleteDialog(final int position) {
        dialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        progressHandler.sendEmptyMessage(1);
                        // Deletes the record whose did belongs to the row at the captured
                        // position. The reply uses the shared 231121625/19151003 branch in
                        // onSuccess, which reloads the list on success.
                        presenter.deleteClockIn(19151003, signInData.get(position).getDid());
                        dialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.whether_delete));

        // The dialog width is 80% of screenWidth, so a 1080 px wide screen gives 864 px; the
        // layout is applied after the dialog is built and before it is shown.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SafetySignIn.class));
    }

    /**
     * 检查定位权限并开始定位
     */
    private void checkLocationPermission() {
        // There are three outcomes. Permission granted with GPS on starts a fix. Permission
        // granted with GPS off only shows a toast. Missing permission either shows the settings
        // dialog or asks the system directly.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (LocationHelper.isGpsClosed(this)) {
                //定位服务未开启，提示用户
                ToastUtils.showShortToast(this, R.string.location_fail_alert4);
            } else {
                //开始定位
                if (locationClient == null) {
                    // A client that failed to build in initPresenter is retried here.
                    initLocationClient();
                }
                // If the retry also failed, the press ends here; initLocationClient has already
                // shown its toast.
                if (locationClient == null) {
                    return;
                }
                locationClient.startLocation();
                // The indicator stays up until onLocationChanged hides it on a failure, or the
                // check-in reply hides it after a good fix.
                progressHandler.sendEmptyMessage(1);
            }
        } else {
            // When the system reports that a rationale should be shown, the settings dialog
            // explains the need before any new request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog();
            } else {
                // The system's answer is returned under REQUEST_CODE_LOCATION.
                ActivityCompat.requestPermissions(SafetySignIn.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_LOCATION);
            }
        }

    }

    @Override
    public void onSuccess(int requestCode, String result) {
        // The indicator is hidden first, for every request code.
        progressHandler.sendEmptyMessage(0);
        //签到请求的回调
        if (requestCode == 23191716) {
            SignInResultBean bean = JSON.parseObject(result, SignInResultBean.class);
            String ret = bean.getRet();
            // 1001 means the check-in was accepted; the reload that follows shows the indicator
            // again.
            if (ret.equals("1001")) {//签到成功
                ToastUtils.showShortToast(this, bean.getRetyy());
                //重新加载一次打卡数据
                loadTodaySignInData();
            } else if (ret.equals("1003")) {//从周边地址列表中选择签到地点
                // 1003 returns candidate addresses, whose names go to the picker together with the
                // current fix and city code.
                ArrayList<String> locationNames = new ArrayList<>();
                List<SignInResultBean.AddressData> data = bean.getData();
                for (SignInResultBean.AddressData item : data) {
                    locationNames.add(item.getAddress());
                }
                // latitude and longitude were written with String.valueOf in onLocationChanged
                // just before this request, so Double.valueOf reads those same numbers back.
                // Request code 1 is the value that onActivityResult checks for.
                PoiAroundSearchActivity.start(SafetySignIn.this, Double.valueOf(latitude), Double.valueOf(longitude), cityCode, locationNames, TAG, 1);
            } else {//失败
                ToastUtils.showShortToast(this, bean.getRetyy());
                return;
            }
        } else if (requestCode == 23192057) {//加载今日打卡数据
            SignInDataListBean bean = JSON.parseObject(result, SignInDataListBean.class);
            String ret = bean.getRet();
            // 1001 refreshes the header and replaces the list contents in place. 1004 refreshes
            // only the header and shows the server message, leaving the earlier rows as they were.
            if (ret.equals("1001")) {
                signinDateShow.setText(bean.getDakadate());
                weekShow.setText(bean.getXqj());
                intervalTimeShow.setText("班中打卡间隔时间：" + bean.getJgsj());
                // Clearing before addAll keeps the same list instance the adapter holds, so no
                // rows are duplicated.
                signInData.clear();
                signInData.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1004")) {
                signinDateShow.setText(bean.getDakadate());
                weekShow.setText(bean.getXqj());
                intervalTimeShow.setText("班中打卡间隔时间：" + bean.getJgsj());
                ToastUtils.showShortToast(this, bean.getRetyy());
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        } else if (requestCode == 231121625 || requestCode == 19151003) {//确认签到的回调 ，删除打卡数据
            // The outdoor check-in and deletion replies share one result shape; a success reloads
            // today's list.
            HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                ToastUtils.showShortToast(this, bean.getRetyy());
                loadTodaySignInData();
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        }


    }


    @Override
    public void onFailure(int code) {
        // Any failed request hides the indicator and shows the same network error, whichever call
        // caused it.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request code 1, the picker started in onSuccess, is handled;
        // the name in back_poiname is then submitted.
        super.onActivityResult(requestCode, resultCode, data);
        // 根据poi列表返回poi名称
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String stringExtra = data.getStringExtra("back_poiname");
            submitPoiSign(stringExtra);
        }
    }

    public void onClick(View v) {
        // checkType is set before the permission check because sendCheckIn reads it later, once
        // the fix arrives.
        switch (v.getId()) {
            case R.id.bzdk_btn://班中打卡
                checkType = "bzdk";
                checkLocationPermission();
                break;
            case R.id.aqdj_btn://安全到家
                checkType = "aqdj";
                checkLocationPermission();
                break;
            case R.id.record_btn://打卡记录
                SignInRecord.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initPresenter creates the presenter, initViews creates the adapter, and
        // only then can loadTodaySignInData send a request whose reply notifies that adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_signin);
        initPresenter();
        initViews();
        loadTodaySignInData();
    }

    @Override
    protected void onDestroy() {
        // Stops any pending fix, detaches this listener and releases the client; setting it to
        // null keeps a later null check from reaching a destroyed client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Error code 0 is a good fix. The coordinates are stored as strings for the request
            // and the picker, and then the check-in is sent.
            if (location.getErrorCode() == 0) {
                longitude = String.valueOf(location.getLongitude());// 获取经度
                latitude = String.valueOf(location.getLatitude());// 获取纬度
                LogUtils.debugWithTag(TAG, "定位结果类型：" + location.getLocationType());
                //获取城市编码
                cityCode = location.getCityCode();
                sendCheckIn();
            } else if (location.getErrorCode() == 12) {//当前未获取权限 进行判断
                progressHandler.sendEmptyMessage(0);
                showLocationPermissionDialog();
            } else {
                //定位失败
                progressHandler.sendEmptyMessage(0);
                // For any other code, the user sees it between two string resources, and the full
                // error details go to the debug log.
                ToastUtils.showShortToast(this, getString(R.string.location_fail_alert1) + location.getErrorCode() + getString(R.string.location_fail_alert2));
                LogUtils.debugWithTag(TAG, "定位失败..."+"errorCode:" + location.getErrorCode() + ";\n"
                        + "ErrInfo:" + location.getErrorInfo() + ";\n"
                        + "errorDetail:" + location.getLocationDetail() + ";");
            }
        } else {
            // A null result hides the indicator and shows a general location failure.
            progressHandler.sendEmptyMessage(0);
            ToastUtils.showShortToast(this, R.string.location_fail_alert3);
        }

    }

    public void showLocationPermissionDialog() {
        // Uses a local dialog built by DialogHelper with the location permission messages,
        // separate from the dialog field used for deletion.
        Dialog dialog = DialogHelper.createPermissionSettingsDialog(this,
                R.string.permission_location_alert1, R.string.permission_location_alert2, false);
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 安全打卡数据表适配器
     */
    private class SignInAdapter extends BaseAdapter {

        /**
         * The constructor replaces this value, so the adapter reads the activity's signInData list
         * directly.
         */
        private List<SignInDataListBean.SignInDataBean> data = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        public SignInAdapter(Context context, List<SignInDataListBean.SignInDataBean> data) {
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position also serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // isdj "0" marks a mid-shift record with a blue 班中 label, and any other value gets an
            // orange 到家 label. The 内勤/外勤 tag is hidden only when isdj is exactly "1"; otherwise it
            // shows nwq, green when it equals 内勤 and red otherwise.
            SignInDataListBean.SignInDataBean item = data.get(i);
            ViewHolder2 viewHolder = new ViewHolder2();
            if (view == null) {
                // A new row is inflated without a parent, and its four TextViews are stored as the
                // view's tag so a recycled row can read them back.
                view = inflater.inflate(R.layout.item_safety_signin, null);
                viewHolder.timeText = (TextView) view.findViewById(R.id.signin_time);
                viewHolder.homeOrOfficeText = (TextView) view.findViewById(R.id.home_or_office);
                viewHolder.addressText = (TextView) view.findViewById(R.id.siginin_address);
                viewHolder.statusText = (TextView) view.findViewById(R.id.nq_or_wq);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) view.getTag();
            }
            viewHolder.timeText.setText("已打卡" + "\t\t" + item.getDakatime());
            //签到地点的类型
            viewHolder.homeOrOfficeText.setText(item.getIsdj().equals("0") ? "班中" : "到家");
            viewHolder.homeOrOfficeText.setTextColor(Color.parseColor(item.getIsdj().equals("0") ? "#2F94FE" : "#F39800"));
            viewHolder.homeOrOfficeText.setBackgroundResource(item.getIsdj().equals("0") ? R.drawable.bg_edittext_blue_siginin : R.drawable.bg_edittext_orange_siginin);
            //内勤或外勤
            if (item.getIsdj().equals("1")) {
                viewHolder.statusText.setVisibility(View.GONE);
            } else {
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(item.getNwq());
                viewHolder.statusText.setTextColor(Color.parseColor(item.getNwq().equals("内勤") ? "#06B77C" : "#FA4441"));
                viewHolder.statusText.setBackgroundResource(item.getNwq().equals("内勤") ? R.drawable.bg_edittext_green_siginin : R.drawable.bg_edittext_red_siginin);
            }
            //地点名称
            viewHolder.addressText.setText(item.getAddress());
            return view;
        }

        /**
         * 安全打卡数据 适配器缓存 ViewHolder
         */
        public class ViewHolder2 {
            public TextView timeText;
            public TextView homeOrOfficeText;
            public TextView addressText;
            public TextView statusText;
        }

    }
}

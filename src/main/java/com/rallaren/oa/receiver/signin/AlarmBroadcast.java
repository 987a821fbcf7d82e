/*
 * Runs one automatic clock-in or clock-out when an alarm broadcast arrives: it takes a single
 * high-accuracy location fix, finds the nearest point of interest within 500 metres, and posts
 * that point's coordinates and title to the server. The steps chain through callbacks: onReceive
 * starts the location client, onLocationChanged hands a good fix to locationHandler, which starts
 * the nearby search, onPoiSearched calls uploadSign, and the HttpClient answer comes back in
 * onSuccess or onFailure. A failed step calls retrySignIn, which schedules a later alarm with the
 * attempt count raised by one. Fields set in onReceive are shared by every later callback, and the
 * broadcast stays open through goAsync until finishBroadcast runs.
 */
package com.rallaren.oa.receiver.signin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.HttpClient;

import app.config.CodeTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmBroadcast extends BroadcastReceiver implements AMapLocationListener, PoiSearch.OnPoiSearchListener, CodeTable, ResultCallback {
    private Context context;
    private HttpClient requestHelper;
    private SharedPreferences sp;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiKeywordsQuery;
    /**
     * Attempt count from the alarm extra, kept as a string; "1" or "2" make signwq "0" and any
     * other value makes it "1", and retrySignIn schedules the next alarm with this count plus one.
     */
    private String againSignIn;
    private Calendar calDay = null;
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * 上班 for flags 1 and 3 and 下班 for every other flag; sent as the commute parameter.
     */
    private String commute = "";
    private String deviceIMEI = "";
    private String phoneStyle = "";
    private String signwq = "";
    /**
     * Raw fix coordinates, kept so that the count-3 fallback in onPoiSearched can upload them when
     * no point of interest is found.
     */
    private double lat_search = 0;
    private double lng_search = 0;
    /**
     * Which of the four daily sign times this run serves, "1" to "4"; retrySignIn maps it to the
     * amdDate, amtDate, pmdDate or pmtDate preference, and scheduleAlarm treats 1 and 3 as
     * clock-in.
     */
    private String mflag = "";
    /**
     * Set from goAsync in onReceive and cleared by finishBroadcast, so a null value means the
     * broadcast has already been ended.
     */
    private PendingResult pendingResult;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("自动签到", "开始自动签到>>>>>>>>");
        mflag = intent.getStringExtra("mflag");//获得签到标志
        if (mflag.equals("1") || mflag.equals("3")) {
            commute = "上班";
        } else {
            commute = "下班";
        }
        ContentResolver cr = context.getContentResolver();
        // The device id sent later as eqid is the secure ANDROID_ID setting.
        deviceIMEI = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        phoneStyle = Build.MODEL.toString();
        againSignIn = intent.getStringExtra("againSignIn");
        if (againSignIn.equals("1") || againSignIn.equals("2")) {
            signwq = "0";
        } else {
            signwq = "1";
        }
        // The context, HttpClient and preferences are kept on the receiver because the location
        // and search callbacks arrive later and need them to upload or reschedule; the broadcast is
        // held open until the upload is answered or the retry is set.
        this.context = context;
        pendingResult = goAsync();
        calDay = Calendar.getInstance();
        requestHelper = new HttpClient(this);
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            //初始化定位
            mlocationClient = new AMapLocationClient(context.getApplicationContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否使用缓存定位
            mLocationOption.setLocationCacheEnable(false);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(true);

            //给定位客户端对象设置定位参数
            mlocationClient.setLocationListener(this);
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            // If the location client cannot be built, no retry is scheduled; the broadcast simply
            // ends.
            LogUtils.error(e.toString());
            ToastUtils.showShortToast(this.context, "定位服务初始化异常");
            finishBroadcast();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location or a nonzero error code reschedules; a good fix is passed to
        // locationHandler as a what 1 message rather than searched here.
        if (null != location) {
            if (location.getErrorCode() == 0) {
                Message msg = locationHandler.obtainMessage();
                msg.obj = location;
                msg.what = 1;
                locationHandler.sendMessage(msg);
            } else {
                retrySignIn();//重试
                Log.d("定位失败代码：", "ErrorCode:" + location.getErrorCode() + ";ErrInfo:" + location.getErrorInfo() + ";errorDetail:" + location.getLocationDetail() + ";");
            }
        } else {
            retrySignIn();//重试
            Log.d("定位：", "定位失败");
        }
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the receiver; only messages with what 1 are acted on.
     */
    Handler locationHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AMapLocation amapLocation = (AMapLocation) msg.obj;
                    lat_search = amapLocation.getLatitude();
                    lng_search = amapLocation.getLongitude();
                    String cityCode = amapLocation.getCityCode();
                    // isEmpty also covers null, so the search always receives a non-null city
                    // code.
                    if (TextUtils.isEmpty(cityCode))
                        cityCode = "";
                    Log.d("定位结果：", "lat_search=" + lat_search + "|lng_search=" + lng_search + "|cityCode=" + cityCode);
                    // A coordinate of exactly 0 is treated as no fix and is rescheduled instead of
                    // searched.
                    if (lat_search != 0 && lng_search != 0) {
                        searchNearbyPoi(cityCode, lat_search, lng_search);
                    } else {
                        retrySignIn();//重试
                        Log.d("定位结果：", "结果作为为0,0");
                    }
                    break;
            }
        }
    };

    /**
     * Asks for a single result (page size 1, page 0) of any listed category within 500 m of the
     * fix, limited to the city code; the empty keyword leaves the category list as the only
     * filter, and the answer arrives in onPoiSearched.
     */
    protected void searchNearbyPoi(String deviceCode, double latitude, double longitude) {
        try {
            String poiSearchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";//搜索类型
            //构造查询条件
            poiKeywordsQuery = new PoiSearch.Query("", poiSearchType, deviceCode);
            // 每页显示poi条数
            poiKeywordsQuery.setPageSize(1);
            // 当前页，从0开始计数
            poiKeywordsQuery.setPageNum(0);
            //构造 PoiSearch 对象，并设置监听
            poiSearch = new PoiSearch(context, poiKeywordsQuery);
            poiSearch.setOnPoiSearchListener(this);
            //以给定中心点及半径500米进行周边搜索
            PoiSearch.SearchBound mSearchBound = new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 500);
            poiSearch.setBound(mSearchBound);
            //异步调用周边搜索
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            // A failure while building the search ends the broadcast without rescheduling.
            e.toString();
            finishBroadcast();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Responses to any other query object are ignored.
                if (poiResult.getQuery().equals(poiKeywordsQuery)) {
                    if (poiResult.getPois().size() != 0) {
                        // Only the first point is used; its coordinates, not the raw fix, are
                        // uploaded, and its title becomes the address.
                        String devLat = "" + poiResult.getPois().get(0).getLatLonPoint().getLatitude();
                        String devLng = "" + poiResult.getPois().get(0).getLatLonPoint().getLongitude();
                        String devCitiadname = poiResult.getPois().get(0).getTitle();
                        Log.d("定位周边结果", "地点名:" + devCitiadname + ",地点详细地址:" + poiResult.getPois().get(0).getSnippet() + ",纬度：" + devLat + ",经度：" + devLng);
                        uploadSign(devLng, devLat, devCitiadname);
                    } else {//当地点为空时,用来实现重试

                        // On the attempt whose count is "3", the raw fix is uploaded with an empty
                        // address instead of scheduling another retry.
                        if (againSignIn.equals("3")){
                            String devLng = String.valueOf(lng_search);//真实经度
                            String devLat = String.valueOf(lat_search);//真实纬度
                            uploadSign(devLng, devLat, "");
                        }else {
                            retrySignIn();//重试
                            Log.d("定位周边结果", "结果为空2");
                        }
                    }
                }

            } else {
                retrySignIn();//重试
                Log.d("定位周边结果", "结果为空1");
            }
        } else {
            retrySignIn();//重试
            Log.d("定位周边结果", "获取失败");
        }
    }

    /**
     * Builds the sign-in form from the stored username, the device id, the model with spaces
     * removed and the fixed signtype 2, then sends it with request id 2017211; HttpClient answers
     * through onSuccess or onFailure on this receiver.
     */
    private void uploadSign(String devLng, String devLat, String devCitiadname) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fnumber", sp.getString("username", ""));
        params.put("commute", commute);
        params.put("lng1", devLng);
        params.put("lat1", devLat);
        params.put("eqid", deviceIMEI);
        params.put("eqmodel", phoneStyle.replaceAll(" ", ""));
        params.put("signtype", "2");
        params.put("ddress", devCitiadname);//地址
        params.put("signwq", signwq);
        requestHelper.sendRequest(2017211, params, 1, "?Requestflag=qiandaon");
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onSuccess(int type, String requestResult) {
        Log.d("result", requestResult);
        try {
            JSONObject obj = new JSONObject(requestResult);
            String ret = obj.getString("ret");
            // ret 1002 logs the server's retyy text, 1001 means success, and 1003 reschedules; any
            // other code just ends the broadcast.
            if (ret != null && ret.equals("1002")) {
                Log.d("签到request：", obj.getString("retyy"));
            } else if (ret != null && ret.equals("1001")) {
                Log.d("签到request：", "签到签退成功！");
            } else if (ret != null && ret.equals("1003")) {
                retrySignIn();//重试
                Log.d("签到request：", "外勤！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every path, including a parse failure from a missing ret key, so the
        // broadcast always ends here.
        finishBroadcast();
    }

    /**
     * Looks up the configured HH:mm time for mflag and schedules the next attempt with the count
     * raised by one, then ends this broadcast; for example, againSignIn "1" with flag 3 schedules
     * flag 3, count 2, from pmdDate.
     */
    private void retrySignIn() {
        String signTime = "";
        switch (mflag) {
            case "1":
                signTime = sp.getString("amdDate", "");
                break;
            case "2":
                signTime = sp.getString("amtDate", "");
                break;
            case "3":
                signTime = sp.getString("pmdDate", "");
                break;
            case "4":
                signTime = sp.getString("pmtDate", "");
                break;
        }

        scheduleAlarm(signTime, Integer.valueOf(mflag), Integer.valueOf(againSignIn) + 1);
        finishBroadcast();
    }

    @Override
    public void onFailure(int type) {
        Log.d("签到request：", "onCallBackFailed");
        // A failed request ends the broadcast without scheduling a retry.
        finishBroadcast();
    }

    /**
     * Ends the broadcast taken with goAsync once; onSuccess may already have ended it through
     * retrySignIn.
     */
    private void finishBroadcast() {
        if (pendingResult != null) {
            pendingResult.finish();
            pendingResult = null;
        }
    }

    private void scheduleAlarm(String signTime, int sign, int signWqTime) {
        Log.d("外勤重试", "第" + sign + "次签到，重试次数：" + signWqTime + ",原签到时间：" + signTime);
        long firstTime;
        SimpleDateFormat formatter;
        Calendar currentTime = Calendar.getInstance();
        // signTime must be in HH:mm form: the hour comes from characters 0-1 and the minute from
        // 3-4, set on today's date with seconds and milliseconds zeroed.
        String aSignTime = signTime.substring(0, 2);
        String bSignTime = signTime.substring(3, 5);
        calDay = Calendar.getInstance();  //创建日历
        calDay.set(Calendar.HOUR_OF_DAY, Integer.valueOf(aSignTime));
        calDay.set(Calendar.MINUTE, Integer.valueOf(bSignTime));
        calDay.set(Calendar.SECOND, 0);
        calDay.set(Calendar.MILLISECOND, 0);

        //执行时间的计算
        long lCountT = 0;

        // Clock-in flags start from the sign time minus autoSignInAdvanceDate minutes, then move
        // forward by a third of that lead for count 2 and by two thirds for any other count; for
        // example, 08:30 with a 30 minute lead gives 08:00, then 08:10 for count 2 or 08:20 for
        // count 3.
        if (sign == 1 || sign == 3) {//提前一段时间（分钟）
            lCountT = calDay.getTimeInMillis() - sp.getInt("autoSignInAdvanceDate", 0) * 60 * 1000;
            Log.d("重试", "签到提前：" + sp.getInt("autoSignInAdvanceDate", 0) + "分");
            if (signWqTime == 2) {
                Log.d("重试", "第2次重试在原来基础:" + lCountT + "上加" + sp.getInt("autoSignInAdvanceDate", 0) * 60 * 1000 / 3 + "毫秒");
                // The third is taken in whole milliseconds with int arithmetic, so a 1 minute lead
                // adds 20000 ms.
                lCountT += sp.getInt("autoSignInAdvanceDate", 0) * 60 * 1000 / 3;
            } else {
                Log.d("重试", "第3次重试在原来基础:" + lCountT + "上加" + sp.getInt("autoSignInAdvanceDate", 0) * 60 * 1000 / 3 * 2 + "毫秒");
                lCountT += sp.getInt("autoSignInAdvanceDate", 0) * 60 * 1000 / 3 * 2;
            }

        } else {//延迟一段时间（分钟）
            // Clock-out flags start autoSignInDelayDate minutes after the sign time and move later
            // by the same thirds; 18:00 with a 15 minute delay gives 18:15, then 18:20 for count 2
            // or 18:25 for count 3.
            Log.d("重试", "签退延迟" + sp.getInt("autoSignInDelayDate", 0) + "分");
            lCountT = calDay.getTimeInMillis() + sp.getInt("autoSignInDelayDate", 0) * 60 * 1000;
            if (signWqTime == 2) {
                Log.d("重试", "第2次重试在原来基础:" + lCountT + "上加" + sp.getInt("autoSignInDelayDate", 0) * 60 * 1000 / 3 + "毫秒");
                lCountT += sp.getInt("autoSignInDelayDate", 0) * 60 * 1000 / 3;
            } else {
                Log.d("重试", "第3次重试在原来基础:" + lCountT + "上加" + sp.getInt("autoSignInDelayDate", 0) * 60 * 1000 / 3 * 2 + "毫秒");
                lCountT += sp.getInt("autoSignInDelayDate", 0) * 60 * 1000 / 3 * 2;
            }
        }

        firstTime = lCountT;
        formatter = new SimpleDateFormat("HH:mm");
        String sysTimeStr = formatter.format(new Date(firstTime));
        Log.d("重试后的时间", sysTimeStr + ",毫秒:" + firstTime);
        // The new intent carries the flag and the raised count as string extras under the same
        // names onReceive reads.
        Intent intent = new Intent("MYALARMRECEIVER");
        intent.putExtra("mflag", String.valueOf(sign));
        intent.putExtra("againSignIn", String.valueOf(signWqTime));
        // Request code count*10+flag, for example 23 for count 2 of flag 3, keeps each attempt's
        // PendingIntent separate from those of other flags and counts.
        PendingIntent sender = PendingIntent.getBroadcast(context, signWqTime * 10 + sign, intent, signWqTime * 10 + sign);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A time already past is dropped: no alarm is set, so no further retry happens for that
        // flag today.
        if (currentTime.getTimeInMillis() < firstTime) {
            am.set(AlarmManager.RTC_WAKEUP, Long.valueOf(firstTime), sender);
        }
    }
}

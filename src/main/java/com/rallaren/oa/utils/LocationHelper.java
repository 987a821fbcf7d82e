/*
 * Wraps an AMap location client set up for one high-accuracy fix with an address and no cache,
 * plus a search for places near a given point. Callers set a listener and then call startLocation,
 * and the fix arrives on that listener. Its coordinates can then go to searchPoi, whose results
 * arrive on the search listener. If building the client throws, the error is only logged and every
 * client method does nothing, so no location callback ever comes. isGpsClosed is a static check of
 * the system GPS provider and does not use the client.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * 定位与周边地点搜索：一次高精度定位，和以定位点为中心的周边地点搜索。
 */
public class LocationHelper {
    /** 周边搜索的半径（米）。 */
    private static final int NEARBY_RADIUS = 1000;

    private final Context context;
    /**
     * Stays null when setup in the constructor throws, which is why each method below checks it
     * first.
     */
    private AMapLocationClient locationClient;

    public LocationHelper(Context context) {
        this.context = context;
        try {
            locationClient = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With once-location set, each startLocation call delivers one fix, so a fresh fix
            // needs another call.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            option.setLocationCacheEnable(false);
            locationClient.setLocationOption(option);
        } catch (Exception e) {
            android.util.Log.e("LocationHelper", e.toString());
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (locationClient != null) {
            locationClient.setLocationListener(listener);
        }
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /** 搜索定位点周边的地点，结果交给 listener.onPoiSearched。 */
    public void searchPoi(String cityCode, double latitude, double longitude, PoiSearch.OnPoiSearchListener listener) {
        // Keyword and type are empty and only the city code is given, so the bound circle alone
        // narrows the results; only the first page, of up to 20 places, is requested.
        PoiSearch.Query query = new PoiSearch.Query("", "", cityCode);
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), NEARBY_RADIUS));
        poiSearch.searchPOIAsyn();
    }

    /** 系统的 GPS 定位是否关闭。 */
    public static boolean isGpsClosed(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as closed.
        return manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}

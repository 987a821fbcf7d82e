// Stand-in for the AMap location SDK: reads the position from the setting (AMapLocationStore) and
// hands it to the listener on the main thread, once or every interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = getLastKnownLocation();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Reads the setting anew on each call and never returns null, where the SDK returns the last
     * fix it cached, or null before any; the time is set to now, not to when the position was
     * taken.
     */
    public AMapLocation getLastKnownLocation() {
        AMapLocation location = new AMapLocation("gps");
        String saved = AMapLocationStore.prefs(context).getString("location", null);
        if (saved == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("no position can be had");
            return location;
        }
        try {
            JSONObject o = new JSONObject(saved);
            location.setLatitude(o.getDouble("lat"));
            location.setLongitude(o.getDouble("lng"));
            location.setAddress(o.optString("address"));
            location.setCityCode(o.optString("cityCode"));
            location.setTime(System.currentTimeMillis());
        } catch (Exception e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("bad position setting: " + e.getMessage());
        }
        return location;
    }
}

// Stand-in for the AMap location SDK (com.amap.api.location), which is not served. The device position
// comes from a setting: the shared preferences "amap_stand_in", key "location", a JSON object
// {"lat":..,"lng":..,"address":"..","cityCode":".."}; the places near it for the search, key "pois",
// a JSON array of {"title","snippet","lat","lng","type"}.
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;

public final class AMapLocationStore {
    public static final String PREFS = "amap_stand_in";

    private AMapLocationStore() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sets the position the stand-in reports (the setting a run or a test gives). */
    public static void setLocation(Context context, double lat, double lng, String address, String cityCode) {
        try {
            org.json.JSONObject o = new org.json.JSONObject();
            o.put("lat", lat).put("lng", lng).put("address", address).put("cityCode", cityCode);
            prefs(context).edit().putString("location", o.toString()).commit();
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; follows where sound goes (speaker, headset); here it only keeps whether it runs.
package cn.rongcloud.rtc.api;

import android.content.Context;

public class RCRTCAudioRouteManager {
    private static final RCRTCAudioRouteManager INSTANCE = new RCRTCAudioRouteManager();
    private Context context;

    public static RCRTCAudioRouteManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void unInit() {
        context = null;
    }
}

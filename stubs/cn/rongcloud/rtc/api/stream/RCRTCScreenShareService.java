// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the foreground service that screen capture runs in; it captures nothing.
package cn.rongcloud.rtc.api.stream;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RCRTCScreenShareService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

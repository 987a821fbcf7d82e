// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the answer of a call without data.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public abstract class IRCRTCResultCallback {
    public abstract void onSuccess();

    public abstract void onFailed(RTCErrorCode errorCode);
}

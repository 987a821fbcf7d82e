// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the size of a subscribed video stream.
package cn.rongcloud.rtc.base;

public enum RCRTCStreamType {
    NORMAL, TINY
}

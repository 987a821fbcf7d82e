// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; whether a stream is sending (NORMAL) or muted (DISABLED).
package cn.rongcloud.rtc.base;

public enum RCRTCResourceState {
    NORMAL, DISABLED
}

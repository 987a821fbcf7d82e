// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the kind of a stream.
package cn.rongcloud.rtc.base;

public enum RCRTCMediaType {
    AUDIO, VIDEO
}

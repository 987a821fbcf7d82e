// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the error a failed call reports.
package cn.rongcloud.rtc.base;

public enum RTCErrorCode {
    RongRTCCodeOK(0, "ok"),
    RongRTCCodeNotInRoom(50007, "not in a room"),
    RongRTCCodeSubscribeDuplicateResources(50025, "resource already subscribed"),
    RongRTCCodeResourceNotExist(50026, "no such resource");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }
}

// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the live-broadcast address of published streams.
package cn.rongcloud.rtc.api.stream;

public class RCRTCLiveInfo {
    private final String liveUrl;

    public RCRTCLiveInfo(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }
}

// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a user in a room.
package cn.rongcloud.rtc.api;

public abstract class RCRTCUser {
    private final String userId;

    protected RCRTCUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a media stream of one user: its kind, tag and state.
package cn.rongcloud.rtc.base;

public class RCRTCStream {
    private final String userId;
    private final String tag;
    private final RCRTCMediaType mediaType;
    private RCRTCResourceState resourceState = RCRTCResourceState.NORMAL;

    protected RCRTCStream(String userId, String tag, RCRTCMediaType mediaType) {
        this.userId = userId;
        this.tag = tag;
        this.mediaType = mediaType;
    }

    public String getUserId() {
        return userId;
    }

    public String getTag() {
        return tag;
    }

    public RCRTCMediaType getMediaType() {
        return mediaType;
    }

    public String getStreamId() {
        return userId + "_" + tag;
    }

    public RCRTCResourceState getResourceState() {
        return resourceState;
    }

    public boolean isMute() {
        return resourceState == RCRTCResourceState.DISABLED;
    }

    public void mute(boolean mute) {
        resourceState = mute ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL;
    }
}

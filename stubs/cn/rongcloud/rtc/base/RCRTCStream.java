// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a media stream of one user: its kind, tag and state
// (a remote copy of a published stream follows the published stream's state).
package cn.rongcloud.rtc.base;

public class RCRTCStream {
    private final String userId;
    private final String tag;
    private final RCRTCMediaType mediaType;
    private RCRTCResourceState resourceState = RCRTCResourceState.NORMAL;
    private RCRTCStream published;

    protected RCRTCStream(String userId, String tag, RCRTCMediaType mediaType) {
        this.userId = userId;
        this.tag = tag;
        this.mediaType = mediaType;
    }

    protected RCRTCStream(RCRTCStream published) {
        this(published.getUserId(), published.getTag(), published.getMediaType());
        this.published = published;
    }

    public RCRTCStream getPublished() {
        return published;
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
        return published != null ? published.getResourceState() : resourceState;
    }

    public boolean isMute() {
        return getResourceState() == RCRTCResourceState.DISABLED;
    }

    public void mute(boolean mute) {
        resourceState = mute ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL;
    }
}

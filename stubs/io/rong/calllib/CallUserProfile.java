// Stand-in for the call library (io.rong.calllib.CallUserProfile, not served): one participant of a call.
package io.rong.calllib;

public class CallUserProfile {
    private String userId;
    private RongCallCommon.CallMediaType mediaType;

    public CallUserProfile(String userId, RongCallCommon.CallMediaType mediaType) {
        this.userId = userId;
        this.mediaType = mediaType;
    }

    public String getUserId() { return userId; }
    public RongCallCommon.CallMediaType getMediaType() { return mediaType; }
}

// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a local video stream: its settings and preview view.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCVideoOutputStream extends RCRTCOutputStream {
    private RCRTCVideoStreamConfig videoConfig;
    private RCRTCVideoView videoView;

    public RCRTCVideoOutputStream(String userId, String tag) {
        super(userId, tag, RCRTCMediaType.VIDEO);
    }

    public void setVideoConfig(RCRTCVideoStreamConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public RCRTCVideoStreamConfig getVideoConfig() {
        return videoConfig;
    }

    public void setVideoView(RCRTCVideoView videoView) {
        this.videoView = videoView;
    }

    public RCRTCVideoView getVideoView() {
        return videoView;
    }
}

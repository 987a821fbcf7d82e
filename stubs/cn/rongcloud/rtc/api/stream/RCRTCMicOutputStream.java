// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the default microphone stream: its settings and whether the microphone is off.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCMicOutputStream extends RCRTCOutputStream {
    private RCRTCAudioStreamConfig audioConfig;
    private boolean microphoneDisable;

    public RCRTCMicOutputStream(String userId, String tag) {
        super(userId, tag, RCRTCMediaType.AUDIO);
    }

    public void setAudioConfig(RCRTCAudioStreamConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void setMicrophoneDisable(boolean disable) {
        microphoneDisable = disable;
        mute(disable);
    }

    public boolean isMicrophoneDisable() {
        return microphoneDisable;
    }
}

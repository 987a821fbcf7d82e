// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a stream the local user publishes
// (switching it off or on reaches the other users of this machine in the room).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;

public class RCRTCOutputStream extends RCRTCStream {
    public RCRTCOutputStream(String userId, String tag, RCRTCMediaType mediaType) {
        super(userId, tag, mediaType);
    }

    @Override
    public void mute(boolean mute) {
        boolean changed = mute != isMute();
        super.mute(mute);
        if (changed) {
            cn.rongcloud.rtc.api.RCRTCEngine.getInstance().muted(this, mute);
        }
    }
}

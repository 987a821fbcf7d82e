// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; another user in the room and the streams they publish.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;

public class RCRTCRemoteUser extends RCRTCUser {
    private final List<RCRTCInputStream> streams = new ArrayList<>();

    public RCRTCRemoteUser(String userId) {
        super(userId);
    }

    public List<RCRTCInputStream> getStreams() {
        return streams;
    }

    public void switchToNormalStream(IRCRTCResultCallback callback) {
        switchStreams(RCRTCStreamType.NORMAL, callback);
    }

    public void switchToTinyStream(IRCRTCResultCallback callback) {
        switchStreams(RCRTCStreamType.TINY, callback);
    }

    /**
     * Only the type held on each video input stream changes. The RTC SDK instead asks its server
     * to send the remote user's normal or small video.
     */
    private void switchStreams(RCRTCStreamType type, IRCRTCResultCallback callback) {
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCVideoInputStream) {
                ((RCRTCVideoInputStream) stream).setStreamType(type);
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}

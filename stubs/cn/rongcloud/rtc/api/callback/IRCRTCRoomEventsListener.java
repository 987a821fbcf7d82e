// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the events of a room; each does nothing unless overridden.
package cn.rongcloud.rtc.api.callback;

import java.util.List;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import io.rong.imlib.model.Message;

public abstract class IRCRTCRoomEventsListener {
    public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
    }

    public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
    }

    public void onUserJoined(RCRTCRemoteUser remoteUser) {
    }

    public void onUserLeft(RCRTCRemoteUser remoteUser) {
    }

    /**
     * RCRTCEngine here never fires this or any callback below it. Only join, leave, publish,
     * unpublish and mute events ever reach a listener, unlike the RTC SDK.
     */
    public void onUserOffline(RCRTCRemoteUser remoteUser) {
    }

    public void onLeaveRoom(int code) {
    }

    public void onKickedByServer() {
    }

    public void onPublishLiveStreams(List<RCRTCInputStream> list) {
    }

    public void onUnpublishLiveStreams(List<RCRTCInputStream> list) {
    }

    public void onReceiveMessage(Message message) {
    }

    public void onFirstRemoteVideoFrame(String userId, String tag) {
    }

    public void onVideoTrackAdd(String userId, String tag) {
    }
}

/*
 * Turns RTC room callbacks into EventBus posts. Each callback that has a body wraps its arguments
 * in an RTCEvent holder and posts it to the default EventBus. Subscribers can then react to joins,
 * leaves, publishing and mute changes without holding this listener themselves. Callbacks with
 * empty bodies post nothing.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;

import io.rong.imlib.model.Message;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields, so each posted event is built fresh from the arguments of a single callback.
 */
public class RTCEventsListenerAdapter extends IRCRTCRoomEventsListener {

    @Override
    public void onUserJoined(RCRTCRemoteUser remoteUser) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserJoinRoomEvent(remoteUser));
    }

    @Override
    public void onUserOffline(RCRTCRemoteUser remoteUser) {
        // A user going offline is posted as the same leave event as an explicit leave, so
        // subscribers cannot tell the two apart by event type.
        EventBus.getDefault().post(new RTCEvent.RemoteUserLeaveRoomEvent(remoteUser));
    }

    @Override
    public void onUserLeft(RCRTCRemoteUser remoteUser) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserLeaveRoomEvent(remoteUser));
    }

    @Override
    public void onLeaveRoom(int code) {
        // The code from the SDK is passed on unchanged for subscribers to interpret.
        EventBus.getDefault().post(new RTCEvent.SelfOffLineEvent(code));
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
        // The stream list is handed over as received, without copying.
        EventBus.getDefault().post(new RTCEvent.RemoteUserUnPublishResourceEvent(remoteUser, streams));

    }

    @Override
    public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserPublishResourceEvent(remoteUser, streams));
    }

    /**
     * No event is posted here, so being kicked by the server reaches no subscriber through this
     * adapter.
     */
    @Override
    public void onKickedByServer() {

    }

    @Override
    public void onPublishLiveStreams(List<RCRTCInputStream> list) {

    }

    @Override
    public void onUnpublishLiveStreams(List<RCRTCInputStream> list) {

    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        // mute is the new state reported for that single stream.
        EventBus.getDefault().post(new RTCEvent.RemoteUserMuteVideoEvent(remoteUser, stream, mute));
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserMuteAudioEvent(remoteUser, stream, mute));
    }

    /**
     * Incoming room messages stop here and nothing is posted for them.
     */
    @Override
    public void onReceiveMessage(Message message) {

    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, String tag) {

    }

    @Override
    public void onVideoTrackAdd(String userId, String tag) {

    }

}

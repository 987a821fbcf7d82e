// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the user of this device: what they publish and subscribe to, kept as state.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;

public class RCRTCLocalUser extends RCRTCUser {
    private final RCRTCRoom room;
    private final List<RCRTCOutputStream> streams = new ArrayList<>();
    private final List<RCRTCInputStream> subscribed = new ArrayList<>();

    RCRTCLocalUser(RCRTCRoom room, String userId) {
        super(userId);
        this.room = room;
    }

    public List<RCRTCOutputStream> getStreams() {
        return streams;
    }

    public List<RCRTCInputStream> getSubscribedStreams() {
        return subscribed;
    }

    public void publishDefaultStreams(IRCRTCResultCallback callback) {
        RCRTCEngine engine = RCRTCEngine.getInstance();
        addStream(engine.getDefaultVideoStream());
        addStream(engine.getDefaultAudioStream());
        callback.onSuccess();
    }

    public void publishDefaultLiveStreams(IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        publishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                // The live url is built locally from the room id, unlike the RTC SDK, where the
                // server supplies the address of the published live stream.
                callback.onSuccess(new RCRTCLiveInfo("rtmp://localhost/live/" + room.getRoomId()));
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    public void publishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        addStream(stream);
        callback.onSuccess();
    }

    public void unpublishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        if (removeStream(stream)) {
            callback.onSuccess();
        } else {
            callback.onFailed(RTCErrorCode.RongRTCCodeResourceNotExist);
        }
    }

    public void unpublishDefaultStreams(IRCRTCResultCallback callback) {
        RCRTCEngine engine = RCRTCEngine.getInstance();
        removeStream(engine.getDefaultVideoStream());
        removeStream(engine.getDefaultAudioStream());
        callback.onSuccess();
    }

    public void subscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback) {
        if (subscribed.contains(stream)) {
            callback.onFailed(RTCErrorCode.RongRTCCodeSubscribeDuplicateResources);
            return;
        }
        subscribed.add(stream);
        callback.onSuccess();
    }

    public void subscribeStreams(List<RCRTCInputStream> list, IRCRTCResultCallback callback) {
        for (RCRTCInputStream stream : list) {
            if (!subscribed.contains(stream)) {
                subscribed.add(stream);
            }
        }
        callback.onSuccess();
    }

    /**
     * This always succeeds, even for a stream that was never subscribed, and it only drops the
     * stream from the list. The RTC SDK asks its server to stop sending the media.
     */
    public void unsubscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback) {
        subscribed.remove(stream);
        callback.onSuccess();
    }

    public void unsubscribeStreams(List<RCRTCInputStream> list, IRCRTCResultCallback callback) {
        subscribed.removeAll(new ArrayList<>(list));
        callback.onSuccess();
    }

    private void addStream(RCRTCOutputStream stream) {
        if (stream != null && !streams.contains(stream)) {
            streams.add(stream);
            RCRTCEngine.getInstance().published(room, stream, true);
        }
    }

    private boolean removeStream(RCRTCOutputStream stream) {
        boolean removed = streams.remove(stream);
        if (removed) {
            RCRTCEngine.getInstance().published(room, stream, false);
        }
        return removed;
    }
}

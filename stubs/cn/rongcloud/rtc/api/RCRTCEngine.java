// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; joins and leaves one room at a time for the signed-in IM user, holds each user's default
// camera and microphone streams and the speaker switch as state. Users of this machine who join the same room id see each other as remote users, with the streams each publishes
// (their rooms' listeners are told).
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.media.AudioManager;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCRTCEngine {
    public static final String DEFAULT_TAG = "RongCloudRTC";
    private static final RCRTCEngine INSTANCE = new RCRTCEngine();

    private Context context;
    private RCRTCConfig config;
    private RCRTCRoom room;
    /** The rooms joined on this machine, by room id: one per user in it. */
    private final Map<String, List<RCRTCRoom>> joined = new HashMap<>();
    private final Map<String, RCRTCCameraOutputStream> videoStreams = new HashMap<>();
    private final Map<String, RCRTCMicOutputStream> audioStreams = new HashMap<>();
    private IRCRTCStatusReportListener statusReportListener;
    private boolean speakerEnabled = true;

    public static RCRTCEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RCRTCConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void unInit() {
        if (room != null) {
            joined.get(room.getRoomId()).remove(room);
        }
        room = null;
        videoStreams.remove(currentUserId());
        audioStreams.remove(currentUserId());
        statusReportListener = null;
    }

    private String currentUserId() {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        return userId == null ? "" : userId;
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        return videoStreams.computeIfAbsent(currentUserId(), userId -> new RCRTCCameraOutputStream(userId, DEFAULT_TAG));
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        return audioStreams.computeIfAbsent(currentUserId(), userId -> new RCRTCMicOutputStream(userId, DEFAULT_TAG));
    }

    public RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig streamConfig) {
        RCRTCVideoOutputStream stream = new RCRTCVideoOutputStream(currentUserId(), tag);
        stream.setVideoConfig(streamConfig);
        return stream;
    }

    public void joinRoom(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        String userId = currentUserId();
        if (room != null && !(room.getRoomId().equals(roomId) && room.getLocalUser().getUserId().equals(userId))) {
            room = null;
        }
        if (room == null) {
            List<RCRTCRoom> others = joined.get(roomId);
            if (others == null) {
                others = new ArrayList<>();
                joined.put(roomId, others);
            }
            for (RCRTCRoom other : others) {
                if (other.getLocalUser().getUserId().equals(userId)) {
                    room = other;
                }
            }
            if (room == null) {
                room = new RCRTCRoom(roomId, userId);
                for (RCRTCRoom other : others) {
                    RCRTCRemoteUser them = new RCRTCRemoteUser(other.getLocalUser().getUserId());
                    for (RCRTCOutputStream stream : other.getLocalUser().getStreams()) {
                        them.getStreams().add(received(stream));
                    }
                    room.addRemoteUser(them);
                    RCRTCRemoteUser me = new RCRTCRemoteUser(userId);
                    other.addRemoteUser(me);
                    if (other.getRoomListener() != null) {
                        other.getRoomListener().onUserJoined(me);
                    }
                }
                others.add(room);
            }
        }
        // The callback runs before joinRoom returns, on the caller's thread, unlike the RTC SDK,
        // which answers asynchronously once its server replies. Joining also never fails here.
        callback.onSuccess(room);
    }

    private static RCRTCInputStream received(RCRTCOutputStream stream) {
        return stream.getMediaType() == RCRTCMediaType.VIDEO ? new RCRTCVideoInputStream(stream) : new RCRTCInputStream(stream);
    }

    /** A stream published (or withdrawn) in a room reaches the other users of this machine in that room. */
    void published(RCRTCRoom room, RCRTCOutputStream stream, boolean publish) {
        for (RCRTCRoom other : joined.get(room.getRoomId())) {
            RCRTCRemoteUser publisher = other.getRemoteUser(room.getLocalUser().getUserId());
            if (other == room || publisher == null) {
                continue;
            }
            List<RCRTCInputStream> changed = new ArrayList<>();
            if (publish) {
                changed.add(received(stream));
                publisher.getStreams().addAll(changed);
            } else {
                for (RCRTCInputStream input : publisher.getStreams()) {
                    if (input.getPublished() == stream) {
                        changed.add(input);
                    }
                }
                publisher.getStreams().removeAll(changed);
            }
            if (other.getRoomListener() != null && !changed.isEmpty()) {
                if (publish) {
                    other.getRoomListener().onRemoteUserPublishResource(publisher, changed);
                } else {
                    other.getRoomListener().onRemoteUserUnpublishResource(publisher, changed);
                }
            }
        }
    }

    /** A published stream switched off or on: the other users of this machine in its room are told. */
    public void muted(RCRTCOutputStream stream, boolean mute) {
        for (List<RCRTCRoom> rooms : joined.values()) {
            for (RCRTCRoom room : rooms) {
                if (!room.getLocalUser().getStreams().contains(stream)) {
                    continue;
                }
                for (RCRTCRoom other : rooms) {
                    RCRTCRemoteUser publisher = other.getRemoteUser(room.getLocalUser().getUserId());
                    if (other == room || publisher == null || other.getRoomListener() == null) {
                        continue;
                    }
                    for (RCRTCInputStream input : publisher.getStreams()) {
                        if (input.getPublished() != stream) {
                            continue;
                        }
                        if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                            other.getRoomListener().onRemoteUserMuteVideo(publisher, input, mute);
                        } else {
                            other.getRoomListener().onRemoteUserMuteAudio(publisher, input, mute);
                        }
                    }
                }
                return;
            }
        }
    }

    public void leaveRoom(IRCRTCResultCallback callback) {
        if (room == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        List<RCRTCRoom> others = joined.get(room.getRoomId());
        others.remove(room);
        String userId = room.getLocalUser().getUserId();
        for (RCRTCRoom other : others) {
            RCRTCRemoteUser me = other.removeRemoteUser(userId);
            if (me != null && other.getRoomListener() != null) {
                other.getRoomListener().onUserLeft(me);
            }
        }
        room = null;
        callback.onSuccess();
    }

    public RCRTCRoom getRoom() {
        return room;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(enable);
            }
        }
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    /**
     * The listener is only stored: this engine never calls it, so no media reports ever arrive.
     * The RTC SDK delivers them repeatedly while in a room.
     */
    public void registerStatusReportListener(IRCRTCStatusReportListener listener) {
        statusReportListener = listener;
    }

    public void unregisterStatusReportListener() {
        statusReportListener = null;
    }

    public void unregisterEventListener() {
        if (room != null) {
            room.unregisterRoomListener();
        }
    }

    /**
     * The url is ignored and the call always succeeds, unlike the RTC SDK, which ends the live
     * stream subscription for that url.
     */
    public void unsubscribeLiveStream(String url, IRCRTCResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}

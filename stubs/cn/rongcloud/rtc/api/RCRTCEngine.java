// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; joins and leaves one room at a time for the signed-in IM user, holds the default camera and
// microphone streams and the speaker switch as state. Users of this machine who join the same room id see each other as remote users (their rooms' listeners are told).
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.media.AudioManager;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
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
    private RCRTCCameraOutputStream videoStream;
    private RCRTCMicOutputStream audioStream;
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
        videoStream = null;
        audioStream = null;
        statusReportListener = null;
    }

    private String currentUserId() {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        return userId == null ? "" : userId;
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        if (videoStream == null) {
            videoStream = new RCRTCCameraOutputStream(currentUserId(), DEFAULT_TAG);
        }
        return videoStream;
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        if (audioStream == null) {
            audioStream = new RCRTCMicOutputStream(currentUserId(), DEFAULT_TAG);
        }
        return audioStream;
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
                    room.addRemoteUser(new RCRTCRemoteUser(other.getLocalUser().getUserId()));
                    RCRTCRemoteUser me = new RCRTCRemoteUser(userId);
                    other.addRemoteUser(me);
                    if (other.getRoomListener() != null) {
                        other.getRoomListener().onUserJoined(me);
                    }
                }
                others.add(room);
            }
        }
        callback.onSuccess(room);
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

    public void unsubscribeLiveStream(String url, IRCRTCResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}

// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; joins and leaves one room at a time for the signed-in IM user, holds the default camera and
// microphone streams and the speaker switch as state.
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

public class RCRTCEngine {
    public static final String DEFAULT_TAG = "RongCloudRTC";
    private static final RCRTCEngine INSTANCE = new RCRTCEngine();

    private Context context;
    private RCRTCConfig config;
    private RCRTCRoom room;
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
        if (room != null && !room.getRoomId().equals(roomId)) {
            room = null;
        }
        if (room == null) {
            room = new RCRTCRoom(roomId, currentUserId());
        }
        callback.onSuccess(room);
    }

    public void leaveRoom(IRCRTCResultCallback callback) {
        if (room == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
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

/*
 * Wraps a single RTC engine instance for the meeting feature: it configures and joins a room,
 * publishes and subscribes media streams, and reports results through log lines and optional
 * callbacks. joinRtcRoom sets up the engine and the default audio and video streams, then joins
 * with a token. On success it stores the room in rtcRoom, registers the room and status-report
 * listeners, and sends audio levels and connection statistics to EventBus as RTCEvent objects.
 * Most subscribe and unsubscribe methods go through rtcRoom's local user, so they depend on a
 * successful join first. A cached "default streams published" flag connects startCamera,
 * publishDefaultStream and leaveRoom, so the default streams are published once per room session.
 */
package cn.rongcloud.sealmeetinglib.client;

import android.content.Context;
import android.media.AudioManager;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.sealmeetinglib.common.IJoinRTCRoomCallBack;
import cn.rongcloud.sealmeetinglib.common.IPublishCustomStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.ISubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnPublishCustomStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnSubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.LeaveRoomCallBack;
import cn.rongcloud.sealmeetinglib.common.RTCEventsListenerAdapter;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton obtained through getInstance. It keeps the room from the most recent
 * successful join, so every caller shares the same room and engine state.
 */
public class RTCClient {
    /**
     * Assigned only in joinRtcRoom's success callback, before the caller's onJoinSuccess runs. It
     * is the room that the subscribe, unsubscribe and camera-start paths use when they are not
     * given a room.
     */
    private RCRTCRoom rtcRoom;
    /**
     * Tag fragment that publishDefaultStream matches with contains(): an output stream whose tag
     * includes it is skipped when picking the host video stream id.
     */
    public static final String TAG_STREAM_TINY = "tiny";
    private int lastSpeakingLevel;

    /**
     * The private constructor leaves the holder class as the only way to create the instance.
     */
    private RTCClient() {
    }

    /**
     * The holder class is initialised on the first call, and the JVM runs class initialisation
     * once, so every call returns the same object.
     */
    public static RTCClient getInstance() {
        return RTCClientHelper.INSTANCE;
    }

    /**
     * Lazy-holder idiom: INSTANCE is built only when getInstance first touches this class, not
     * when RTCClient loads.
     */
    private static class RTCClientHelper {
        private static final RTCClient INSTANCE = new RTCClient();
    }

    public void initMediaServer() {
    }

    /**
     * Only joinRtcRoom calls this, with the application context, so the engine is initialised
     * again on every join before the stream configs are applied.
     */
    private void init(Context context, RCRTCConfig rcRtcConfig) {
        RCRTCEngine.getInstance().init(context, rcRtcConfig);
    }

    /**
     * Releases the engine as a whole. It does not touch the cached meeting flags, which leaveRoom
     * resets.
     */
    public void unInit() {
        RCRTCEngine.getInstance().unInit();
    }

    /**
     * Opens the default camera and passes micEnable through to the engine. The success callback
     * publishes the default streams only while the cached publish flag is false.
     * publishDefaultStream sets that flag to true and a successful leaveRoom sets it back to
     * false, so turning the camera off and on in the same session does not publish again.
     */
    private void startCamera(boolean micEnable) {
        SLog.e("SealMeetingRTC", "Camera on");
        // 本人摄像头设备
        RCRTCEngine.getInstance().getDefaultVideoStream().startCamera(-1, micEnable, new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                SLog.e("SealMeetingRTC", "Camera on successfully");
                // The flag check keeps repeated camera starts within one room session from each
                // calling publishDefaultStream.
                if(!CacheManager.getInstance().getMeetingPublishDefStatus()){
                    RTCClient.getInstance().publishDefaultStream(rtcRoom);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // The failure is only logged. The publish flag is unchanged, so a later successful
                // start in the same session can still publish.
                SLog.e("SealMeetingRTC", "Camera failed to start："+errorCode.getValue()+errorCode.getReason());
            }
        });
    }


    /**
     * Stops capture on the default video stream. It does not mute or unpublish it;
     * stopVideoPublish does the muting before calling this.
     */
    private void stopCamera() {
        RCRTCEngine.getInstance().getDefaultVideoStream().stopCamera();
        SLog.e("SealMeetingRTC", "Camera off" );
    }

    /**
     * Mutes or unmutes the default video stream, and stops the camera only when muting. Passing
     * false unmutes but does not restart capture; setCameraStatus(true, ...) is what starts the
     * camera again.
     */
    public void stopVideoPublish(boolean mute) {
        RCRTCEngine.getInstance().getDefaultVideoStream().mute(mute);
        if (mute) {
            stopCamera();
        }
    }

    /**
     * Goes through the engine's speaker switch. isSpeakerphoneOn reads the state back from the
     * system AudioManager instead.
     */
    public void setSpeakerEnable(boolean enable) {
        SLog.e("SealMeetingRTC", "Current user speaker state changed, Value: " + enable);
        RCRTCEngine.getInstance().enableSpeaker(enable);
    }


    /**
     * The engine API takes a "disable" flag, so the value is inverted: enable=true calls
     * setMicrophoneDisable(false), and enable=false calls setMicrophoneDisable(true).
     */
    public void setLocalMicEnable(boolean enable) {
        SLog.e("SealMeetingRTC", "The current user's microphone state has changed. Value: " + enable);
        RCRTCEngine.getInstance().getDefaultAudioStream().setMicrophoneDisable(!enable);
    }

    /**
     * Turning on goes through startCamera, which may also publish the default streams. micEnable
     * is used only on that path and is ignored when turning off.
     */
    public void setCameraStatus(boolean enable, boolean micEnable) {
        if (!enable) {
            stopCamera();
        } else {
            startCamera(micEnable);
        }
    }

    /**
     * Queries the platform audio service rather than the engine. It returns false when the service
     * lookup gives null, so false can mean either "speaker off" or "service unavailable".
     */
    public boolean isSpeakerphoneOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.isSpeakerphoneOn();
        }
        return false;
    }

    /**
     * Delegates without a camera id or mirror flag, unlike the private overload below. The outcome
     * reaches the caller only through handler.
     */
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        SLog.e("SealMeetingRTC", "The current user switches the camera");
        RCRTCEngine.getInstance().getDefaultVideoStream().switchCamera(handler);
    }

    // 选择摄像头：true 时使用 1 号摄像头并镜像，否则使用 0 号摄像头
    private void chooseCamera(boolean frontCamera, CameraVideoCapturer.CameraSwitchHandler handler) {
        if (frontCamera) {
            switchCamera(1, true, handler);
        } else {
            switchCamera(0, false, handler);
        }
    }

    /**
     * Explicit form used by chooseCamera. The cameraId and isMirror values go to the engine
     * unchanged, and the id is logged.
     */
    private void switchCamera(int cameraId, boolean isMirror, CameraVideoCapturer.CameraSwitchHandler handler) {
        SLog.e("SealMeetingRTC", "The current user switches the camera. Value: "+cameraId);
        RCRTCEngine.getInstance().getDefaultVideoStream().switchCamera(cameraId, isMirror, handler);
    }

    /**
     * Asks the engine to receive a remote user's normal or tiny video. A null user or type returns
     * quietly, and any enum value other than NORMAL or TINY does nothing. The result is only
     * logged, because no callback parameter exists.
     */
    public void switchRemoteStreamType(RCRTCRemoteUser remoteUser, RCRTCStreamType rcrtcStreamType) {
        if (remoteUser == null || rcrtcStreamType == null) {
            return;
        }
        // NORMAL requests the full stream from the remote user. The outcome is written to the log
        // only.
        if (rcrtcStreamType == RCRTCStreamType.NORMAL) {
            remoteUser.switchToNormalStream(new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    SLog.e("SealMeetingRTC", "Switch video streams to stream success");
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    SLog.e("SealMeetingRTC", "Switch video stream to stream failure:" + errorCode.getValue() + errorCode.getReason());
                }
            });
        } else if (rcrtcStreamType == RCRTCStreamType.TINY) {//切换小流
            // TINY requests the smaller stream variant; a failure is logged with the code and
            // reason.
            remoteUser.switchToTinyStream(new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    SLog.e("SealMeetingRTC", "Successfully switch video stream to small stream");
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {

                    SLog.e("SealMeetingRTC", "Failed to switch video stream to small stream:" + errorCode.getValue() + errorCode.getReason());
                }
            });
        }


    }

    /**
     * Leaves the current engine room. On success it resets both cached meeting flags, so the next
     * join's camera start publishes again, and it unregisters the event and status-report
     * listeners set up around joinRtcRoom. On failure the flags and listeners stay as they were
     * and only leaveFail is called.
     */
    public void leaveRoom(String roomId, LeaveRoomCallBack leaveRoomCallBack) {
        RCRTCEngine.getInstance().leaveRoom( new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "RTC exit successful");
                // Clearing this flag lets startCamera call publishDefaultStream again in the next
                // room.
                CacheManager.getInstance().cacheMeetingPublishDefStatus(false);
                CacheManager.getInstance().cacheMeetingCallStatus(false);
                // Undoes the listener registrations, so a later join does not leave the old status
                // listener posting events next to the new one.
                RCRTCEngine.getInstance().unregisterEventListener();
                RCRTCEngine.getInstance().unregisterStatusReportListener();
                if(leaveRoomCallBack!=null)leaveRoomCallBack.leaveSuccess();
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Exit RTC failed: "+errorCode.getValue());
                if(leaveRoomCallBack!=null)leaveRoomCallBack.leaveFail(errorCode);
            }
        });
    }

    /**
     * Uses the given room, or falls back to rtcRoom when room is null. Results are logged only; no
     * caller callback is reported.
     */
    public void subscribeStream(RCRTCRoom room, RCRTCInputStream inputStream) {
        (room == null ? rtcRoom : room).getLocalUser().subscribeStream(inputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Single resource of remote user subscribed successfully");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Failed to subscribe to a single resource for a remote user：" + errorCode.getValue() + errorCode.getReason());
            }
        });
    }

    /**
     * Subscribes one stream with no media-type or tag filter. The callback runs on whatever thread
     * the engine uses, unlike the three-argument overload, which moves it to the UI thread.
     */
    public void subscribeVideoStream(RCRTCInputStream inputStream, ISubscribeStreamCallBack subscribeStreamCallBack) {
        rtcRoom.getLocalUser().subscribeStream(inputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Subscriber's single video resource successfully subscribed");
                if (subscribeStreamCallBack != null)
                    subscribeStreamCallBack.subscribeSuccess();
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Subscriber failed to subscribe to a single video resource : " + errorCode.getReason());
                if (subscribeStreamCallBack != null) subscribeStreamCallBack.subscribeFail(errorCode);
            }
        });
    }

    /**
     * Issues one subscribe request for each audio stream in the list and skips video. The callback
     * can therefore fire several times: two audio streams plus one video stream means two requests
     * and up to two subscribeSuccess or subscribeFail calls. A null or empty list returns without
     * any callback.
     */
    public void subscribeAudioStream(List<RCRTCInputStream> inputStreamList,
                                     ISubscribeStreamCallBack subscribeStreamCallBack) {
        if (inputStreamList == null || inputStreamList.size() <= 0) {
            return;
        }
        for (RCRTCInputStream inputStream : inputStreamList) {
            // Video entries are skipped, so a list with no audio streams produces no request and
            // no callback at all.
            if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                rtcRoom.getLocalUser().subscribeStream(inputStream, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.i("SealMeetingRTC", "Subscriber's single audio resource successfully subscribed");
                        if (subscribeStreamCallBack != null)
                            subscribeStreamCallBack.subscribeSuccess();
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        SLog.e("SealMeetingRTC", "Subscriber failed to subscribe to a single audio resource : " + errorCode.getReason());
                        if (subscribeStreamCallBack != null) subscribeStreamCallBack.subscribeFail(errorCode);
                    }
                });
            }
        }

    }


    /**
     * Filters by tag before subscribing. With isCustomTag true, only streams tagged "RongCloudRTC"
     * pass. With false, only streams with any other tag pass. A stream that is filtered out
     * returns without calling the callback, so callers must not wait for one in that case.
     */
    public void subscribeVideoStream(final RCRTCInputStream inputStream, final boolean isCustomTag,
                                     final ISubscribeStreamCallBack subscribeStreamCallBack) {
        //拦截自定义流添加
        if (isCustomTag) {
            // Example: isCustomTag=true with tag "RongCloudRTC" continues to the subscribe;
            // isCustomTag=true with a different tag returns here.
            if (!inputStream.getTag().equals("RongCloudRTC")) return;
        } else {
            if (inputStream.getTag().equals("RongCloudRTC")) return;
        }
        rtcRoom.getLocalUser().subscribeStream(inputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Subscriber's single video resource successfully subscribed");
                if (subscribeStreamCallBack != null) {
                    // The result is posted to the UI thread, so callback code may update views
                    // directly.
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            subscribeStreamCallBack.subscribeSuccess();
                        }
                    });
                }
            }

            @Override
            public void onFailed(final RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Subscriber failed to subscribe to a single video resource : " + errorCode.getReason());
                if (subscribeStreamCallBack != null) {
                    // errorCode is final so the posted Runnable can capture it and hand it to
                    // subscribeFail.
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            subscribeStreamCallBack.subscribeFail(errorCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * Unsubscribes each video stream of the user one at a time and leaves audio subscribed. The
     * callback can fire once per video stream. A null user is logged and returns without a
     * callback.
     */
    public void unSubScribeVideoStream(RCRTCRemoteUser rcrtcRemoteUser, IUnSubscribeStreamCallBack unSubscribeStreamCallBack) {
        if (rcrtcRemoteUser == null) {
            SLog.e("SealMeetingRTC", "Unsubscribe Video error,rcrtcRemoteUser is null");
            return;
        }
        // The loop assumes getStreams() returns a list, because nothing here checks it for null
        // before iterating.
        List<RCRTCInputStream> inputStreamList = rcrtcRemoteUser.getStreams();
        for (RCRTCInputStream inputStream :
                inputStreamList) {
            if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                rtcRoom.getLocalUser().unsubscribeStream(inputStream, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeetingRTC", "Unsubscribe Video successfully");
                        if (unSubscribeStreamCallBack != null)
                            unSubscribeStreamCallBack.unSubscribeSuccess();
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        SLog.e("SealMeetingRTC", "Unsubscribe Video failed：" + errorCode.getValue() + errorCode.getReason());
                        if (unSubscribeStreamCallBack != null)
                            unSubscribeStreamCallBack.unSubscribeFail(errorCode);
                    }
                });
            }

        }
    }

    /**
     * Single-stream form. A non-video stream is ignored with no request and no callback.
     */
    public void unSubScribeVideoStream(RCRTCInputStream inputStream, IUnSubscribeStreamCallBack unSubscribeStreamCallBack) {
            if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                rtcRoom.getLocalUser().unsubscribeStream(inputStream, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeetingRTC", "Unsubscribe Video successfully");
                        if (unSubscribeStreamCallBack != null)
                            unSubscribeStreamCallBack.unSubscribeSuccess();
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        SLog.e("SealMeetingRTC", "Unsubscribe Video failed：" + errorCode.getValue() + errorCode.getReason());
                        if (unSubscribeStreamCallBack != null)
                            unSubscribeStreamCallBack.unSubscribeFail(errorCode);
                    }
                });
            }


    }

    /**
     * Collects every video stream tagged "RongCloudRTC" from the listed users and subscribes them
     * in one batch request. Null users and users with no streams are skipped. The outcome is
     * reported through the given interface's unSubscribeSuccess and unSubscribeFail methods. If
     * nothing matches, no request is made and no callback fires.
     */
    public void subScribeVideoStreams(List<RCRTCRemoteUser> inputStreams, IUnSubscribeStreamCallBack subscribeStreamCallBack) {
        if (inputStreams != null && inputStreams.size() > 0) {
            List<RCRTCInputStream> rcrtcStreamList = new ArrayList<>();
            for (RCRTCRemoteUser rcrtcRemoteUser :
                    inputStreams) {
                if (rcrtcRemoteUser == null || rcrtcRemoteUser.getStreams() == null || rcrtcRemoteUser.getStreams().size() <= 0) {
                    continue;
                }
                for (RCRTCInputStream inputStream : rcrtcRemoteUser.getStreams()) {
                    // Example: user A has audio plus a "RongCloudRTC" video, and user B has a
                    // video with another tag; only A's video is added, giving a batch of one.
                    if (inputStream.getMediaType() == RCRTCMediaType.VIDEO
                            && inputStream.getTag().equals("RongCloudRTC")) {
                        rcrtcStreamList.add(inputStream);
                    }
                }

            }
            // An empty batch is never sent, so the callback is skipped entirely when no stream
            // qualified.
            if (rcrtcStreamList.size() > 0) {
                rtcRoom.getLocalUser().subscribeStreams(rcrtcStreamList, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeetingRTC", "Batch Subscribe Video successfully");
                        if (subscribeStreamCallBack != null)
                            subscribeStreamCallBack.unSubscribeSuccess();
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        SLog.e("SealMeetingRTC", "Batch Subscribe Video failed：" + errorCode.getValue() + errorCode.getReason());
                        if (subscribeStreamCallBack != null)
                            subscribeStreamCallBack.unSubscribeFail(errorCode);
                    }
                });
            }
        }
    }

    /**
     * Unsubscribes all of the user's streams, both audio and video, in one batch, with results
     * only logged. A null user or a user with an empty stream list returns at once.
     */
    public void unSubscribeStreams(RCRTCRemoteUser subscribeUser) {
        if (subscribeUser == null || subscribeUser.getStreams().isEmpty()) {
            return;
        }
        rtcRoom.getLocalUser().unsubscribeStreams(subscribeUser.getStreams(),
                new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeetingRTC", "Unsubscribe successful");
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        SLog.e("SealMeetingRTC", "Unsubscribe failed：" + errorCode.getValue() + errorCode.getReason());
                    }
                });
    }

    /**
     * Batch counterpart of subScribeVideoStreams, with the same null/empty skipping and
     * "RongCloudRTC" video filter. It sends one unsubscribeStreams request and reports through the
     * given callback. When no stream qualifies, nothing is sent and no callback fires.
     */
    public void unSubScribeVideoStreams(List<RCRTCRemoteUser> inputStreams, IUnSubscribeStreamCallBack subscribeStreamCallBack) {
        if (inputStreams != null && inputStreams.size() > 0) {
            List<RCRTCInputStream> rcrtcStreamList = new ArrayList<>();
            for (RCRTCRemoteUser rcrtcRemoteUser :
                    inputStreams) {
                if (rcrtcRemoteUser == null || rcrtcRemoteUser.getStreams() == null || rcrtcRemoteUser.getStreams().size() <= 0) {
                    continue;
                }
                for (RCRTCInputStream inputStream : rcrtcRemoteUser.getStreams()) {
                    if (inputStream.getMediaType() == RCRTCMediaType.VIDEO
                            && inputStream.getTag().equals("RongCloudRTC")) {
                        rcrtcStreamList.add(inputStream);
                    }
                }
            }
            // As in the subscribe batch, an empty selection ends the call silently.
            if (rcrtcStreamList.size() > 0) {
                rtcRoom.getLocalUser().unsubscribeStreams(rcrtcStreamList, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeetingRTC", "Batch Unsubscribe Video successfully");
                        if (subscribeStreamCallBack != null)
                            subscribeStreamCallBack.unSubscribeSuccess();
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        SLog.e("SealMeetingRTC", "Batch Unsubscribe Video failed：" + errorCode.getValue() + errorCode.getReason());
                        if (subscribeStreamCallBack != null)
                            subscribeStreamCallBack.unSubscribeFail(errorCode);
                    }
                });
            }
        }
    }

    /**
     * Publishes the local default audio and video streams to the given room and returns early on
     * null. On success it sets the cached publish flag that startCamera checks. It then scans the
     * local output streams and caches the stream id of each video stream in NORMAL resource state
     * whose tag does not contain TAG_STREAM_TINY.
     */
    public void publishDefaultStream(RCRTCRoom rcrtcRoom) {
        if (rcrtcRoom == null) {
            SLog.e("SealMeetingRTC", "The published resource RCRTCRoom is null");
            return;
        }
        rcrtcRoom.getLocalUser().publishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "The default resource was published successfully");
                // Setting this before the scan means a repeated startCamera success will not
                // publish again, even if the scan below finds no matching stream.
                CacheManager.getInstance().cacheMeetingPublishDefStatus(true);
                List<RCRTCOutputStream> outputStreamList = rcrtcRoom.getLocalUser().getStreams();
                for (RCRTCOutputStream outputStream : outputStreamList) {
                    // Each of the three conditions must hold. A stream whose tag includes "tiny"
                    // is passed over even if it is a NORMAL video stream, so the cached id refers
                    // to the non-tiny video stream.
                    if (outputStream.getMediaType() == RCRTCMediaType.VIDEO
                            && outputStream.getResourceState() == RCRTCResourceState.NORMAL
                            && !outputStream.getTag().contains(TAG_STREAM_TINY)) {
                        String streamId = outputStream.getStreamId();
                        // Runs once for every matching stream, in the order returned by
                        // getStreams().
                        CacheManager.getInstance().cacheMeetingHostStreamUserId(streamId);
                    }
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // A failure leaves the publish flag false, so the next successful startCamera in
                // this session tries publishing again.
                SLog.e("SealMeetingRTC", "Failed to publish the default resource："+errorCode.getValue()+errorCode.getReason());
            }
        });

    }

    /**
     * Publishes one caller-supplied output stream. A null room or stream returns without calling
     * either callback method; otherwise exactly one of onSuccess or onError follows the engine
     * result.
     */
    public void publishCustomStream(RCRTCRoom rcrtcRoom, RCRTCOutputStream outputStream,
                                    final IPublishCustomStreamCallBack publishCustomStreamCallBack) {
        if (rcrtcRoom == null || outputStream == null) {
            return;
        }

        rcrtcRoom.getLocalUser().publishStream(outputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Publish custom stream success");
                if (publishCustomStreamCallBack != null) {
                    publishCustomStreamCallBack.onSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Publish a custom stream failed. Value： code:" + errorCode.getValue() + "__message:" + errorCode.getReason());
                if (publishCustomStreamCallBack != null)
                    publishCustomStreamCallBack.onError(errorCode);

            }
        });
    }

    /**
     * Only the room is checked for null here; outputStream is handed to the engine as given. The
     * callback reports unPublishSuccess or unPublishError from the engine's result.
     */
    public void unPublishCustomStream(RCRTCRoom rcrtcRoom, RCRTCOutputStream outputStream,
                                      final IUnPublishCustomStreamCallBack unPublishCustomStreamCallBack) {
        if (rcrtcRoom == null) {
            return;
        }

        rcrtcRoom.getLocalUser().unpublishStream(outputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Unpublish custom stream successfully");
                if (unPublishCustomStreamCallBack != null)
                    unPublishCustomStreamCallBack.unPublishSuccess();
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Unpublish a custom stream failed. Value： code:" + errorCode.getValue() + "__message:" + errorCode.getReason());
                if (unPublishCustomStreamCallBack != null)
                    unPublishCustomStreamCallBack.unPublishError(errorCode);
            }
        });
    }

    public void publishDefaultLiveStream(RCRTCRoom rcrtcRoom) {
        if (rcrtcRoom == null) {
            return;
        }
        rcrtcRoom.getLocalUser().publishDefaultLiveStreams(new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onSuccess(RCRTCLiveInfo rcrtcLiveInfo) {
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
            }
        });
    }

    /**
     * Ends a live-stream subscription identified by the given URL string; the result is only
     * logged. unsubscribeLiveAVStream does the same but hands the result to the caller.
     */
    public void unSubscribeLiveStream(String rtmpUrl) {
        RCRTCEngine.getInstance().unsubscribeLiveStream(rtmpUrl, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Unsubscribe anchor successful");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Unsubscribe anchor failed：" + errorCode.getValue() + "-" + errorCode.getReason());
            }
        });
    }

    /**
     * Runs the whole join sequence in order. It builds the engine config with hardware encode and
     * decode, then initialises the engine with the application context. Next it applies 480x640 at
     * 30 fps with a 200 to 900 bitrate range to the default video stream, and the
     * noise-suppression and echo-cancel settings to the default audio stream. Only then does it
     * join with rtcToken, so the default streams carry these settings before joining and before
     * any later camera start.
     */
    public void joinRtcRoom(Context mContext, String rtcToken,
                            final IJoinRTCRoomCallBack joinRTCRoomCallBack) {
        RCRTCConfig rcRtcConfig = RCRTCConfig.Builder
                .create()
                .enableHardwareDecoder(true) //是否硬解码
                .enableHardwareEncoder(true) //是否硬编码
                .build();
        // 初始化引擎
        init(mContext.getApplicationContext(), rcRtcConfig);
        // 设置摄像头采集的默认配置
        RCRTCVideoStreamConfig config = RCRTCVideoStreamConfig.Builder.create()
                .setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640) // 分辨率类型选择
                .setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_30) // 帧率选择
                .setMinRate(200) //设置码率
                .setMaxRate(900) //设置码率
                .build();
        if (config != null) {
            // 默认视频流配置
            RCRTCEngine.getInstance().getDefaultVideoStream().setVideoConfig(config);
        }
        // 设置音频的配置参数
        RCRTCAudioStreamConfig audioConfig = RCRTCAudioStreamConfig.Builder.create()
                .setNoiseSuppression(RCRTCParamsType.NSMode.NS_MODE3) //设置降噪模式
                .setNoiseSuppressionLevel(RCRTCParamsType.NSLevel.NS_HIGH) //设置降噪等级
                .setEchoCancel(RCRTCParamsType.AECMode.AEC_MODE2) //设置回音消除的模式
                .enableEchoFilter(true) //是否开启通话回声消除
                .build();

        if (audioConfig != null) {
            // Audio processing settings go on the engine's default audio stream, the same stream
            // setLocalMicEnable later toggles.
            RCRTCEngine.getInstance().getDefaultAudioStream().setAudioConfig(audioConfig);
        }

        // 加入房间
        RCRTCEngine.getInstance().joinRoom(rtcToken, new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(RCRTCRoom rcrtcRoom) {
                // A null room is treated as a failure: it is logged and the method returns, with
                // no onJoinSuccess or onJoinFail and rtcRoom left unchanged.
                if (rcrtcRoom == null) {
                    SLog.e("SealMeetingRTC", "Failed to join RTC room");
                    return;
                }
                // Stored before the caller is notified, so code in onJoinSuccess can already use
                // methods that read rtcRoom.
                rtcRoom = rcrtcRoom;
                SLog.e("SealMeetingRTC", "Join RTC room successfully");
                // 注册房间事件监听器
                rcrtcRoom.registerRoomListener(new RTCEventsListenerAdapter());
                if (joinRTCRoomCallBack != null) {
                    joinRTCRoomCallBack.onJoinSuccess(rcrtcRoom);
                }
                // Registered on the engine after the join succeeds and removed by leaveRoom. Each
                // report is posted to EventBus, so subscribers receive it on EventBus's delivery
                // thread rather than through this class.
                RCRTCEngine.getInstance().registerStatusReportListener(new IRCRTCStatusReportListener() {
                    @Override
                    public void onAudioReceivedLevel(HashMap<String, String> hashMap) {
                        super.onAudioReceivedLevel(hashMap);
                        // The per-user audio level map is wrapped unchanged in a
                        // RoomAudioChangeEvent.
                        EventBus.getDefault().post(new RTCEvent.RoomAudioChangeEvent(hashMap));

                    }

                    @Override
                    public void onConnectionStats(StatusReport statusReport) {
                        super.onConnectionStats(statusReport);
                        // Connection statistics are forwarded as a NetStateChangeEvent;
                        // parseToDebugInfoList can flatten the same StatusReport for display.
                        EventBus.getDefault().post(new RTCEvent.NetStateChangeEvent(statusReport));
                    }
                });

            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Failed to join RTC room: code:" + errorCode.getValue() + "--" + errorCode.getReason());
                if (joinRTCRoomCallBack != null) {
                    joinRTCRoomCallBack.onJoinFail(errorCode);
                }
            }
        });
    }

    /**
     * Thin pass-through that lets the caller supply the result callback, unlike
     * unSubscribeLiveStream, which only logs.
     */
    public void unsubscribeLiveAVStream(String url, IRCRTCResultCallback callback) {
        RCRTCEngine.getInstance().unsubscribeLiveStream(url, callback);
    }

    /**
     * Flattens the four StatusBean maps of a report into one list, in fixed order: video received,
     * video sent, audio sent, audio received. Map keys are dropped. Example: two received video
     * entries, one sent video, one sent audio and no received audio give a list of four beans in
     * that order.
     */
    public List<StatusBean> parseToDebugInfoList(StatusReport statusReport) {
        List<StatusBean> list = new ArrayList<>();
        for (Map.Entry<String, StatusBean> entry : statusReport.statusVideoRcvs.entrySet()) {
            list.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : statusReport.statusVideoSends.entrySet()) {
            list.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : statusReport.statusAudioSends.entrySet()) {
            list.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : statusReport.statusAudioRcvs.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }



}

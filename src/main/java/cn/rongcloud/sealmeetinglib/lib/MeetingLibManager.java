/*
 * Wraps the meeting features in one singleton: login, reading meeting control info, joining and
 * leaving, and host-only actions such as ending the meeting, transferring host, locking, setting
 * speakers, removing users and controlling devices. Each network action calls the MeetingLibModel
 * stored by init, which must run first. An observer attached with observeForever to the returned
 * live data then drives the caller's listener. Host-only actions compare the cached user id
 * through CacheManager before sending anything. Device-control answers arrive as EventBus events
 * on the main thread and are uploaded using values held in CacheManager.
 */
package cn.rongcloud.sealmeetinglib.lib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeetinglib.bean.MemberListUserInfo;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.bean.repo.UserLoginRepo;
import cn.rongcloud.sealmeetinglib.bean.req.DeviceControlReq;
import cn.rongcloud.sealmeetinglib.bean.req.UserLoginReq;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetinglib.client.MeetingLibClient;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.common.IJoinRTCRoomCallBack;
import cn.rongcloud.sealmeetinglib.common.LeaveRoomCallBack;
import cn.rongcloud.sealmeetinglib.common.LibErrorCode;
import cn.rongcloud.sealmeetinglib.common.LockStatus;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.listener.OnControlDeviceRequestListener;
import cn.rongcloud.sealmeetinglib.listener.OnHostChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.listener.OnMeetingLockStatusChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnMeetingStoppedListener;
import cn.rongcloud.sealmeetinglib.listener.OnQuitMeetingListener;
import cn.rongcloud.sealmeetinglib.listener.OnRequestMeetingControlInfo;
import cn.rongcloud.sealmeetinglib.listener.OnSharedResourceChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnSpeakerChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnUserKickedOutListener;
import cn.rongcloud.sealmeetinglib.listener.OnUserLoginListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

import io.rong.imlib.IMLibExtensionModuleManager;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description：此类主要承载的是核心会议相关操作
 * 包括登陆SealMeetingLib，入会，离会，锁定会议，解锁会议等核心操作
 * 如需体验SealMeetingLib,请{@link MeetingLibManager#init(MeetingLibModel)},然后通过{@link MeetingLibManager#getInstance() }后调用相关API
 */
public class MeetingLibManager {

    /**
     * 按类名注册到IM的扩展模块
     */
    private static final String MEETING_EXTENSION_MODULE = "cn.rongcloud.sealmeetinglib.module.MeetingExtensionModule";

    /**
     * Private, so the only instance is the one created inside MeetingLibManagerHelper.
     */
    private MeetingLibManager() {
    }

    /**
     * Holder class: the JVM loads it and creates MANAGER only when getInstance first touches it,
     * so creation is lazy and thread-safe without any locking.
     */
    private static class MeetingLibManagerHelper {
        private static MeetingLibManager MANAGER = new MeetingLibManager();
    }


    /**
     * 获取{@link MeetingLibManager}单例
     *
     * @return {@link MeetingLibManager}
     */
    public static MeetingLibManager getInstance() {
        // Every call returns the same instance, so state set by init is seen by every caller.
        return MeetingLibManagerHelper.MANAGER;
    }

    /**
     * Assigned by init and replaced by setServerInfo; every network method calls through it, so it
     * has to be non-null before any of them run.
     */
    private MeetingLibModel meetingLibModel;

    /**
     * 初始化{@link MeetingLibManager}
     * 目前这一步是必须的，并且需要优先于其他API的调用而被调用
     *
     * @param meetingLibModel 初始化{@link MeetingLibClient}时获取到的{@link MeetingLibModel}
     */
    public void init(MeetingLibModel meetingLibModel) {
        // Stored first so that a later setServerInfo, which calls init again, swaps the model all
        // later requests use.
        this.meetingLibModel = meetingLibModel;
        // Registration lets the @Subscribe method onDeviceControlEvent receive
        // LibEvent.DeviceControlEvent posts; unInit reverses it.
        EventBusUtil.getInstance().registerEventBus(this);
        // The extension module is passed by its fully qualified class name in a one-element list,
        // so the IM library loads it by name rather than through a direct class reference.
        List<String> impl = new ArrayList<>();
        impl.add(MEETING_EXTENSION_MODULE);
        IMLibExtensionModuleManager.getInstance().registerModulesByName(impl);
    }

    /**
     * 请求会议控制信息
     *
     * @param meetingId 会议ID
     * @param listener  获取会议状态的回调
     */
    public void requestMeetingControlInfo(String meetingId, OnRequestMeetingControlInfo listener) {
        // A null or empty meetingId with a listener present ends here with onError(-1, ...), and
        // no request is sent.
        if ((meetingId == null || meetingId.isEmpty()) && listener != null) {
            listener.onError(-1, "meetingId is null");
            return;
        }
        // The model returns live data that the network layer fills in when the reply arrives; the
        // observer below reacts to that value.
        NetStateLiveData<NetResult<MeetingControlInfoRepo>> rep =
                meetingLibModel.meetingControlInfo(meetingId);
        // observeForever needs no lifecycle owner, so the callback fires whatever state any screen
        // is in.
        rep.observeForever(new Observer<NetResult<MeetingControlInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingControlInfoRepo> netResult) {
                // Success here is judged by non-null data, not by the result code as in userLogin
                // and joinMeeting; a null body is reported with the result's own code and a fixed
                // message.
                if (netResult.getData() != null) {
                    if (listener != null) {
                        listener.onSuccess(netResult.getData());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(netResult.getCode(), "request info is null");
                    }
                }
            }
        });
    }

    /**
     * 用户登录接口
     *
     * @param userId            用户 ID
     * @param rcmtToken         SealMeetingRTC token
     * @param userLoginListener 登录监听
     */
    public void userLogin(@NonNull String userId, @NonNull String rcmtToken,
                          @Nullable String thirdPartyToken, @Nullable OnUserLoginListener userLoginListener) {

        // A null thirdPartyToken is sent as an empty string, so the request always carries a
        // non-null third-party token.
        LiveData<NetResult<UserLoginRepo>> rep =
                meetingLibModel.userLogin(new UserLoginReq(userId, rcmtToken, thirdPartyToken == null ? "" : thirdPartyToken));

        // The user id is cached before the reply is known; every host-only method below reads it
        // back through getUserId for its isHost check.
        CacheManager.getInstance().cacheUserId(userId);
        rep.observeForever(new Observer<NetResult<UserLoginRepo>>() {
            @Override
            public void onChanged(NetResult<UserLoginRepo> netResult) {
                // Only SUCCESS_CODE counts as success; any other code passes the server's code and
                // message to onError.
                if (NetResult.SUCCESS_CODE == netResult.getCode()) {
                    // The token cached is the one in the server reply, not the rcmtToken argument
                    // sent with the request.
                    UserLoginRepo loginRepo = netResult.getData();
                    //cache rcmt token
                    CacheManager.getInstance().cacheRcmtToken(loginRepo.getRcmtToken());
                    if (userLoginListener != null) {
                        userLoginListener.onSuccess();
                    }
                } else {
                    if (userLoginListener != null) {
                        userLoginListener.onError(netResult.getCode(), netResult.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 发起入会请求：先获取会议控制信息，成功后加入IM聊天室和RTC房间
     * <p>
     * 也可自行调用{@link IMClient#joinImRoom(String, RongIMClient.ResultCallback)}以及{@link RTCClient#joinRtcRoom(Context, String, IJoinRTCRoomCallBack)}
     *
     * @param context          Android 上下文
     * @param meetingId        会议ID
     * @param joinMeetingListener 入会监听
     */
    public void joinMeeting(Context context, String meetingId, OnJoinMeetingListener joinMeetingListener) {
        // Client-side check: an empty id reports code 0 tagged JOIN_MEETING_ERROR_CLIENT, and no
        // request is sent.
        if(meetingId == null || meetingId.isEmpty()) {
            if(joinMeetingListener != null) {
                joinMeetingListener.onError(0, "Error! MeetingId is empty", JoinMeetingErrorEnum.JOIN_MEETING_ERROR_CLIENT);
            }
            return;
        }
        NetStateLiveData<NetResult<MeetingControlInfoRepo>> result =
                meetingLibModel.meetingControlInfo(meetingId);
        result.observeForever(new Observer<NetResult<MeetingControlInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingControlInfoRepo> meetingControlInfoRepoNetResult) {
                // onSuccess receives the control info before the IM and RTC joins start, so a
                // listener can get onSuccess and later an IM or RTC error for the same join.
                if(NetResult.SUCCESS_CODE == meetingControlInfoRepoNetResult.getCode()) {
                    MeetingControlInfoRepo repo = meetingControlInfoRepoNetResult.getData();
                    joinMeetingListener.onSuccess(repo);
                    joinImAndRtc(context, meetingId, joinMeetingListener);
                } else {
                    // A server rejection is tagged JOIN_MEETING_ERROR_MEETING_LIB_SERVER, and
                    // neither the IM nor the RTC join is attempted.
                    joinMeetingListener.onError(meetingControlInfoRepoNetResult.getCode(),
                            meetingControlInfoRepoNetResult.getMsg(), JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_LIB_SERVER);
                }
            }
        });
    }

    /**
     * Starts the IM chat room join and then the RTC room join on the UI thread without waiting for
     * the first to finish. Their callbacks can arrive in any order, and one side may succeed while
     * the other fails. The JoinMeetingErrorEnum value on each error tells the listener which side
     * failed, and success comes through separate onIMSuccess and onRTCSuccess calls.
     */
    private void joinImAndRtc(Context context, String meetingId, OnJoinMeetingListener joinMeetingListener) {
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The chat room is keyed by the meeting id, the same id used for the RTC room
                // below.
                IMClient.getInstance().joinImRoom(meetingId, new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // IM failures pass the IM error code's value and message, tagged
                        // JOIN_MEETING_ERROR_MEETING_IM.
                        joinMeetingListener.onError(errorCode.getValue(), errorCode.getMessage(), JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_IM);
                    }

                    @Override
                    public void onSuccess(String s) {
                        joinMeetingListener.onIMSuccess(s);
                    }
                });

                // The Context is needed only by the RTC join; the IM join above takes just the id.
                RTCClient.getInstance().joinRtcRoom(context, meetingId, new IJoinRTCRoomCallBack() {
                    @Override
                    public void onJoinedMemberList(List<MemberListUserInfo> members) {
                    }
                    @Override
                    public void onJoinFail(RTCErrorCode code) {
                        // RTC failures pass the RTCErrorCode value and reason, tagged
                        // JOIN_MEETING_ERROR_MEETING_RTC.
                        joinMeetingListener.onError(code.getValue(), code.getReason(), JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_RTC);
                    }
                    @Override
                    public void onJoinSuccess(RCRTCRoom rcrtcRoom) {
                        joinMeetingListener.onRTCSuccess(rcrtcRoom);
                    }
                });
            }
        });
    }

    /**
     * 退会会议操作，仅仅是参会人员都可执行的操作
     * 退出IM聊天室并离开RTC房间，离开RTC房间后会调用{@link RTCClient#unInit()}
     *
     * @param meetingId          会议ID
     * @param quitMeetingListener quitMeetingListener
     */
    public void quitMeeting(String meetingId, OnQuitMeetingListener quitMeetingListener) {

        // The chat room leave and the RTC room leave are started one after the other without
        // waiting. The listener gets one IM result and one RTC result in either order, and an IM
        // failure does not stop the RTC leave.
        IMClient.getInstance().quitChatRoom(meetingId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (quitMeetingListener != null) {
                    quitMeetingListener.onImError(errorCode.getValue(), errorCode.getMessage());
                }
            }

            @Override
            public void onSuccess(String s) {
                if (quitMeetingListener != null) {
                    quitMeetingListener.onImSuccess();
                }
            }
        });


        RTCClient.getInstance().leaveRoom(meetingId, new LeaveRoomCallBack() {
            @Override
            public void leaveSuccess() {
                // RTCClient.unInit runs on both the success and the failure path, so the RTC side
                // is torn down even when leaving the room reports an error.
                RTCClient.getInstance().unInit();
                if (quitMeetingListener != null) {
                    quitMeetingListener.onRtcSuccess();
                }
            }
            @Override
            public void leaveFail(RTCErrorCode code) {
                RTCClient.getInstance().unInit();
                if (quitMeetingListener != null) {
                    quitMeetingListener.onRtcError(code.getValue(), code.getReason());
                }
            }
        });
    }

    /**
     * 结束会议操作，仅仅是Host角色才能执行的操作
     *
     * @param meetingId              会议ID
     * @param onMeetingStoppedListener 停止会议的事件回调监听
     */
    public void stopMeeting(String meetingId, OnMeetingStoppedListener onMeetingStoppedListener) {
        // The host check relies on the user id cached by userLogin; a non-host gets NO_PERMISSION
        // below and no request is made.
        if (CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId())) {
            NetStateLiveData<NetResult<Void>> rep = meetingLibModel.meetingEnd(meetingId);
            // The meeting id is cached once the request has been made, before its outcome is
            // known.
            CacheManager.getInstance().cacheMeetingId(meetingId);
            // Unlike requestMeetingControlInfo and joinMeeting, this watches the request-state
            // live data instead of the result. It then reads the outcome from rep: isSuccess
            // decides the branch, and on failure the result held by rep supplies the code and
            // message. If that result is null, no callback is made.
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        onMeetingStoppedListener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            onMeetingStoppedListener.onError(netResult.getCode(), netResult.getMsg());
                        }
                    }
                }
            });
        } else {
            // there is no permission to stop the meeting
            LibErrorCode libErrorCode = LibErrorCode.NO_PERMISSION;
            // The permission error is delivered at once, on the caller's thread, before this
            // method returns.
            onMeetingStoppedListener.onError(libErrorCode.getCode(), libErrorCode.getMsg());
        }
    }

    /**
     * 转移会议主持人,仅仅是Host才有执行权限
     *
     * @param meetingId             会议ID
     * @param targetId              目标用户ID
     * @param onHostUserChangedListener 监听回调
     */
    public void transferHost(String meetingId, String targetId, OnHostChangedListener onHostUserChangedListener) {
        // A non-host gets an explicit NO_PERMISSION error and no request is made.
        if (CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId())) {
            // The model wraps targetId in a MemberControlNtfyReq as the request body.
            NetStateLiveData<NetResult<Void>> rep =
                    meetingLibModel.transferHost(meetingId, targetId);
            // Same request-state pattern as stopMeeting: isSuccess picks the callback, and a
            // failure with no stored result produces no callback.
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        onHostUserChangedListener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            onHostUserChangedListener.onError(netResult.getCode(),
                                    netResult.getMsg());
                        }
                    }
                }
            });
        } else {
            // there is no permission to transfer host
            LibErrorCode libErrorCode = LibErrorCode.NO_PERMISSION;
            // Delivered on the caller's thread before this method returns.
            onHostUserChangedListener.onError(libErrorCode.getCode(), libErrorCode.getMsg());
        }
    }

    /**
     * 开始共享会议中的资源
     *
     * @param meetingId                   会议ID
     * @param operateType                 共享资源类型
     * @param onSharedResourceChangedListener 监听回调
     */
    public void startShareResource(String meetingId, String operateType,
                                   OnSharedResourceChangedListener onSharedResourceChangedListener) {
        // There is no host check here, so the request is sent for any user. operateType goes to
        // the model, which wraps it in a ShareResourceReq.
        NetStateLiveData<NetResult<Void>> rep =
                meetingLibModel.startShareResource(meetingId, operateType);
        // Same request-state pattern as stopMeeting; a failure with no stored result calls
        // nothing.
        rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (rep.isSuccess()) {
                    onSharedResourceChangedListener.onSuccess();
                } else {
                    NetResult<Void> netResult = rep.getValue();
                    if (netResult != null) {
                        onSharedResourceChangedListener.onError(netResult.getCode(), netResult.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 停止共享会议中的资源
     *
     * @param meetingId                   会议ID
     * @param operateType                 共享资源类型
     * @param onSharedResourceChangedListener 监听回调
     */
    public void stopShareResource(String meetingId, String operateType,
                                  OnSharedResourceChangedListener onSharedResourceChangedListener) {
        // Mirrors startShareResource: same body and same observer, but the request goes to
        // endShareResource.
        NetStateLiveData<NetResult<Void>> rep =
                meetingLibModel.endShareResource(meetingId, operateType);
        rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (rep.isSuccess()) {
                    onSharedResourceChangedListener.onSuccess();
                } else {
                    NetResult<Void> netResult = rep.getValue();
                    if (netResult != null) {
                        onSharedResourceChangedListener.onError(netResult.getCode(), netResult.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 锁定/解锁当前会议，仅仅是Host才有执行权限
     *
     * @param meetingId                     会议ID
     * @param lockStatus                    会议是否加锁
     * @param onMeetingLockStatusChangedListener 操作监听
     */
    public void updateMeetingLockStatus(String meetingId, LockStatus lockStatus,
                                        OnMeetingLockStatusChangedListener onMeetingLockStatusChangedListener) {
        // As in transferHost, a non-host gets an explicit NO_PERMISSION error and no request is
        // made.
        if(CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId())) {
            // LockStatus is sent as the int from getLockStatus, which the model wraps in an
            // UpdateLockStatusReq.
            NetStateLiveData<NetResult<Void>> rep =
                    meetingLibModel.updateMeetingLockStatus(meetingId, lockStatus.getLockStatus());
            // Same request-state pattern as stopMeeting; a failure with no stored result calls
            // nothing.
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        onMeetingLockStatusChangedListener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            onMeetingLockStatusChangedListener.onError(netResult.getCode(),
                                    netResult.getMsg());
                        }
                    }
                }
            });
        } else {
            // there is no permission to update lock status
            LibErrorCode libErrorCode = LibErrorCode.NO_PERMISSION;
            // Delivered on the caller's thread before this method returns.
            onMeetingLockStatusChangedListener.onError(libErrorCode.getCode(), libErrorCode.getMsg());
        }
    }

    /**
     * 设置当前参会人员为演讲者
     *
     * @param meetingId           会议ID
     * @param userId              参会人员的userId
     * @param onSpeakerChangedListener 操作监听
     */
    public void setSpeaker(String meetingId, String userId, OnSpeakerChangedListener onSpeakerChangedListener) {
        // A non-host gets an explicit NO_PERMISSION error and no request is made.
        if (CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId())) {
            // userId is the participant to become speaker, sent by the model in a
            // MemberControlNtfyReq.
            NetStateLiveData<NetResult<Void>> rep = meetingLibModel.setSpeaker(meetingId, userId);
            // Same request-state pattern as stopMeeting.
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        onSpeakerChangedListener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            onSpeakerChangedListener.onError(netResult.getCode(), netResult.getMsg());
                        }
                    }
                }
            });
        } else {
            // there is no permission to set speaker
            LibErrorCode libErrorCode = LibErrorCode.NO_PERMISSION;
            onSpeakerChangedListener.onError(libErrorCode.getCode(), libErrorCode.getMsg());
        }
    }

    /**
     * 取消当前参会人员为演讲者
     *
     * @param meetingId           会议ID
     * @param userId              参会人员的userId
     * @param onSpeakerChangedListener 操作监听
     */
    public void unSetSpeaker(String meetingId, String userId, OnSpeakerChangedListener onSpeakerChangedListener) {
        // Same as setSpeaker: non-hosts get NO_PERMISSION and no request is made.
        if (CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId())) {
            // Same body shape as setSpeaker; only the model method differs.
            NetStateLiveData<NetResult<Void>> rep = meetingLibModel.unSetSpeaker(meetingId, userId);
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        onSpeakerChangedListener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            onSpeakerChangedListener.onError(netResult.getCode(), netResult.getMsg());
                        }
                    }
                }
            });
        } else {
            // there is no permission to unset speaker
            LibErrorCode libErrorCode = LibErrorCode.NO_PERMISSION;
            onSpeakerChangedListener.onError(libErrorCode.getCode(), libErrorCode.getMsg());
        }
    }

    /**
     * 踢出会议,仅仅是Host才有执行权限
     *
     * @param meetingId                 会议ID
     * @param targetId                  目标用户ID
     * @param onUserKickedOutListener 监听回调
     */
    public void kickUserOut(String meetingId, String targetId, OnUserKickedOutListener onUserKickedOutListener) {
        // Same as setSpeaker: non-hosts get NO_PERMISSION and no request is made.
        if (CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId())) {
            // targetId is sent by the model in a MemberControlNtfyReq, as in transferHost.
            NetStateLiveData<NetResult<Void>> rep = meetingLibModel.kickUser(meetingId, targetId);
            // Same request-state pattern as stopMeeting.
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        onUserKickedOutListener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            onUserKickedOutListener.onError(netResult.getCode(), netResult.getMsg());
                        }
                    }
                }
            });
        } else {
            // there is no permission to kick user out
            LibErrorCode libErrorCode = LibErrorCode.NO_PERMISSION;
            onUserKickedOutListener.onError(libErrorCode.getCode(), libErrorCode.getMsg());
        }
    }

    /**
     * 控制参会人员设备状态，仅仅是Host才有执行权限
     *
     * @param meetingId                       会议Id
     * @param participantIds                  参会人员ID
     * @param deviceType                      设备类型从{@link DeviceType}中选择
     * @param operationType                   操作类型从{@link OperationType}中选择
     * @param onControlDeviceRequestListener 操作监听
     */
    public void controlDevice(String meetingId, List<String> participantIds, DeviceType deviceType,
                              OperationType operationType,
                              OnControlDeviceRequestListener onControlDeviceRequestListener) {
        // The meeting id is cached before the host check, so even a rejected call updates it.
        // controlDeviceRequest later reads this cached id when uploading an answer.
        CacheManager.getInstance().cacheMeetingId(meetingId);
        if (CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId())) {
            // Both enums are turned into their string values, which DeviceControlReq takes in the
            // order device type, operation, then the participant id list.
            String deviceTypeValue = deviceType.getType();
            String operationTypeValues = operationType.getOperation();
            NetStateLiveData<NetResult<Void>> rep =
                    meetingLibModel.deviceControl(meetingId, new DeviceControlReq(deviceTypeValue, operationTypeValues, participantIds));

            // Same request-state pattern as stopMeeting.
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        onControlDeviceRequestListener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            onControlDeviceRequestListener.onError(netResult.getCode(),
                                    netResult.getMsg());
                        }
                    }
                }
            });
        } else {
            // there is no permission to control device
            LibErrorCode libErrorCode = LibErrorCode.NO_PERMISSION;
            // Delivered on the caller's thread before this method returns.
            onControlDeviceRequestListener.onError(libErrorCode.getCode(), libErrorCode.getMsg());
        }
    }

    /**
     * 接收上层发送的设备控制请求处理结果，并上传当前设备状态
     *
     * @param event  是否接受控制的请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceControlEvent(LibEvent.DeviceControlEvent event) {
        // Logged at error level whatever the answer is.
        SLog.e("SealMeeting-Lib", "The Lib layer receives the operation status sent from the upper layer:" + event.isAccept());
        // The upload outcome is only logged; whoever posted the event gets no result back.
        controlDeviceRequest(event.isAccept(), new OnControlDeviceRequestListener() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeeting-Lib", "Upload operation my device status was successful");
            }

            @Override
            public void onError(int code, String msg) {
                SLog.e("SealMeeting-Lib", "Upload operation My device status failed___" + code + "--" + msg);
            }
        });
    }

    /**
     * Uploads the user's answer to a device-control request: accept goes to deviceControlAccept,
     * and reject to deviceControlReject. Both send the cached meeting id and a DeviceControlReq
     * built from cached values, and both report through the request-state pattern used by
     * stopMeeting.
     */
    private void controlDeviceRequest(boolean accept, OnControlDeviceRequestListener listener) {
        NetStateLiveData<NetResult<Void>> rep;
        // Device type and status come from CacheManager, not from the event, so whatever is cached
        // when the event arrives is what gets uploaded.
        String deviceType = CacheManager.getInstance().getDeviceType();
        String status = CacheManager.getInstance().getStatus();
        if (accept) {
            // The meeting id is read from the cache; stopMeeting and controlDevice are the methods
            // shown that write it.
            rep = meetingLibModel.deviceControlAccept(CacheManager.getInstance().getMeetingId(),
                    new DeviceControlReq(deviceType, status));
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            listener.onError(netResult.getCode(), netResult.getMsg());
                        }
                    }
                }
            });
        } else {
            // Same request body as the accept branch; only the model method records the refusal.
            rep = meetingLibModel.deviceControlReject(CacheManager.getInstance().getMeetingId(),
                    new DeviceControlReq(deviceType, status));
            rep.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (rep.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        NetResult<Void> netResult = rep.getValue();
                        if (netResult != null) {
                            listener.onError(netResult.getCode(), netResult.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * 取消事件总线的注册
     */
    public void unInit() {
        // After this, device-control events no longer reach onDeviceControlEvent until init
        // registers again.
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    /**
     * 设置SealMeetingLib的服务地址
     *
     * @param url URL
     */
    public void setServerInfo(String url) {
        // Logged at error level.
        SLog.e("SealMeeting", "set meetingLib server url:" + url);
        // Builds a model for the given URL and passes it to init, which replaces meetingLibModel
        // and runs the EventBus and extension-module registration again.
        MeetingLibModel meetingLibModel = MeetingLibClient.getInstance().init(url);
        MeetingLibManager.getInstance().init(meetingLibModel);
    }
}

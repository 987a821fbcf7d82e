/*
 * Runs a multi-party conference call as a two-state machine (idle and in-conference) built on the
 * IM library's StateMachine. Local commands and received IM messages both arrive as
 * android.os.Message events, and the current state's processMessage picks a case by `what`. The
 * one shared field callSession holds the current call: idle handling creates it, HTTP callbacks
 * from ConferenceCallHttpHelper change it, and they post EVENT_TRANSITION_TO_CONFERENCE or
 * EVENT_TRANSITION_TO_IDLE back to the machine. Listener notifications are reposted to the main
 * looper. When the call closes or the local user quits, insertCallLog records it through
 * CallLogTask before the machine returns to idle.
 */
package cn.rongcloud.rce.lib.conference;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.calllog.CallLogDetailInfo;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallParticipantUpdateMessage;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallPingMessage;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallUpdateMessage;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallSetupInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallStatus;
import cn.rongcloud.rce.lib.conference.net.Callback;
import cn.rongcloud.rce.lib.conference.net.ConferenceCallHttpHelper;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.calllib.RongCallClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.stateMachine.State;
import io.rong.imlib.stateMachine.StateMachine;

import java.util.ArrayList;
import java.util.List;

/**
 * States must be added, the initial state set and start() called before any event is sent; the
 * constructor does all of this in that order.
 */
class ConferenceCallManager extends StateMachine {
    private static final String TAG = "ConferenceCallManager";

    /**
     * Null means there is no call. Idle handling sets it on create, on an INITIATING update, on
     * the local user's DIALING update or on a ping. Failed requests and IdleState.enter reset it
     * to null.
     */
    private ConferenceCallSession callSession;
    private ConferenceCallHttpHelper httpClientHelper;
    /**
     * Filled lazily by getMyUserId; read only through that method.
     */
    private String myUserId;

    //状态机状态
    private State idleState = new IdleState();
    private State inConferenceState = new InConferenceState();
    /**
     * Codes 10 to 16 are local commands. Codes 30 to 32 carry a received IM Message in obj, and 33
     * to 34 are internal transitions. Package-private so that code in the same package can send
     * them.
     */
    static final int EVENT_CREATE = 10;
    static final int EVENT_DESTROY = 11;
    static final int EVENT_QUIT = 12;
    static final int EVENT_INVITE = 13;
    static final int EVENT_REMOVE = 14;
    static final int EVENT_REDIAL = 15;
    static final int EVENT_SET_MUTE = 16;
    static final int EVENT_RECEIVED_CALL_UPDATE_MSG = 30;
    static final int EVENT_RECEIVED_PARTICIPANT_UPDATE_MSG = 31;
    static final int EVENT_RECEIVED_PING_MSG = 32;
    /**
     * HTTP callbacks post these two codes instead of calling transitionTo themselves, so the
     * transition happens while the machine is processing a message.
     */
    static final int EVENT_TRANSITION_TO_IDLE = 33;
    static final int EVENT_TRANSITION_TO_CONFERENCE = 34;

    private Handler uiHandler;
    /**
     * Listener supplied from outside through setConferenceCallListener; it may be null and is read
     * only when a posted runnable runs.
     */
    private IConferenceCallListener weakRefConfCallListener;
    /**
     * Forwarder built in the constructor and used by every state handler; each method posts to the
     * main thread and then calls whatever weakRefConfCallListener holds at that moment.
     */
    private IConferenceCallListener conferenceCallListener;
    /**
     * Stays null until setReceivedConferenceCallListener is called; notifications of incoming or
     * resumed calls are skipped while it is null.
     */
    private IConferenceCallReceivedListener receivedConferenceCallListener;

    public ConferenceCallManager(final HttpClientHelper httpClientHelper) {
        super(TAG);
        this.httpClientHelper = new ConferenceCallHttpHelper(httpClientHelper);
        uiHandler = new Handler(Looper.getMainLooper());

        addState(idleState);
        // inConferenceState is registered as a child of idleState.
        addState(inConferenceState, idleState);
        setInitialState(idleState); // 设置初始状态为IdleSate
        start();

        // Registers the same helper as the signal sender for RongCallClient.
        RongCallClient.setCallSignalSender(this.httpClientHelper);

        // Every method wraps its arguments in a runnable for the main thread, so callers on the
        // state machine or network side never call the outside listener directly.
        conferenceCallListener = new IConferenceCallListener() {
            @Override
            public void onConferenceCallConnected(final ConferenceCallInfo conferenceCallInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onConferenceCallConnected(conferenceCallInfo);
                        }

                    }
                });
            }

            @Override
            public void onConferenceCallStarting() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onConferenceCallStarting();
                        }

                    }
                });
            }

            @Override
            public void onConferenceCallTerminate(final ConferenceCallEndReason endReason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onConferenceCallTerminate(endReason);
                        }
                    }
                });
            }

            @Override
            public void onError(final ConferenceCallOperation operation, final ConferenceCallErrorCode errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onError(operation, errorCode);
                        }
                    }
                });
            }

            @Override
            public void onParticipantStatusUpdate(final ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onParticipantStatusUpdate(conferenceCallParticipantStatusInfo);
                        }

                    }
                });
            }
        };
    }

    /**
     * 外部成员状态列表
     */
    private ArrayList<ConferenceCallParticipantStatusInfo> constructExternalParticipantsStatus() {
        // Returns a new list of fresh copies holding user id, mobile number and status; it is
        // empty, never null, when there is no session or no external list.
        ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantsStatus = new ArrayList<>();
        if (callSession != null && callSession.getExternalParticipantsStatus() != null) {
            List<ConferenceCallParticipantStatusInfo> infoList = callSession.getExternalParticipantsStatus();
            for (ConferenceCallParticipantStatusInfo callParticipantStatusInfo : infoList) {
                externalParticipantsStatus.add(new ConferenceCallParticipantStatusInfo(callParticipantStatusInfo.getUserId(), callParticipantStatusInfo.getMobileNumber(), callParticipantStatusInfo.getStatus()));
            }
        }
        return externalParticipantsStatus;
    }

    /**
     * 内部成员状态列表
     */
    private ArrayList<ConferenceCallParticipantStatusInfo> constructParticipantsStatus() {
        // Copies only user id and status of each internal participant into a new list; it is empty
        // when there is no session.
        ArrayList<ConferenceCallParticipantStatusInfo> participantsStatus = new ArrayList<>();
        if (callSession != null) {
            List<ConferenceCallParticipantStatusInfo> infoList = callSession.getParticipantsStatus();
            for (ConferenceCallParticipantStatusInfo callParticipantStatusInfo : infoList) {
                participantsStatus.add(new ConferenceCallParticipantStatusInfo(callParticipantStatusInfo.getUserId(), callParticipantStatusInfo.getStatus()));
            }
        }
        return participantsStatus;
    }

    /**
     * Requires callSession and its initiator to be set. Example: initiator "a" and local user "b"
     * whose status is RINGING gives INCOMING, which is then turned into MISSED. The same user with
     * status CONNECTED stays INCOMING. When the initiator is the local user, the result is
     * OUTGOING whatever the status.
     */
    private CallStatus getCallStatus() {
        CallStatus callState = CallStatus.OUTGOING;
        if (callSession.getInitiator().equals(getMyUserId())) {
            callState = CallStatus.OUTGOING;
        } else {
            callState = CallStatus.INCOMING;
        }
        if (callState.equals(CallStatus.INCOMING)) {
            final ConferenceCallParticipantStatus status = callSession.getParticipantStatus(getMyUserId());
            if (status != null && (status.equals(ConferenceCallParticipantStatus.OUT_OF_SERVICE)
                    || status.equals(ConferenceCallParticipantStatus.DIALING)
                    || status.equals(ConferenceCallParticipantStatus.RINGING))) {
                callState = CallStatus.MISSED;
            }
        }
        return callState;
    }

    /**
     * Returns null when no session exists; the time field is the current clock, not the call's
     * start time.
     */
    public ConferenceCallInfo getConferenceCallInfo() {
        ConferenceCallInfo conferenceCallInfo = null;
        if (callSession != null) {
            conferenceCallInfo = new ConferenceCallInfo();
            conferenceCallInfo.setInitiator(callSession.getInitiator());
            conferenceCallInfo.setParticipantStatusList(constructParticipantsStatus());
            conferenceCallInfo.setExternalParticipantStatusList(constructExternalParticipantsStatus());
            conferenceCallInfo.setTime(System.currentTimeMillis());
            conferenceCallInfo.setStatus(callSession.getStatus());
        }
        return conferenceCallInfo;
    }

    /**
     * The id is cached only once it is non-empty, so an empty current user id is queried again on
     * the next call.
     */
    private String getMyUserId() {
        if (!TextUtils.isEmpty(myUserId)) {
            return myUserId;
        }
        myUserId = RongIMClient.getInstance().getCurrentUserId();
        return myUserId;
    }

    private void runOnUiThread(Runnable runnable) {
        // Always posts, even from the main thread, so listener callbacks run after the current
        // step finishes.
        uiHandler.post(runnable);
    }

    /**
     * Callers must set the session's end time first. The history lists are used so that
     * participants who left also appear in the log.
     */
    private void insertCallLog() {
        CallLogInfo callLogInfo = new CallLogInfo();
        callLogInfo.setInitiator(callSession.getInitiator());
        callLogInfo.setParticipantIds(callSession.getHistoryParticipantIds());
        callLogInfo.setParticipantPhoneNumbers(callSession.getHistoryParticipantNumbers());
        CallStatus callStatus = getCallStatus();
        callLogInfo.setStatus(callStatus);

        CallLogDetailInfo callLogDetailInfo = new CallLogDetailInfo();

        callLogDetailInfo.setType(CallType.CONFERENCE);
        callLogDetailInfo.setStatus(callStatus);
        callLogDetailInfo.setStartTime(callSession.getStartTime());
        // Start and end come from System.currentTimeMillis or message sent times, both in
        // milliseconds. For example, start 1000 and end 61000 give a duration of 60000.
        long duration = callSession.getEndTime() - callSession.getStartTime();
        callLogDetailInfo.setDuration(duration);

        CallLogTask.getInstance().insertCallLog(callLogInfo, callLogDetailInfo);
    }

    /**
     * Default failure handling for the HTTP requests: it reports the error with operation NONE,
     * and for the two codes below it posts a return to idle. Subclasses that override onFail
     * without calling super skip all of this.
     */
    private abstract class ConferenceCallback<T> implements Callback<T> {
        @Override
        public void onFail(ConferenceCallErrorCode errorCode) {
            if (conferenceCallListener != null) {
                conferenceCallListener.onError(ConferenceCallOperation.NONE, errorCode);

                if (errorCode.equals(ConferenceCallErrorCode.CONFERENCE_NOT_EXIST)) {
                    //通话结束
                    getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_IDLE);
                } else if (errorCode.equals(ConferenceCallErrorCode.MEMBER_NOT_IN_CONFERENCE)) {
                    getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_IDLE);
                }
            }
        }
    }


    /**
     * Rebuilds the session from an INITIATING update: start time from the message's sent time,
     * participant lists from the message, and the initiator marked CONNECTED. It then reports the
     * call as connected with that sent time.
     */
    private void initiatorConferenceCallStatusUpdate(Message msg, ConferenceCallUpdateMessage conferenceCallUpdateMessage) {
        callSession.setStartTime(msg.getSentTime());
        callSession.clear();
        callSession.setInitiator(conferenceCallUpdateMessage.getInitiator());
        callSession.initParticipantsStatus(conferenceCallUpdateMessage.getParticipantIds());
        callSession.initExternalParticipantsStatus(conferenceCallUpdateMessage.getParticipantNumbers());
        callSession.updateParticipantStatus(callSession.getInitiator(), null, ConferenceCallParticipantStatus.CONNECTED);
        if (conferenceCallListener != null) {
            conferenceCallListener.onConferenceCallConnected(new ConferenceCallInfo(callSession.getInitiator(),
                    constructParticipantsStatus(),
                    constructExternalParticipantsStatus(), msg.getSentTime()));
        }
    }


    boolean isConferenceCallActive() {
        // Also true while a create request or a status lookup is still pending, because the
        // session exists before the server answers.
        return callSession != null;
    }

    /**
     * 设置多方通话事件的处理回调
     *
     * @param listener 多方通话事件回调
     */
    void setConferenceCallListener(IConferenceCallListener listener) {
        if (listener != null) {
            weakRefConfCallListener = null;
        }
        weakRefConfCallListener = listener;
        RceLog.i(TAG, "setConferenceCallListener, listener = " + listener);
    }


    /**
     * 接收开启或加入多方通话回调
     *
     * @param receivedListener receivedListener
     */
    void setReceivedConferenceCallListener(final IConferenceCallReceivedListener receivedListener) {
        // Each call replaces the previous wrapper; a null argument still installs a wrapper, and
        // that wrapper drops every notification.
        receivedConferenceCallListener = new IConferenceCallReceivedListener() {
            @Override
            public void onConferenceCallReceived(final ConferenceCallReceivedType callReceivedType, final ConferenceCallInfo conferenceCallInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (receivedListener != null) {
                            receivedListener.onConferenceCallReceived(callReceivedType, conferenceCallInfo);
                        }
                    }
                });
            }
        };
    }

    /**
     * Handles events while no call has been joined; it also creates provisional sessions for calls
     * that are being set up or discovered.
     */
    private class IdleState extends State {
        public IdleState() {
            super();
        }

        @Override
        public void enter() {
            RceLog.d(TAG, "[" + getName() + "] enter ");
            // Entering idle discards any session left from the previous call.
            callSession = null;
        }

        @Override
        public boolean processMessage(android.os.Message msg) {
            RceLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);

            switch (msg.what) {
                case EVENT_CREATE:
                    // obj must be a ConferenceCallSession prepared by the caller with participant
                    // ids and numbers. The call id is generated locally, and the state change
                    // waits for the server's answer.
                    callSession = (ConferenceCallSession) msg.obj;
                    final String callId = makeCallId();
                    callSession.setCallId(callId);
                    callSession.setInitiator(getMyUserId());
                    final List<String> participantIds = callSession.getParticipantIds();
                    final List<String> participantNumbers = callSession.getParticipantNumbers();
                    httpClientHelper.startConferenceCall(callId, participantIds, participantNumbers, new ConferenceCallback<ConferenceCallSetupInfo>() {
                        @Override
                        public void onFail(ConferenceCallErrorCode errorCode) {
                            RceLog.d(TAG, "startConferenceCall Failed errorCode" + errorCode);
                            callSession = null;
                            if (conferenceCallListener != null) {
                                conferenceCallListener.onError(ConferenceCallOperation.CREATE, errorCode);
                            }
                        }

                        @Override
                        public void onSuccess(ConferenceCallSetupInfo conferenceCallSetupInfo) {
                            RceLog.d(TAG, "startConferenceCall success callId = " + callId);
                            // The session may have been cleared while the request was pending, for
                            // example by EVENT_DESTROY in idle. It is then rebuilt from the
                            // captured lists and the server's call id.
                            if (callSession == null) {
                                RceLog.d(TAG, "startConferenceCall onSuccess but callSession is null");
                                callSession = new ConferenceCallSession();
                                callSession.setCallId(conferenceCallSetupInfo.getCallId());
                                callSession.initParticipantsStatus(participantIds);
                                callSession.initExternalParticipantsStatus(participantNumbers);
                                callSession.setInitiator(getMyUserId());
                            }
                            callSession.setStartTime(System.currentTimeMillis());
                            // The local user starts as DIALING; the move to the conference state
                            // is posted, and listeners learn only that the call is starting.
                            callSession.updateParticipantStatus(getMyUserId(), null, ConferenceCallParticipantStatus.DIALING);
                            callSession.setExpiredTime(conferenceCallSetupInfo.getExpiredTime());
                            getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_CONFERENCE);
                            if (conferenceCallListener != null) {
                                conferenceCallListener.onConferenceCallStarting();
                            }

                        }
                    });
                    return true;
                case EVENT_DESTROY:
                    if (callSession != null) {
                        // In idle this cancels a pending call; the session is dropped at once
                        // without waiting for the server's answer.
                        httpClientHelper.stopConferenceCall(callSession.getCallId(), new ConferenceCallback<Boolean>() {
                            @Override
                            public void onFail(ConferenceCallErrorCode errorCode) {
                                RceLog.d(TAG, "stopConferenceCall Failed errorCode " + errorCode);
                                super.onFail(errorCode);
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                RceLog.d(TAG, "stopConferenceCall Success");
                            }
                        });
                        callSession = null;
                    }
                    return true;
                case EVENT_TRANSITION_TO_CONFERENCE:
                    transitionTo(inConferenceState);
                    return true;

                case EVENT_RECEIVED_CALL_UPDATE_MSG:
                    Message callUpdateMsg = (Message) msg.obj;
                    ConferenceCallUpdateMessage conferenceCallUpdateMessage = (ConferenceCallUpdateMessage) callUpdateMsg.getContent();
                    // With no session, only an INITIATING update that names an initiator opens an
                    // incoming call; other updates are ignored. With a session, only an INITIATING
                    // update for the same call id is applied.
                    if (callSession == null) {
                        if (conferenceCallUpdateMessage.getStatus().equals(ConferenceCallStatus.INITIATING) && !TextUtils.isEmpty(conferenceCallUpdateMessage.getInitiator())) {
                            callSession = new ConferenceCallSession();
                            callSession.setCallId(conferenceCallUpdateMessage.getCallId());
                            callSession.setInitiator(conferenceCallUpdateMessage.getInitiator());
                            callSession.setStatus(conferenceCallUpdateMessage.getStatus());
                            callSession.initParticipantsStatus(conferenceCallUpdateMessage.getParticipantIds());
                            callSession.initExternalParticipantsStatus(conferenceCallUpdateMessage.getParticipantNumbers());
                            callSession.updateParticipantStatus(callSession.getInitiator(), null, ConferenceCallParticipantStatus.CONNECTED);
                            callSession.setStartTime(callUpdateMsg.getSentTime());
                            if (receivedConferenceCallListener != null) {
                                RceLog.d(TAG, "onConferenceCallReceived callId "+conferenceCallUpdateMessage.getCallId());
                                receivedConferenceCallListener.onConferenceCallReceived(ConferenceCallReceivedType.RECEIVED,
                                        new ConferenceCallInfo(callSession.getInitiator(), constructParticipantsStatus(), constructExternalParticipantsStatus(),
                                                callUpdateMsg.getSentTime()));
                            }
                            // Transitions directly here, since this code already runs inside
                            // processMessage.
                            transitionTo(inConferenceState);
                        }
                    } else if (conferenceCallUpdateMessage.getCallId().equals(callSession.getCallId())) {
                        if (conferenceCallUpdateMessage.getStatus().equals(ConferenceCallStatus.INITIATING)) {
                            initiatorConferenceCallStatusUpdate(callUpdateMsg, conferenceCallUpdateMessage);
                            transitionTo(inConferenceState);
                        }
                    }
                    return true;

                case EVENT_RECEIVED_PARTICIPANT_UPDATE_MSG:
                    Message participantUpdateMsg = (Message) msg.obj;
                    ConferenceCallParticipantUpdateMessage conferenceCallParticipantUpdateMessage = (ConferenceCallParticipantUpdateMessage) participantUpdateMsg.getContent();
                    // A session exists, for example one created by a pending create request: only
                    // the local user's own status is updated, and only for a matching call id.
                    if (callSession != null) {
                        if (conferenceCallParticipantUpdateMessage.getCallId().equals(callSession.getCallId())
                                && getMyUserId().equals(conferenceCallParticipantUpdateMessage.getParticipantId())) {
                            callSession.updateParticipantStatus(conferenceCallParticipantUpdateMessage.getParticipantId(), null, conferenceCallParticipantUpdateMessage.getStatus());
                        }

                    } else {
                        // With no session, the local user's own DIALING status reveals an incoming
                        // call. A provisional session is created and the full state is fetched
                        // from the server.
                        if (getMyUserId().equals(conferenceCallParticipantUpdateMessage.getParticipantId())
                                && conferenceCallParticipantUpdateMessage.getStatus().equals(ConferenceCallParticipantStatus.DIALING)) {
                            callSession = new ConferenceCallSession();
                            callSession.setCallId(conferenceCallParticipantUpdateMessage.getCallId());
                            callSession.updateParticipantStatus(getMyUserId(), null, conferenceCallParticipantUpdateMessage.getStatus());
                            callSession.setStartTime(participantUpdateMsg.getSentTime());

                            // Plain Callback, not ConferenceCallback: a failure only discards the
                            // provisional session, with no error report and no transition.
                            httpClientHelper.getConferenceCallStatus(callSession.getCallId(), new Callback<ConferenceCallInfo>() {
                                @Override
                                public void onFail(ConferenceCallErrorCode errorCode) {
                                    callSession = null;
                                }

                                @Override
                                public void onSuccess(ConferenceCallInfo conferenceCallInfo) {
                                    // The session may have been cleared or replaced while the
                                    // request was pending.
                                    if (callSession == null) {
                                        return;
                                    }
                                    // The local status is saved before the server lists replace
                                    // the session's lists, and is restored afterwards so that the
                                    // status from the received message wins.
                                    ConferenceCallParticipantStatus myStatus = callSession.getParticipantStatus(getMyUserId());
                                    callSession.setParticipantsStatus(conferenceCallInfo.getParticipantStatusList());
                                    callSession.setExternalParticipantsStatus(conferenceCallInfo.getExternalParticipantStatusList());
                                    // The call is dropped if the server's lists do not include the
                                    // local user.
                                    if (!callSession.isMemberInConference(getMyUserId())) {
                                        callSession = null;
                                        return;
                                    }
                                    if (myStatus != null) {
                                        callSession.updateParticipantStatus(getMyUserId(), null, myStatus);
                                    }
                                    callSession.setInitiator(conferenceCallInfo.getInitiator());
                                    getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_CONFERENCE);
                                    conferenceCallInfo.setTime(participantUpdateMsg.getSentTime());
                                    if (receivedConferenceCallListener != null) {
                                        receivedConferenceCallListener.onConferenceCallReceived(ConferenceCallReceivedType.RECEIVED, conferenceCallInfo);
                                    }
                                }
                            });
                        }
                    }
                    return true;
                case EVENT_RECEIVED_PING_MSG:
                    // A ping is followed up only when there is no session; it resumes a call
                    // through getConferenceCallInfo.
                    if (callSession == null) {
                        Message pingMsg = (Message) msg.obj;
                        getConferenceCallInfo(pingMsg);
                    }
                    return true;
                case EVENT_TRANSITION_TO_IDLE:
                    // Consumed with no action, since the machine is already idle.
                    return true;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Handles events while a call is active: status updates and commands that need the call id.
     */
    private class InConferenceState extends State {
        public InConferenceState() {
            super();
        }

        @Override
        public void enter() {
            RceLog.d(TAG, "[" + getName() + "] enter ");
        }

        @Override
        public boolean processMessage(android.os.Message msg) {
            RceLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            // With no session, only pings pass this guard, and they have no case below, so they
            // fall to default and are consumed. Every other event is ignored.
            if (callSession != null || msg.what == EVENT_RECEIVED_PING_MSG) {
                switch (msg.what) {
                    case EVENT_RECEIVED_CALL_UPDATE_MSG:
                        Message callUpdateMsg = (Message) msg.obj;
                        ConferenceCallUpdateMessage conferenceCallUpdateMessage = (ConferenceCallUpdateMessage) callUpdateMsg.getContent();
                        // Only updates for the current call id are applied. CLOSED ends the call,
                        // and INITIATING for the same id rebuilds the session.
                        if (callSession == null || conferenceCallUpdateMessage.getCallId().equals(callSession.getCallId())) {
                            callSession.setStatus(conferenceCallUpdateMessage.getStatus());
                            if (conferenceCallUpdateMessage.getStatus().equals(ConferenceCallStatus.CLOSED)) {
                                // The end time is set before insertCallLog because the log's
                                // duration is computed from it.
                                callSession.setEndTime(callUpdateMsg.getSentTime());
                                if (conferenceCallListener != null) {
                                    RceLog.d(TAG, "onConferenceCallTerminate callId = " + conferenceCallUpdateMessage.getCallId() +" endReason = "+conferenceCallUpdateMessage.getEndReason());
                                    conferenceCallListener.onConferenceCallTerminate(conferenceCallUpdateMessage.getEndReason());
                                }
                                insertCallLog();
                                transitionTo(idleState);
                            } else if (conferenceCallUpdateMessage.getStatus().equals(ConferenceCallStatus.INITIATING) && callSession.getCallId().equals(conferenceCallUpdateMessage.getCallId())) {
                                initiatorConferenceCallStatusUpdate(callUpdateMsg, conferenceCallUpdateMessage);
                            }
                        }
                        return true;
                    case EVENT_RECEIVED_PARTICIPANT_UPDATE_MSG:
                        Message participantUpdateMsg = (Message) msg.obj;
                        ConferenceCallParticipantUpdateMessage conferenceCallParticipantUpdateMessage = (ConferenceCallParticipantUpdateMessage) participantUpdateMsg.getContent();
                        // Every update for this call, including the local user's own quit, is
                        // forwarded to the listener before the session is changed.
                        if (conferenceCallParticipantUpdateMessage.getCallId().equals(callSession.getCallId())) {

                            if (conferenceCallListener != null) {
                                conferenceCallListener.onParticipantStatusUpdate(new ConferenceCallParticipantStatusInfo(conferenceCallParticipantUpdateMessage.getParticipantId(),
                                        conferenceCallParticipantUpdateMessage.getParticipantNumber(),
                                        conferenceCallParticipantUpdateMessage.getStatus(),
                                        participantUpdateMsg.getSentTime()));
                            }

                            // The local user's QUIT ends the call locally: end time from the
                            // message, then a log entry, then idle. Updates for any other
                            // participant are stored with their phone number.
                            if (getMyUserId().equals(conferenceCallParticipantUpdateMessage.getParticipantId()) &&
                                    conferenceCallParticipantUpdateMessage.getStatus().equals(ConferenceCallParticipantStatus.QUIT)) {
                                RceLog.d(TAG, "myself quit callId " + conferenceCallParticipantUpdateMessage.getCallId());
                                callSession.setEndTime(participantUpdateMsg.getSentTime());
                                insertCallLog();
                                transitionTo(idleState);
                            } else {
                                if(conferenceCallParticipantUpdateMessage.getStatus().equals(ConferenceCallParticipantStatus.QUIT)) {
                                    RceLog.d(TAG, "someone "+" quit callId = " + conferenceCallParticipantUpdateMessage.getCallId()+" participant id="+conferenceCallParticipantUpdateMessage.getParticipantId());
                                }
                                callSession.updateParticipantStatus(conferenceCallParticipantUpdateMessage.getParticipantId(), conferenceCallParticipantUpdateMessage.getParticipantNumber(),conferenceCallParticipantUpdateMessage.getStatus());
                            }
                        }
                        return true;
                    case EVENT_TRANSITION_TO_IDLE:
                        // Posted by ConferenceCallback after the two call-ending error codes.
                        transitionTo(idleState);
                        return true;
                    case EVENT_DESTROY:
                        // Sends only the stop request; the machine stays here until a CLOSED
                        // update or a call-ending error moves it to idle.
                        httpClientHelper.stopConferenceCall(callSession.getCallId(), new ConferenceCallback<Boolean>() {
                            @Override
                            public void onFail(ConferenceCallErrorCode errorCode) {
                                super.onFail(errorCode);
                                RceLog.d(TAG, "stopConferenceCall Failed errorCode " + errorCode);
                            }

                            @Override
                            public void onSuccess(Boolean b) {
                                RceLog.d(TAG, "stopConferenceCall success ");
                            }
                        });
                        return true;
                    case EVENT_QUIT:
                        // Only requests leaving the call; the state changes when the local user's
                        // QUIT participant update arrives.
                        httpClientHelper.quitConferenceCall(callSession.getCallId(), new ConferenceCallback<Boolean>() {
                            @Override
                            public void onFail(ConferenceCallErrorCode errorCode) {
                                super.onFail(errorCode);
                                RceLog.d(TAG, "quitConferenceCall Failed errorCode " + errorCode);
                            }

                            @Override
                            public void onSuccess(Boolean b) {
                                RceLog.d(TAG, "quitConferenceCall success");
                            }
                        });
                        return true;
                    case EVENT_INVITE:
                        // The Bundle keys "ids" and "numbers" hold the users and phones to add. A
                        // plain Callback is used, so failures are reported with ADD and never
                        // cause a move to idle.
                        final ArrayList<String> userIds = msg.getData().getStringArrayList("ids");
                        final ArrayList<String> userPhones = msg.getData().getStringArrayList("numbers");
                        httpClientHelper.addParticipants(callSession.getCallId(), userIds, userPhones, new Callback<Boolean>() {
                            @Override
                            public void onFail(ConferenceCallErrorCode errorCode) {
                                RceLog.d(TAG, "addParticipants failed errorCode = " + errorCode);
                                if (conferenceCallListener != null) {
                                    conferenceCallListener.onError(ConferenceCallOperation.ADD, errorCode);
                                }
                            }

                            @Override
                            public void onSuccess(Boolean b) {
                                RceLog.d(TAG, "addParticipants success");
                            }
                        });
                        return true;
                    case EVENT_REMOVE:
                        // The Bundle keys are "id" and "number". Failures go through the default
                        // handling, which reports operation NONE.
                        final String userId = msg.getData().getString("id");
                        final String userPhone = msg.getData().getString("number");
                        httpClientHelper.removeParticipants(callSession.getCallId(), userId, userPhone, new ConferenceCallback<Boolean>() {
                            @Override
                            public void onFail(ConferenceCallErrorCode errorCode) {
                                RceLog.d(TAG, "removeParticipants failed errorCode = " + errorCode);
                                super.onFail(errorCode);
                            }

                            @Override
                            public void onSuccess(Boolean b) {
                                RceLog.d(TAG, "removeParticipants success");
                            }
                        });
                        return true;
                    case EVENT_REDIAL:
                        // Uses the same Bundle keys and failure handling as EVENT_REMOVE.
                        final String redialUserId = msg.getData().getString("id");
                        final String redialUserPhone = msg.getData().getString("number");
                        httpClientHelper.redial(callSession.getCallId(), redialUserId, redialUserPhone, new ConferenceCallback<Boolean>() {
                            @Override
                            public void onFail(ConferenceCallErrorCode errorCode) {
                                RceLog.d(TAG, "redial failed errorCode = " + errorCode);
                                super.onFail(errorCode);
                            }

                            @Override
                            public void onSuccess(Boolean b) {
                                RceLog.d(TAG, "redial success");
                            }
                        });
                        return true;
                    case EVENT_SET_MUTE:
                        // A missing "muted" key reads as false, which selects unmute. Success is
                        // ignored and failures take the default handling.
                        final boolean setMute = msg.getData().getBoolean("muted");
                        final String muteUserId = msg.getData().getString("id");
                        final String muteUserPhone = msg.getData().getString("number");
                        if (setMute) {
                            httpClientHelper.mute(callSession.getCallId(), muteUserId, muteUserPhone, new ConferenceCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean b) {
                                }
                            });
                        } else {
                            httpClientHelper.unmute(callSession.getCallId(), muteUserId, muteUserPhone, new ConferenceCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean b) {
                                }
                            });
                        }
                        return true;
                    default:
                        break;
                }
                return true;
            }
            return true;
        }
    }

    /**
     * Resumes a call announced by a ping: it creates a provisional session with the ping's call id
     * and asks the server for the call's full status.
     */
    private void getConferenceCallInfo(Message msg) {

        ConferenceCallPingMessage conferenceCallPingMessage = (ConferenceCallPingMessage) msg.getContent();
        callSession = new ConferenceCallSession();
        callSession.setCallId(conferenceCallPingMessage.getCallId());

        httpClientHelper.getConferenceCallStatus(callSession.getCallId(), new ConferenceCallback<ConferenceCallInfo>() {
            @Override
            public void onFail(ConferenceCallErrorCode code) {
                // Overrides onFail without super: the session is discarded with no error report
                // and no transition.
                callSession = null;
            }

            @Override
            public void onSuccess(final ConferenceCallInfo conferenceCallInfo) {
                // The session may have been cleared or replaced while the request was pending.
                if (callSession == null) {
                    return;
                }
                callSession.setParticipantsStatus(conferenceCallInfo.getParticipantStatusList());
                callSession.setExternalParticipantsStatus(conferenceCallInfo.getExternalParticipantStatusList());

                // The call is resumed only if the server lists the local user as a member;
                // otherwise the session is dropped.
                if (!callSession.isMemberInConference(getMyUserId())) {
                    callSession = null;
                    return;
                }

                callSession.setInitiator(conferenceCallInfo.getInitiator());
                getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_CONFERENCE);
                conferenceCallInfo.setTime(msg.getSentTime());
                // Both the reported time and the session's start time come from the ping's sent
                // time, not from the actual start of the call.
                callSession.setStartTime(msg.getSentTime());

                if (receivedConferenceCallListener != null) {
                    // Notified as RESUMED, unlike the RECEIVED type used for calls found through
                    // update messages.
                    receivedConferenceCallListener.onConferenceCallReceived(ConferenceCallReceivedType.RESUMED, conferenceCallInfo);
                }
            }
        });
    }

    /**
     * Builds "call_" + user id + "_" + current millis, for example "call_u1_123", and hashes it
     * with DeviceUtils.ShortMD5. If the hash is empty, the unhashed string is returned instead.
     */
    private String makeCallId() {
        String myid = getMyUserId();
        long time = System.currentTimeMillis();
        String origin = "call_" + myid + "_" + time;
        String calId = DeviceUtils.ShortMD5(new String[]{origin});
        if (!TextUtils.isEmpty(calId)) {
            return calId;
        } else {
            return origin;
        }
    }

}

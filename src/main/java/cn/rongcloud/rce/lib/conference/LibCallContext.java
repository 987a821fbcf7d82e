/*
 * Connects the RongCallKit call UI to this library. init installs a group-member provider and a
 * handler that tracks who took part in the current audio or video call in a static list, then
 * writes a call-log entry when the call disconnects. The other static helpers start single or
 * multi-party calls and check three things: whether a connected call already exists, whether the
 * call library class is present, and whether the network is up. init must run before any handler
 * callback, since it creates the participants list.
 */
package cn.rongcloud.rce.lib.conference;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.calllog.CallLogDetailInfo;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.callkit.R;
import io.rong.callkit.RongCallCustomerHandlerListener;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.CallUserProfile;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用通话状态
 */
public class LibCallContext {

    //音视频通话参与人
    private static List<String> participants;

    public interface CallParticipantFilter {
        void onAddMemberRequest(Context context, ArrayList<String> existIds);

        List<String> onAddMemberResult(int requestCode, int resultCode, Intent intent);
    }

    /**
     * Each call replaces the participants list and installs new provider and handler objects.
     */
    public static void init(final CallParticipantFilter filter) {
        participants = new ArrayList<>();
        RongCallKit.setGroupMemberProvider(new RongCallKit.GroupMembersProvider() {
            @Override
            public ArrayList<String> getMemberList(String groupId, final RongCallKit.OnGroupMembersResult result) {
                // The members are fetched in the background and delivered later through
                // result.onGotMemberList on the UI thread. The provider itself returns null right
                // away.
                GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfoList) {
                        ArrayList<String> members = new ArrayList<>();
                        for (GroupMemberInfo info : groupMemberInfoList) {
                            members.add(info.getMemberId());
                        }
                        result.onGotMemberList(members);
                    }
                });
                return null;
            }
        });
        // filter is called directly by addMember and handleActivityResult, so it must be non-null.
        RongCallKit.setCustomerHandlerListener(new RongCallCustomerHandlerListener() {
            @Override
            public void addMember(Context context, ArrayList<String> existsMembers) {
                filter.onAddMemberRequest(context, existsMembers);
            }

            @Override
            public List<String> handleActivityResult(int requestCode, int resultCode, Intent data) {
                return filter.onAddMemberResult(requestCode, resultCode, data);
            }

            @Override
            public void onCallConnected(RongCallSession callSession, SurfaceView surfaceView) {
                getParticipants(callSession);
            }

            @Override
            public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
                if (callSession == null) return;
                // Fills the list here when nothing was collected earlier, for example when
                // onCallConnected never fired for this call.
                if (participants.size() == 0) getParticipants(callSession);
                CallLogInfo info = new CallLogInfo();
                info.setInitiator(callSession.getCallerUserId());
                // Passes a copy because participants is cleared at the end of this method.
                info.setParticipantIds(new ArrayList<>(participants));
                CallStatus status = getCallStatus(callSession, reason);
                info.setStatus(status);
                CallLogDetailInfo detailInfo = new CallLogDetailInfo();
                detailInfo.setType(getCallType(callSession));
                detailInfo.setStatus(status);
                detailInfo.setStartTime(callSession.getStartTime());
                // The duration is set only when a start time and an end time exist, so calls that
                // never connected get no duration.
                if (callSession.getStartTime() > 0 && callSession.getEndTime() > 0) {
                    detailInfo.setDuration(callSession.getEndTime() - callSession.getStartTime());
                }
                CallLogTask.getInstance().insertCallLog(info, detailInfo);
                // Reset so the next call starts with an empty list.
                participants.clear();
            }

            @Override
            public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
                // Invited users join the tracked list at most once, so the log and call type count
                // them.
                if (!participants.contains(userId)) participants.add(userId);
            }

            @Override
            public void onCallMissed(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
            }
        });
    }

    /**
     * When this user is the caller, the status is OUTGOING whatever the reason. For an incoming
     * call, REJECT gives REJECTED, and NO_RESPONSE or REMOTE_CANCEL give MISSED. Any other reason
     * leaves the status as INCOMING.
     */
    private static CallStatus getCallStatus(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        CallStatus status;
        if (callSession.getSelfUserId().equals(callSession.getCallerUserId())) {
            status = CallStatus.OUTGOING;
        } else {
            status = CallStatus.INCOMING;
        }
        if (status.equals(CallStatus.INCOMING) && reason.equals(RongCallCommon.CallDisconnectedReason.REJECT)) {
            status = CallStatus.REJECTED;
        } else if (status.equals(CallStatus.INCOMING)
                && (reason.equals(RongCallCommon.CallDisconnectedReason.NO_RESPONSE)
                || reason.equals(RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL))) {
            status = CallStatus.MISSED;//未接听
        }
        return status;
    }

    /**
     * Counts tracked participants including this user: more than two gives a conference type.
     * Example: three people in an audio call give CONFERENCE_AUDIO, two give AUDIO. Any media type
     * other than AUDIO is treated as video.
     */
    private static CallType getCallType(RongCallSession callSession) {
        boolean isAudio = callSession.getMediaType().equals(RongCallCommon.CallMediaType.AUDIO);
        if (isAudio) {
            if (participants.size() > 2) {
                return CallType.CONFERENCE_AUDIO;
            } else {
                return CallType.AUDIO;
            }
        } else {
            if (participants.size() > 2) {
                return CallType.CONFERENCE_VIDEO;
            } else {
                return CallType.VIDEO;
            }
        }
    }

    /**
     * Merges ids from the profile list, the caller, the inviter and this user, skipping empty
     * values and duplicates.
     */
    private static void getParticipants(RongCallSession callSession) {
        if (callSession == null) return;
        for (CallUserProfile userInfo : callSession.getParticipantProfileList()) {
            if (!participants.contains(userInfo.getUserId())) {
                participants.add(userInfo.getUserId());
            }
        }
        if (!TextUtils.isEmpty(callSession.getCallerUserId()) && !participants.contains(callSession.getCallerUserId())) {
            participants.add(callSession.getCallerUserId());
        }
        if (!TextUtils.isEmpty(callSession.getInviterUserId()) && !participants.contains(callSession.getInviterUserId())) {
            participants.add(callSession.getInviterUserId());
        }
        if (!TextUtils.isEmpty(callSession.getSelfUserId()) && !participants.contains(callSession.getSelfUserId())) {
            participants.add(callSession.getSelfUserId());
        }
        // The target id is added only for conversations that are neither group nor discussion,
        // since in those it identifies the group or discussion rather than a user.
        if (!TextUtils.isEmpty(callSession.getTargetId()) && !participants.contains(callSession.getTargetId())
                && !callSession.getConversationType().equals(Conversation.ConversationType.GROUP)
                && !callSession.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            participants.add(callSession.getTargetId());
        }
    }

    /**
     * Returns true, after showing an audio or video toast, only when a session exists and its
     * start time is above 0. A session whose start time is still 0 counts as not in a call.
     */
    public static boolean inInVoipCall(Context context) {
        boolean inChannel = false;
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null) {
            if (session.getStartTime() > 0) {
                inChannel = true;
                Toast.makeText(context,
                        session.getMediaType() == RongCallCommon.CallMediaType.AUDIO ?
                                context.getString(R.string.rc_voip_call_audio_start_fail) :
                                context.getString(R.string.rc_voip_call_video_start_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }
        return inChannel;
    }

    public static void startMultiCall(Context context, ArrayList<String> memberList,
                                      int mediaType) {
        // mediaType is used as an index into RongCallKit.CallMediaType.values(), so a value
        // outside its range throws ArrayIndexOutOfBoundsException.
        RongCallKit.startMultiCall(context, memberList,
                RongCallKit.CallMediaType.values()[mediaType]);
    }

    public static void startMultiCall(Context context, ArrayList<String> memberIds,
                                      ArrayList<String> phoneNumbers, int mediaType) {
        RongCallKit.startMultiCall(context, memberIds, phoneNumbers,
                RongCallKit.CallMediaType.values()[mediaType]);
    }

    public static void startMultiCall(Context context, Conversation.ConversationType conversationType, String
            targetId,
                                      int mediaType, ArrayList<String> memberIds) {
        RongCallKit.startMultiCall(context, conversationType, targetId,
                RongCallKit.CallMediaType.values()[mediaType], memberIds);
    }

    /**
     * Returns true whether or not the call actually starts.
     */
    public static boolean startSingleAudioCall(Context context, String userId) {
        RongCallKit.startSingleCall(context, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        return true;
    }

    public static boolean startSingleVideoCall(Context context, String userId) {
        RongCallKit.startSingleCall(context, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        return true;
    }

    public static boolean isCallEnable() {
        // 如果Class可以forName到，说明已经集成由融云提供的Voip库
        boolean isCallEnable = true;
        try {
            // forName throws instead of returning null when the class is missing, so the catch is
            // what yields false.
            Class clazz = Class.forName("io.rong.calllib.RongCallClient");
            if (clazz == null) {
                isCallEnable = false;
            }
        } catch (Exception e) {
            isCallEnable = false;
        }
        return isCallEnable;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        // Requires an active network that reports both connected and available. Otherwise a
        // network-error toast is shown and false is returned.
        if (net != null && net.isConnected() && net.isAvailable()) {
            return true;
        }
        Toast.makeText(context, context.getString(R.string.rc_voip_call_network_error),
                Toast.LENGTH_SHORT).show();
        return false;
    }

    public static void setCallServerInfo(String mediaUri, String navi) {

    }
}

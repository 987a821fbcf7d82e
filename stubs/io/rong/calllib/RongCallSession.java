// Stand-in for the call library (io.rong.calllib.RongCallSession, not served): the state of one call.
package io.rong.calllib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class RongCallSession {
    private String callId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongCallCommon.CallMediaType mediaType;
    private String callerUserId;
    private String inviterUserId;
    private String selfUserId;
    private long startTime;
    private long endTime;
    private final List<CallUserProfile> participantProfileList = new ArrayList<>();

    public RongCallSession(String callId, Conversation.ConversationType conversationType, String targetId,
                           RongCallCommon.CallMediaType mediaType, String callerUserId, String selfUserId) {
        this.callId = callId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.mediaType = mediaType;
        this.callerUserId = callerUserId;
        this.inviterUserId = callerUserId;
        this.selfUserId = selfUserId;
    }

    public String getCallId() { return callId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public RongCallCommon.CallMediaType getMediaType() { return mediaType; }
    public String getCallerUserId() { return callerUserId; }
    public String getInviterUserId() { return inviterUserId; }
    public String getSelfUserId() { return selfUserId; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public List<CallUserProfile> getParticipantProfileList() { return participantProfileList; }
}

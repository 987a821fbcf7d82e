/*
 * Identifies what to record: the meeting, a session, and the host's user and stream ids. Its
 * meetingId and sessionId fields match those of StopRecordMeetingReq, and every field has a setter
 * as well as a constructor argument.
 */
package cn.rongcloud.sealmeeting.bean.req;

public class StartRecordMeetingReq {
    private String meetingId;
    private String sessionId;
    private String hostUserId;
    private String hostStreamId;

    public String getHostStreamId() {
        return hostStreamId;
    }

    public void setHostStreamId(String hostStreamId) {
        this.hostStreamId = hostStreamId;
    }

    /**
     * Arguments are stored unchanged; nothing checks that hostStreamId belongs to hostUserId.
     */
    public StartRecordMeetingReq(String meetingId, String sessionId, String hostUserId, String hostStreamId) {
        this.meetingId = meetingId;
        this.sessionId = sessionId;
        this.hostUserId = hostUserId;
        this.hostStreamId = hostStreamId;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

/*
 * Carries a meeting id and a session id, the same pair StartRecordMeetingReq holds, without the
 * host fields.
 */
package cn.rongcloud.sealmeeting.bean.req;

public class StopRecordMeetingReq {
    private String meetingId;
    private String sessionId;

    /**
     * Both values can be replaced later through the setters; neither is checked here.
     */
    public StopRecordMeetingReq(String meetingId, String sessionId) {
        this.meetingId = meetingId;
        this.sessionId = sessionId;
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

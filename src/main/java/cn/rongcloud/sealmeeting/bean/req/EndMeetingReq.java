/*
 * Carries only the id of the meeting to end, fixed at construction; there are no other fields.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Request body sent to the meeting server.
 */
public class EndMeetingReq {
    private String meetingId;

    public EndMeetingReq(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingId() {
        return meetingId;
    }
}

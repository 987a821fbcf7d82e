/*
 * Carries only the meeting id, fixed at construction; the class has no setters.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Request body sent to the meeting server.
 */
public class QuitMeetingReq {
    private String meetingId;

    public QuitMeetingReq(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingId() {
        return meetingId;
    }
}

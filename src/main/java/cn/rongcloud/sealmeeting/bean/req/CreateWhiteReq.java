/*
 * Carries only the id of the meeting whose whiteboard is to be created, fixed at construction.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Request body sent to the meeting server.
 */
public class CreateWhiteReq {
    private String meetingId;

    public CreateWhiteReq(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingId() {
        return meetingId;
    }
}

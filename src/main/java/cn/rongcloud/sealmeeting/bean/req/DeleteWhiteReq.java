/*
 * Carries only the id of the meeting whose whiteboard is to be deleted, fixed at construction.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Request body sent to the meeting server.
 */
public class DeleteWhiteReq {
    private String meetingId;

    public DeleteWhiteReq(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingId() {
        return meetingId;
    }
}

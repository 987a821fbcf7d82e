/*
 * Pairs a meeting id with the id of the user to remove from that meeting. Both are fixed at
 * construction and only read afterwards.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Request body sent to the meeting server.
 */
public class KickMemberReq {
    private String meetingId;
    private String userId;

    public KickMemberReq(String meetingId, String userId) {
        this.meetingId = meetingId;
        this.userId = userId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getUserId() {
        return userId;
    }
}

/*
 * Pairs the meeting id with a name, both fixed at construction and read only through getters.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Request body sent to the meeting server.
 */
public class UpdateNameReq {
    private String meetingId;
    private String name;

    public UpdateNameReq(String meetingId, String name) {
        this.meetingId = meetingId;
        this.name = name;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getName() {
        return name;
    }
}

/*
 * Pairs a meeting id with a list of user ids; both are set by the constructor and can be replaced
 * through setters.
 */
package cn.rongcloud.sealmeeting.bean.req;

import java.util.List;

public class MeetingUserInfoReq {
    private String meetingId;
    private List<String> userIds;

    /**
     * The list is kept by reference, so later edits to the caller's list show through getUserIds.
     */
    public MeetingUserInfoReq( String meetingId, List<String> userIds) {
        this.meetingId = meetingId;
        this.userIds = userIds;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}

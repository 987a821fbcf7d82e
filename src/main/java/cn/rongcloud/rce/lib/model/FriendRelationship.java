/*
 * Mutable holder pairing a StaffInfo with a FriendStatus, a content string, a request id and an
 * isFriend flag, with no logic beyond getters and setters.
 */
package cn.rongcloud.rce.lib.model;

public class FriendRelationship {

    private StaffInfo staffInfo;
    private FriendStatus status;
    private String content;
    private String requestId;
    private boolean isFriend;

    /**
     * Sets only the flag. staffInfo, status, content and requestId stay null until their setters
     * run, and the no-argument constructor also leaves isFriend false.
     */
    public FriendRelationship(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getContent() {
        return content;
    }

    public String getRequestId() {
        return requestId;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public FriendStatus getStatus() {
        return status;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStaffInfo(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }

    public void setStatus(FriendStatus status) {
        this.status = status;
    }

    public FriendRelationship() {
    }
}

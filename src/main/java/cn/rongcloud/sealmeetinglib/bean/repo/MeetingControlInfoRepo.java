/*
 * Plain holder for a meeting's control state: meeting id, host id, lock status, current speaker id
 * and an extra string about shared resources. It has only getters and setters with no validation.
 */
package cn.rongcloud.sealmeetinglib.bean.repo;

public class MeetingControlInfoRepo {

    private String meetingId;
    private String hostId;
    /**
     * A boxed Integer, so an absent value reads as null rather than 0.
     */
    private Integer lockStatus;
    private String speakerId;
    private String resourceShareExtra;

    public String getHostId() {
        return hostId;
    }

    public Integer getLockStatus() {
        return lockStatus;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getResourceShareExtra() {
        return resourceShareExtra;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setLockStatus(Integer lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setResourceShareExtra(String resourceShareExtra) {
        this.resourceShareExtra = resourceShareExtra;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }
}

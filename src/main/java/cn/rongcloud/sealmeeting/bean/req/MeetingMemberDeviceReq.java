/*
 * Names the meeting, the user whose device is targeted, the device type and the operation for one
 * device request. The constructor fills all four fields, and each setter can replace one before
 * the object is used.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * @Description 操作设备信息的请求bean，目前请求的接口是 打开或关闭自己或他人的设备状态
 */
public class MeetingMemberDeviceReq {
    private String meetingId;
    private String userId;
    private String type ;
    private String operation;

    /**
     * Values are stored as given, nulls included; nothing here limits type or operation to a fixed
     * set of strings.
     */
    public MeetingMemberDeviceReq(String meetingId, String userId, String type, String operation) {
        this.meetingId = meetingId;
        this.userId = userId;
        this.type = type;
        this.operation = operation;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getOperation() {
        return operation;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Plain holder for one call record: type, status, duration, start time and a user id. Each field
 * has a getter and a setter that store the value as given, with no checks. Unlike CallLogInfo, it
 * carries no participant lists.
 */
package cn.rongcloud.rce.lib.calllog;

public class CallLogDetailInfo {

    private CallType type;
    private CallStatus status;
    private long duration;
    private String uId;

    private long startTime;

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public CallStatus getStatus() {
        return status;
    }

    public CallType getType() {
        return type;
    }

    public String getUId() {
        return uId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    public void setType(CallType type) {
        this.type = type;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }
}

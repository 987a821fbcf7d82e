/*
 * Holds the values for scheduling a meeting: subject, meeting number, start and end times,
 * password and the enableLive switch. The constructor takes all six, and every field has a getter
 * and a setter, so any value can be changed before the request is used.
 */
package cn.rongcloud.sealmeeting.bean.req;

public class ScheduleReq {
    private String subject;
    private String meetingNumber;
    /**
     * Both times are plain longs with no unit fixed here, and nothing checks that endDt is later
     * than startDt.
     */
    private long startDt;
    private long endDt;
    private String password;
    private boolean enableLive;


    /**
     * No validation happens: an empty subject, a null password or a zero time is stored unchanged.
     */
    public ScheduleReq(String subject, String meetingNumber, long startDt, long endDt, String password,boolean enableLive) {
        this.subject = subject;
        this.meetingNumber = meetingNumber;
        this.startDt = startDt;
        this.endDt = endDt;
        this.password = password;
        this.enableLive = enableLive;
    }

    public long getEndDt() {
        return endDt;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getPassword() {
        return password;
    }

    public long getStartDt() {
        return startDt;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isEnableLive() {
        return enableLive;
    }

    public void setEnableLive(boolean enableLive) {
        this.enableLive = enableLive;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}

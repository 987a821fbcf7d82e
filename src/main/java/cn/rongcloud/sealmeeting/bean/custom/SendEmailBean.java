/*
 * Carries a meeting's time, id, password and link through read-only getters, filled only by the
 * four-argument constructor.
 */
package cn.rongcloud.sealmeeting.bean.custom;

public class SendEmailBean {

    private String meetingTime;
    private String meetingId;
    private String meetingPwd;
    private String meetingLink;
    private String createName;

    public SendEmailBean() {
    }

    public String getMeetingId() {
        return meetingId;
    }
    public String getMeetingLink() {
        return meetingLink;
    }
    public String getMeetingPwd() {
        return meetingPwd;
    }
    public String getMeetingTime() {
        return meetingTime;
    }

    /**
     * A null password becomes an empty string, so getMeetingPwd never returns null for objects
     * built here. The other three values are stored as given, nulls included.
     */
    public SendEmailBean(String meetingTime, String meetingId, String meetingPwd, String meetingLink) {
        this.meetingTime = meetingTime;
        this.meetingId = meetingId;
        this.meetingPwd = meetingPwd == null ? "" : meetingPwd;
        this.meetingLink = meetingLink;
    }
}

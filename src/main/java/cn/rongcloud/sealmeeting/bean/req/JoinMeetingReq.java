/*
 * Bundles the five values sent to join a meeting: subject, the user's display name, meeting
 * number, meeting id and password. The constructor fixes them and the getters only read them back,
 * since the class has no setters.
 */
package cn.rongcloud.sealmeeting.bean.req;

public class JoinMeetingReq {
    private String subject;
    private String userName;
    private String meetingNumber;
    private String meetingId;
    private String password;

    public JoinMeetingReq(String subject, String userName, String meetingNumber, String meetingId, String password) {
        this.subject = subject;
        this.userName = userName;
        this.meetingNumber = meetingNumber;
        this.meetingId = meetingId;
        this.password = password;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getSubject() {
        return subject;
    }

    public String getUserName() {
        return userName;
    }
}

/*
 * Holds meeting fields (ids, number, password, subject, start and end times, status, and the live
 * and forced camera and mic flags) behind getters and setters that copy values without checks.
 */
package cn.rongcloud.sealmeeting.bean.repo;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can travel whole through Java serialization, for example
 * as a Bundle or Intent extra; every field is a String, long, int or boolean, all of which
 * serialize directly.
 */
public class JoinMeetingRepo implements Serializable {
    private String creatorId;

    private boolean enableLive;

    /**
     * The long and int fields such as endDt, startDt and status read as 0, and the boolean flags
     * as false, until a setter assigns them.
     */
    private long endDt;

    private String id;

    /**
     * The two force-close flags are independent; setting one never changes the other.
     */
    private boolean joinForceCloseCamera;

    private boolean joinForceCloseMic;

    private String number;

    private String password;

    private long startDt;

    private int status;

    private String subject;

    public String getCreatorId() {
        return creatorId;
    }

    public long getEndDt() {
        return endDt;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public long getStartDt() {
        return startDt;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isEnableLive() {
        return enableLive;
    }

    public boolean isJoinForceCloseCamera() {
        return joinForceCloseCamera;
    }

    public boolean isJoinForceCloseMic() {
        return joinForceCloseMic;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setEnableLive(boolean enableLive) {
        this.enableLive = enableLive;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoinForceCloseCamera(boolean joinForceCloseCamera) {
        this.joinForceCloseCamera = joinForceCloseCamera;
    }

    public void setJoinForceCloseMic(boolean joinForceCloseMic) {
        this.joinForceCloseMic = joinForceCloseMic;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}

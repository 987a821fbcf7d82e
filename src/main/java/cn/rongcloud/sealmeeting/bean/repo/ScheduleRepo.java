/*
 * Holds meeting settings as plain fields with getters and setters, adding hostId, speakerId and
 * the locked flag to the fields JoinMeetingRepo also has.
 */
package cn.rongcloud.sealmeeting.bean.repo;

/**
 * Not Serializable, unlike JoinMeetingRepo, so Java serialization of an instance fails where that
 * class succeeds.
 */
public class ScheduleRepo {
    private String creatorId;

    private boolean enableLive;

    private long endDt;

    /**
     * creatorId, hostId and speakerId are three separate Strings; no setter copies one into
     * another, so each must be set on its own and reads null until then.
     */
    private String hostId;

    private String id;

    /**
     * The two force-close flags and enableLive are independent booleans defaulting to false.
     */
    private boolean joinForceCloseCamera;

    private boolean joinForceCloseMic;

    // 是否锁定会议
    private boolean locked;

    private String number;

    private String password;

    private String speakerId;

    /**
     * startDt and endDt are not compared here, so nothing in this class keeps endDt later than
     * startDt.
     */
    private long startDt;

    /**
     * status is a raw int with no range check; it reads 0 until setStatus runs.
     */
    private int status;

    private String subject;

    public String getCreatorId() {
        return creatorId;
    }

    public long getEndDt() {
        return endDt;
    }

    public String getHostId() {
        return hostId;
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

    public String getSpeakerId() {
        return speakerId;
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

    public boolean isLocked() {
        return locked;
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

    public void setHostId(String hostId) {
        this.hostId = hostId;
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

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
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

/*
 * Carries a meeting id plus two join-time flags, one for the microphone and one for the camera.
 * The constructor sets all three, and each setter can change one afterwards.
 */
package cn.rongcloud.sealmeeting.bean.req;

public class MeetingSettingReq {
    private String meetingId;
    private boolean joinForceCloseMic; //true为关闭，false为打开
    private boolean joinForceCloseCamera;

    /**
     * The flags are primitive booleans, so they always hold true or false and can never be left
     * unset, unlike meetingId, which may be null.
     */
    public MeetingSettingReq(String meetingId, boolean joinForceCloseMic, boolean joinForceCloseCamera) {
        this.meetingId = meetingId;
        this.joinForceCloseMic = joinForceCloseMic;
        this.joinForceCloseCamera = joinForceCloseCamera;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public boolean isJoinForceCloseCamera() {
        return joinForceCloseCamera;
    }

    public boolean isJoinForceCloseMic() {
        return joinForceCloseMic;
    }

    public void setJoinForceCloseCamera(boolean joinForceCloseCamera) {
        this.joinForceCloseCamera = joinForceCloseCamera;
    }

    public void setJoinForceCloseMic(boolean joinForceCloseMic) {
        this.joinForceCloseMic = joinForceCloseMic;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}

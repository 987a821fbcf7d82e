/*
 * Holds the state of one meeting participant: id, display name and portrait; pinned, self and
 * speaker flags; camera and microphone status; subscription flags; role; last action; and the RTC
 * video views and stream type used to render them. Its fields are volatile, so a value written on
 * one thread is seen by reads on others, but an update that spans several fields is not applied as
 * one unit. Several accessors reach outside the object. For the logged-in user, audio and video
 * status come from CacheManager instead of the fields. The remote user is fetched live from the
 * RTC engine's current room, and setSpeaker with a user id also records the speaker in
 * CacheManager.
 */
package cn.rongcloud.sealmeeting.bean.custom;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.sealmeetingenum.IdentityType;

import java.io.Serializable;

public class MeetingRoomUserInfo implements Serializable {

    private volatile String userId;
    private volatile String name;
    private volatile String portrait;

    private volatile boolean isStick;
    private volatile boolean isSelf;

    private volatile boolean isSpeaker;
    private volatile boolean videoStatus;
    private volatile boolean audioStatus;
    private volatile boolean isSubscribeVideo;
    private volatile boolean isSubscribeCustomVideo;
    private volatile IdentityType identityType;
    private volatile ActionType actionType;

    private volatile RCRTCVideoView rcrtcVideoView;
    private volatile RCRTCVideoView screenVideoView;
    private volatile RCRTCStreamType streamType;

    private volatile RCRTCRemoteUser rcrtcRemoteUser;

    private volatile RCRTCLocalUser localUser;

    private IdentityType getIdentityType() {
        return identityType;
    }

    private void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    private void setThis(MeetingRoomUserInfo info){
        this.setUserId(info.getUserId());
        this.setName(info.getName());
        this.setPortrait(info.getPortrait());
        this.setStick(info.isStick());
        this.setSelf(info.isSelf());
        this.setSpeaker(info.isSpeaker());
        this.setVideoStatus(info.isVideoStatus());
        this.setAudioStatus(info.isAudioStatus());
        this.setSubscribeVideo(info.isSubscribeVideo());
        this.setSubscribeCustomVideo(info.isSubscribeCustomVideo());
        this.setStreamType(info.getStreamType());
        this.setActionType(info.getActionType());
        this.setRcrtcVideoView(info.getRcrtcVideoView());
        this.setScreenVideoView(info.getScreenVideoView());
        this.setLocalUser(info.getLocalUser());
        this.setIdentityType(info.getIdentityType());
    }

    public ActionType getActionType() {
        return actionType;
    }

    public RCRTCLocalUser getLocalUser() {
        return localUser;
    }

    /**
     * Never returns null: an unset name reads as an empty string.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Unlike getName, this returns null when the portrait was never set, because only setPortrait
     * turns null into an empty string.
     */
    public String getPortrait() {
        return portrait;
    }

    /**
     * Looks this object's userId up in the engine's current room on every call. Any exception on
     * the way becomes a null result, including a NullPointerException if getRoom() yields null. So
     * null means either the user is not found or the lookup failed.
     */
    public RCRTCRemoteUser getRcrtcRemoteUser() {
        try {
            return RCRTCEngine.getInstance().getRoom().getRemoteUser(userId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lookup for any id, but a null or empty id returns null at once without touching the
     * engine.
     */
    public RCRTCRemoteUser getRcrtcRemoteUserByEngine(String userId) {
        try {
            if (userId == null || userId.isEmpty()) {
                return null;
            }
            return RCRTCEngine.getInstance().getRoom().getRemoteUser(userId);
        } catch (Exception e) {
            return null;
        }
    }

    public RCRTCVideoView getRcrtcVideoView() {
        return rcrtcVideoView;
    }

    public RCRTCVideoView getScreenVideoView() {
        return screenVideoView;
    }

    public RCRTCStreamType getStreamType() {
        return streamType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * For the logged-in user, whose id CacheManager holds, the cached meeting audio status wins
     * over the field, so setAudioStatus has no visible effect for that user. userId must be set
     * first, since a null userId throws NullPointerException here.
     */
    public boolean isAudioStatus() {
        if (userId.equals(CacheManager.getInstance().getUserId())){
            return CacheManager.getInstance().getMeetingAudioStatus();
        } else {
            return audioStatus;
        }
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isSpeaker() {
        return isSpeaker;
    }

    public boolean isStick() {
        return isStick;
    }

    public boolean isSubscribeCustomVideo() {
        return isSubscribeCustomVideo;
    }

    public boolean isSubscribeVideo() {
        return isSubscribeVideo;
    }

    /**
     * Mirrors isAudioStatus: the logged-in user's video status comes from CacheManager's cached
     * meeting video status, and every other user's comes from the field.
     */
    public boolean isVideoStatus() {
        if (userId.equals(CacheManager.getInstance().getUserId())){
            return CacheManager.getInstance().getMeetingVideoStatus();
        } else {
            return videoStatus;
        }
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public void setAudioStatus(boolean audioStatus) {
        this.audioStatus = audioStatus;
    }

    public void setLocalUser(RCRTCLocalUser localUser) {
        this.localUser = localUser;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait == null ? "" : portrait;
    }

    /**
     * Logs under the SealMeeting tag with the user's name, then stores the null anyway.
     */
    public void setRcrtcVideoView(RCRTCVideoView rcrtcVideoView) {
       if(rcrtcVideoView==null){
           SLog.i("SealMeeting","setRcrtcVideoView value is null by name:"+name);
       }
        this.rcrtcVideoView = rcrtcVideoView;
    }

    public void setScreenVideoView(RCRTCVideoView screenVideoView) {
        this.screenVideoView = screenVideoView;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }

    public void setStick(boolean stick) {
        isStick = stick;
    }

    public void setStreamType(RCRTCStreamType streamType) {
        this.streamType = streamType;
    }

    public void setSubscribeCustomVideo(boolean subscribeCustomVideo) {
        isSubscribeCustomVideo = subscribeCustomVideo;
    }

    public void setSubscribeVideo(boolean subscribeVideo) {
        isSubscribeVideo = subscribeVideo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoStatus(boolean videoStatus) {
        this.videoStatus = videoStatus;
    }

    /**
     * Besides setting the flag, records the speaker in CacheManager: the given userId when speaker
     * is true, the empty string when false. The argument is cached, not this object's userId, so
     * setSpeaker(true, "b") on user "a" caches "b", and setSpeaker(false, anyId) always caches "".
     */
    public void setSpeaker(boolean speaker, String userId) {
        isSpeaker = speaker;
        if (speaker) {
            CacheManager.getInstance().cacheMeetingSpeakerId(userId);
        } else {
            CacheManager.getInstance().cacheMeetingSpeakerId("");
        }
    }

    private MeetingRoomUserInfo(
            String userId
            , ActionType actionType
            , String name
            , RCRTCRemoteUser rcrtcRemoteUser
            , boolean videoStatus
            , boolean audioStatus) {
        this.userId = userId;
        this.name = name;
        this.actionType = actionType;
        this.videoStatus = videoStatus;
        this.audioStatus = audioStatus;
    }


    /**
     * Leaves every field at its default, so userId stays null until setUserId is called.
     */
    public MeetingRoomUserInfo() {
    }

    /**
     * Prints the raw fields. Name and portrait show as null if never set, and audio and video show
     * the stored values, not the CacheManager overrides used by isAudioStatus and isVideoStatus.
     */
    @Override
    public String toString() {
        return new StringBuffer("MeetingRoomUserInfo{")
                .append("userId='").append(userId).append('\'')
                .append(", name='").append(name).append('\'')
                .append(", portrait='").append(portrait).append('\'')
                .append(", isStick=").append(isStick)
                .append(", isSelf=").append(isSelf)
                .append(", isSpeaker=").append(isSpeaker)
                .append(", videoStatus=").append(videoStatus)
                .append(", audioStatus=").append(audioStatus)
                .append(", isSubscribeVideo=").append(isSubscribeVideo)
                .append(", isSubscribeCustomVideo=").append(isSubscribeCustomVideo)
                .append(", identityType=").append(identityType)
                .append(", actionType=").append(actionType)
                .append(", rcrtcVideoView=").append(rcrtcVideoView)
                .append(", screenVideoView=").append(screenVideoView)
                .append(", streamType=").append(streamType)
                .append(", rcrtcRemoteUser=").append(rcrtcRemoteUser)
                .append(", localUser=").append(localUser)
                .append('}').toString();
    }
}

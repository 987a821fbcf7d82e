/*
 * Holds the VoIP switches from configuration JSON: a master switch plus separate audio and video
 * switches, each false when its key is absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class VoIP {
    /**
     * 是否开启 RCE Voip 功能
     */
    private boolean enable;
    /**
     * 是否开启 RCE Voip 音频功能
     */
    @SerializedName("audio_enable")
    private boolean audioEnable;
    /**
     * 是否开启 RCE Voip 视频功能
     */
    @SerializedName("video_enable")
    private boolean videoEnable;

    /**
     * Returns only the master switch and does not combine it with the audio or video flags.
     */
    public boolean getEnable() {
        return enable;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }
}

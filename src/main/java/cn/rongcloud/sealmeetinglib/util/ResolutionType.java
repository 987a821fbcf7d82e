/*
 * Lists the three selectable video resolutions. Each pairs a numeric code equal to its P value, a
 * Chinese label, an English label and the RTC SDK resolution it configures.
 */
package cn.rongcloud.sealmeetinglib.util;

import cn.rongcloud.rtc.base.RCRTCParamsType;

/**
 * 分辨率类型的枚举
 */
public enum ResolutionType {


    /**
     * 240P
     */
    RESOLUTION_240(240, "低清", "240P", RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_320),

    /**
     * 480P
     */
    RESOLUTION_480(480, "标清", "480P", RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640),

    /**
     * 720P
     */
    RESOLUTION_720(720, "高清", "720P", RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280);

    /**
     * Fields are not final, and the setters below change the constant itself, so a change is seen
     * by every user of that constant for the rest of the process. The SDK resolution has no
     * setter.
     */
    private int code;
    private String content;
    private String contentEn;
    private RCRTCParamsType.RCRTCVideoResolution rcrtcVideoResolution;


    ResolutionType(int code, String content, String contentEn, RCRTCParamsType.RCRTCVideoResolution rcrtcVideoResolution) {
        this.code = code;
        this.content = content;
        this.contentEn = contentEn;
        this.rcrtcVideoResolution = rcrtcVideoResolution;

    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getContentEn() {
        return contentEn;
    }

    public RCRTCParamsType.RCRTCVideoResolution getRcrtcVideoResolution() {
        return rcrtcVideoResolution;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }
}

// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; how a video view scales its frames.
package cn.rongcloud.rtc.core;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}

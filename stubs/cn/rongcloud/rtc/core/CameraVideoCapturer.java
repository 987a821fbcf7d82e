// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a camera capturer (only the switch callback is used).
package cn.rongcloud.rtc.core;

public interface CameraVideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}

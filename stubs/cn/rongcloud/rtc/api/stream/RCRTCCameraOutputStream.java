// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the default camera stream: camera on/off and which camera, as state (a camera off is a switched-off video for the others).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

/**
 * Opens no device: startCamera and switchCamera call back success at once and ignore isMirror,
 * where the SDK answers only after the camera has opened or switched.
 */
public class RCRTCCameraOutputStream extends RCRTCVideoOutputStream {
    private boolean cameraOn;
    private boolean frontCamera = true;

    public RCRTCCameraOutputStream(String userId, String tag) {
        super(userId, tag);
    }

    public void startCamera(int cameraId, boolean isMirror, IRCRTCResultDataCallback<Boolean> callback) {
        cameraOn = true;
        mute(false);
        if (cameraId >= 0) {
            frontCamera = cameraId == 1;
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void stopCamera() {
        cameraOn = false;
        mute(true);
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        switchCamera(frontCamera ? 0 : 1, !frontCamera, handler);
    }

    public void switchCamera(int cameraId, boolean isMirror, CameraVideoCapturer.CameraSwitchHandler handler) {
        frontCamera = cameraId == 1;
        if (handler != null) {
            handler.onCameraSwitchDone(frontCamera);
        }
    }
}

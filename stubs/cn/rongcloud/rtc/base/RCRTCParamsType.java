// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the media settings a stream is configured with.
package cn.rongcloud.rtc.base;

public class RCRTCParamsType {
    public enum RCRTCVideoResolution {
        RESOLUTION_240_320(240, 320), RESOLUTION_480_640(480, 640), RESOLUTION_720_1280(720, 1280);

        private final int width;
        private final int height;

        RCRTCVideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public enum RCRTCVideoFps {
        Fps_15, Fps_24, Fps_30
    }

    public enum NSMode {
        NS_MODE0, NS_MODE1, NS_MODE2, NS_MODE3
    }

    public enum NSLevel {
        NS_LOW, NS_NORMAL, NS_HIGH
    }

    public enum AECMode {
        AEC_MODE0, AEC_MODE1, AEC_MODE2
    }
}

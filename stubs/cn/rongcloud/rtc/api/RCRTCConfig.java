// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the engine settings.
package cn.rongcloud.rtc.api;

public class RCRTCConfig {
    private boolean hardwareDecoder;
    private boolean hardwareEncoder;

    public static class Builder {
        private final RCRTCConfig config = new RCRTCConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder enableHardwareDecoder(boolean enable) {
            config.hardwareDecoder = enable;
            return this;
        }

        public Builder enableHardwareEncoder(boolean enable) {
            config.hardwareEncoder = enable;
            return this;
        }

        public RCRTCConfig build() {
            return config;
        }
    }
}

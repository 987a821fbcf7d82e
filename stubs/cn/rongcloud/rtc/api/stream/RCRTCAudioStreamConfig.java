// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the settings of the microphone stream.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCAudioStreamConfig {
    private RCRTCParamsType.NSMode nsMode;
    private RCRTCParamsType.NSLevel nsLevel;
    private RCRTCParamsType.AECMode aecMode;
    private boolean echoFilter;

    public static class Builder {
        private final RCRTCAudioStreamConfig config = new RCRTCAudioStreamConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setNoiseSuppression(RCRTCParamsType.NSMode mode) {
            config.nsMode = mode;
            return this;
        }

        public Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel level) {
            config.nsLevel = level;
            return this;
        }

        public Builder setEchoCancel(RCRTCParamsType.AECMode mode) {
            config.aecMode = mode;
            return this;
        }

        public Builder enableEchoFilter(boolean enable) {
            config.echoFilter = enable;
            return this;
        }

        public RCRTCAudioStreamConfig build() {
            return config;
        }
    }
}

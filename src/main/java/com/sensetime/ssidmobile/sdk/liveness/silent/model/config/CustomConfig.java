/*
 * Deprecated subclass of ThresholdConfig that adds no fields or logic of its own. Its Builder
 * overrides each ThresholdConfig.Builder setter only to return the CustomConfig.Builder type, so
 * chained calls keep that type and end in build() producing a CustomConfig.
 * SilentConfig.getCustomConfig casts the stored threshold config back to this type.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

/**
 * Silent detect config
 */
@Deprecated
public class CustomConfig extends ThresholdConfig {

    /**
     * ThresholdConfig copies every flag and threshold from the builder.
     */
    public CustomConfig(CustomConfig.Builder builder) {
        super(builder);
    }

    /**
     * Setters are final, so further subclasses cannot change them. Defaults come from the field
     * initializers in ThresholdConfig.Builder, for example minDetectDuration 3000 and
     * livenessThreshold 0.8f.
     */
    @Deprecated
    public static class Builder extends ThresholdConfig.Builder {

        @Override
        public final CustomConfig.Builder withMouthOpenEnable(boolean isMouthOpenEnable) {
            this.isMouthOpenEnable = isMouthOpenEnable;
            return this;
        }

        @Override
        public final CustomConfig.Builder withAngleEnable(boolean isAngleEnable) {
            this.isAngleEnable = isAngleEnable;
            return this;
        }

        @Override
        public final CustomConfig.Builder withEyeOcclusionEnable(boolean isEyeOcclusionEnable) {
            this.isEyeOcclusionEnable = isEyeOcclusionEnable;
            return this;
        }

        @Override
        public final CustomConfig.Builder withMouthOcclusionEnable(boolean isMouthOcclusionEnable) {
            this.isMouthOcclusionEnable = isMouthOcclusionEnable;
            return this;
        }

        @Override
        public final CustomConfig.Builder withBrowOcclusionEnable(boolean isBrowOcclusionEnable) {
            this.isBrowOcclusionEnable = isBrowOcclusionEnable;
            return this;
        }

        @Override
        public final CustomConfig.Builder withMinDetectDuration(long minDetectDuration) {
            this.minDetectDuration = minDetectDuration;
            return this;
        }

        @Override
        public final CustomConfig.Builder withOverDarkThreshold(float overDarkThreshold) {
            this.overDarkThreshold = overDarkThreshold;
            return this;
        }

        @Override
        public final CustomConfig.Builder withBlurThreshold(float blurThreshold) {
            this.blurThreshold = blurThreshold;
            return this;
        }

        @Override
        public final CustomConfig.Builder withOverGlareThreshold(float overGlareThreshold) {
            this.overGlareThreshold = overGlareThreshold;
            return this;
        }

        @Override
        public final CustomConfig.Builder withLivenessThreshold(float livenessThreshold) {
            this.livenessThreshold = livenessThreshold;
            return this;
        }

        @Override
        public final CustomConfig.Builder withMultipleDetectEnable(boolean isMultipleDetectEnable) {
            this.isMultipleDetectEnable = isMultipleDetectEnable;
            return this;
        }

        @Override
        public CustomConfig build() {
            return new CustomConfig(this);
        }
    }
}

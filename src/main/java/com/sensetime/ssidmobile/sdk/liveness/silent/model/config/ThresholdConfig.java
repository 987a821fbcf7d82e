package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

import com.sensetime.ssidmobile.sdk.liveness.silent.STException;

/**
 * Silent threshold config
 */
public class ThresholdConfig implements IConfig {
    //Whether to enable angle filtering, default is true
    public boolean isAngleEnable;

    //Whether to enable eye occlusion filtering, default is true
    public boolean isEyeOcclusionEnable;

    //Whether to enable mouth occlusion filtering, default is true
    public boolean isMouthOcclusionEnable;

    //Whether to enable brow occlusion filtering, default is true
    public boolean isBrowOcclusionEnable;

    //Whether to enable mouth open filtering, default is true
    public boolean isMouthOpenEnable;

    /**
    * the minimum duration that a liveness detection takes
    */
    public long minDetectDuration;

    /**
     * The threshold values carry no range check, because check() always succeeds.
     */
    public float overDarkThreshold;

    public float blurThreshold;

    public float overGlareThreshold;

    public float livenessThreshold;

    /**
     * To check whether support the multiple detection
     */
    public boolean isMultipleDetectEnable;

    @Override
    public boolean check() throws STException {
        // normally, if there is nothing wrong, return true
        return true;
    }

    /**
     * A null builder leaves every switch false and every threshold 0.
     */
    public ThresholdConfig(Builder builder) {
        if (builder != null) {
            this.isAngleEnable = builder.isAngleEnable;
            this.isEyeOcclusionEnable = builder.isEyeOcclusionEnable;
            this.isMouthOcclusionEnable = builder.isMouthOcclusionEnable;
            this.isBrowOcclusionEnable = builder.isBrowOcclusionEnable;
            this.isMouthOpenEnable = builder.isMouthOpenEnable;
            this.minDetectDuration = builder.minDetectDuration;
            this.overDarkThreshold = builder.overDarkThreshold;
            this.overGlareThreshold = builder.overGlareThreshold;
            this.blurThreshold = builder.blurThreshold;
            this.livenessThreshold = builder.livenessThreshold;
            this.isMultipleDetectEnable = builder.isMultipleDetectEnable;
        }
    }

    /**
     * Is angle enable
     * @return boolean
     */
    public boolean isAngleEnable() {
        return isAngleEnable;
    }

    /**
     * Is Eye Occlusion enable
     * @return boolean
     */
    public boolean isEyeOcclusionEnable() {
        return isEyeOcclusionEnable;
    }

    /**
     * Is Mouth Occlusion enable
     * @return boolean
     */
    public boolean isMouthOcclusionEnable() {
        return isMouthOcclusionEnable;
    }

    /**
     * Is Brow Occlusion enable
     * @return boolean
     */
    public boolean isBrowOcclusionEnable() {
        return isBrowOcclusionEnable;
    }

    /**
     * Is Mouth OpenEnable
     * @return boolean
     */
    public boolean isMouthOpenEnable() {
        return isMouthOpenEnable;
    }

    /**
     * Get Min Detect Duration
     * @return long
     */
    public long getMinDetectDuration() {
        return minDetectDuration;
    }

    /**
     * Get Over Dark Threshold
     * @return float
     */
    public float getOverDarkThreshold() {
        return overDarkThreshold;
    }

    /**
     * Get Blur Threshold
     * @return float
     */
    public float getBlurThreshold() {
        return blurThreshold;
    }

    /**
     * Get Over Glare Threshold
     * @return float
     */
    public float getOverGlareThreshold() {
        return overGlareThreshold;
    }

    /**
     * Get Liveness Threshold
     * @return float
     */
    public float getLivenessThreshold() {
        return livenessThreshold;
    }

    /**
     * To check whether support the multiple detection
     * @return boolean
     */
    public boolean isMultipleDetectEnable() {
        return isMultipleDetectEnable;
    }

    /**
     * Builder defaults: all filters are on, the minimum duration is 3000, and thresholds are dark
     * 0.2, blur 0.44, glare 0.8, liveness 0.8.
     */
    public static class Builder {
        //Whether to enable angle filtering, default is true
        public boolean isAngleEnable = true;

        //Whether to enable eye occlusion filtering, default is true
        public boolean isEyeOcclusionEnable = true;

        //Whether to enable mouth occlusion filtering, default is true
        public boolean isMouthOcclusionEnable = true;

        //Whether to enable brow occlusion filtering, default is true
        public boolean isBrowOcclusionEnable = true;

        //Whether to enable mouth open filtering, default is true
        public boolean isMouthOpenEnable = true;

        //Minimum duration of a liveness detection
        public long minDetectDuration = 3000;

        //Threshold of dark light frame recognition
        public float overDarkThreshold = 0.2f;

        //Threshold of blur frame recognition
        public float blurThreshold = 0.44f;

        //Threshold of overexposure frame recognition
        public float overGlareThreshold = 0.8f;

        //Threshold of liveness prediction
        public float livenessThreshold = 0.8f;

        //Whether to enable multiple face detection, default is true
        public boolean isMultipleDetectEnable = true;

        public Builder withAngleEnable(boolean isAngleEnable) {
            this.isAngleEnable = isAngleEnable;
            return this;
        }

        public Builder withEyeOcclusionEnable(boolean isEyeOcclusionEnable) {
            this.isEyeOcclusionEnable = isEyeOcclusionEnable;
            return this;
        }

        public Builder withMouthOcclusionEnable(boolean isMouthOcclusionEnable) {
            this.isMouthOcclusionEnable = isMouthOcclusionEnable;
            return this;
        }

        public Builder withBrowOcclusionEnable(boolean isBrowOcclusionEnable) {
            this.isBrowOcclusionEnable = isBrowOcclusionEnable;
            return this;
        }


        public Builder withMouthOpenEnable(boolean isMouthOpenEnable) {
            this.isMouthOpenEnable = isMouthOpenEnable;
            return this;
        }


        public Builder withMinDetectDuration(long minDetectDuration) {
            this.minDetectDuration = minDetectDuration;
            return this;
        }

        public Builder withOverDarkThreshold(float overDarkThreshold) {
            this.overDarkThreshold = overDarkThreshold;
            return this;
        }

        public Builder withBlurThreshold(float blurThreshold) {
            this.blurThreshold = blurThreshold;
            return this;
        }

        public Builder withOverGlareThreshold(float overGlareThreshold) {
            this.overGlareThreshold = overGlareThreshold;
            return this;
        }

        public Builder withLivenessThreshold(float livenessThreshold) {
            this.livenessThreshold = livenessThreshold;
            return this;
        }

        public Builder withMultipleDetectEnable(boolean isMultipleDetectEnable) {
            this.isMultipleDetectEnable = isMultipleDetectEnable;
            return this;
        }

        public ThresholdConfig build() {
            return new ThresholdConfig(this);
        }
    }
}

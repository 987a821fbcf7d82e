/*
 * Bundles the model paths, the threshold settings and the license text used to initialize liveness
 * detection, and is assembled through its Builder. check() delegates to the models config and then
 * the threshold config, so both must be set or it throws NullPointerException. The license content
 * is not checked.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

import com.sensetime.ssidmobile.sdk.liveness.silent.STException;

/**
 * Config of Silent Initialization
 */
public class SilentConfig implements IConfig {
    public ModelsConfig modelsConfig;
    public ThresholdConfig thresholdConfig;
    public String licenseContent;

    @Override
    public boolean check() throws STException {
        // ModelsConfig.check throws STException on the first missing path, so the threshold check
        // runs only after every model path passes.
        modelsConfig.check();
        thresholdConfig.check();
        return true;
    }

    private SilentConfig(Builder builder) {
        this.licenseContent = builder.licenseContent;
        this.modelsConfig = builder.modelsConfig;
        this.thresholdConfig = builder.thresholdConfig;
    }

    /**
     * Get Models Config
     * @return Models Config
     */
    public ModelsConfig getModelsConfig() {
        return modelsConfig;
    }

    /**
     * Get Custom Config
     * @return Custom Config
     */
    @Deprecated
    public final CustomConfig getCustomConfig() {
        // This cast throws ClassCastException unless the threshold config was built by
        // CustomConfig.Builder.
        return (CustomConfig) getThresholdConfig();
    }

    /**
     * Get Threshold Config
     * @return Threshold Config
     */
    public final ThresholdConfig getThresholdConfig() {
        return thresholdConfig;
    }

    /**
     * To get the Silent license string content
     * @return String
     */
    public String getLicenseContent() {
        return licenseContent;
    }

    /**
     * To check whether support the multiple detection
     * @return boolean
     */
    public final boolean isMultipleDetectEnable(){
        // Delegates to thresholdConfig, so a null threshold config throws here.
        return thresholdConfig.isMultipleDetectEnable();
    }

    public static final class Builder {
        public ModelsConfig modelsConfig;
        public ThresholdConfig thresholdConfig;
        public String licenseContent;
        public int livenessType = 0;

        public Builder() {
        }

        public Builder withModelsConfig(ModelsConfig modelsConfig) {
            this.modelsConfig = modelsConfig;
            return this;
        }

        public Builder withThresholdConfig(ThresholdConfig thresholdConfig) {
            this.thresholdConfig = thresholdConfig;
            return this;
        }

        @Deprecated
        public Builder withCustomConfig(CustomConfig customConfig) {
            // Stores the CustomConfig as the threshold config, which lets getCustomConfig cast it
            // back.
            return withThresholdConfig(customConfig);
        }

        public Builder withLicenseContent(String licenseContent){
            this.licenseContent = licenseContent;
            return this;
        }

        public native Builder withLicensePath(String licenseFilePath);

        public SilentConfig build() {
            return new SilentConfig(this);
        }
    }
}

/*
 * Holds seven model file paths and checks that each one is set. Paths are collected by the
 * Builder's chained with-methods, and build() copies them through private setters into a new
 * instance. The public fields can also be assigned directly after the no-arg constructor. check()
 * tests the paths in a fixed order and throws an STException with code 2 that names the first null
 * or empty one, so a caller learns of only one missing path per call.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.liveness.silent.STException;

/**
 * models config of Silent
 */
public class ModelsConfig implements IConfig {
    public String hunterModelPath;
    public String augustModelPath;
    public String alignModelPath;
    public String headPoseModelPath;
    public String pageantModelPath;
    public String eyeStateModelPath;
    public String livenessModelPath;

    /**
     * Leaves every path null, so check() fails until the fields are assigned.
     */
    public ModelsConfig() {
    }

    @Override
    public boolean check() throws STException {
        // TextUtils.isEmpty treats null and an empty string alike, so both fail. The order here
        // decides which path is reported when several are missing: with only livenessModelPath
        // set, the exception names hunterModelPath.
        if (TextUtils.isEmpty(hunterModelPath)) {
            throw new STException("hunterModelPath can not be null", 2);
        }
        if (TextUtils.isEmpty(augustModelPath)) {
            throw new STException("augustModelPath can not be null", 2);
        }
        if (TextUtils.isEmpty(alignModelPath)) {
            throw new STException("alignModelPath can not be null", 2);
        }
        if (TextUtils.isEmpty(headPoseModelPath)) {
            throw new STException("headPoseModelPath can not be null", 2);
        }
        if (TextUtils.isEmpty(pageantModelPath)) {
            throw new STException("pageantModelPath can not be null", 2);
        }
        if (TextUtils.isEmpty(eyeStateModelPath)) {
            throw new STException("eyeStateModelPath can not be null", 2);
        }
        if (TextUtils.isEmpty(livenessModelPath)) {
            throw new STException("livenessModelPath can not be null", 2);
        }
        // Reached only when all seven paths are non-empty. The paths are not checked to exist as
        // files.
        return true;
    }

    /**
     * Private, so build() is the only way to turn a Builder into a config. Copies the seven paths
     * one-to-one without validating them.
     */
    private ModelsConfig(ModelsConfig.Builder builder) {
        this.setHunterModelPath(builder.hunterModelPath);
        this.setAugustModelPath(builder.augustModelPath);
        this.setAlignModelPath(builder.alignModelPath);
        this.setHeadPoseModelPath(builder.headPoseModelPath);
        this.setPageantModelPath(builder.pageantModelPath);
        this.setEyeStateModelPath(builder.eyeStateModelPath);
        this.setLivenessModelPath(builder.livenessModelPath);
    }

    /**
     * Get Hunter Model Path
     * @return Hunter Model Path
     */
    public String getHunterModelPath() {
        return hunterModelPath;
    }

    /**
     * Get Align Model Path
     * @return Align Model Path
     */
    public String getAlignModelPath() {
        return alignModelPath;
    }

    /**
     * Get August Model Path
     * @return August Model Path
     */
    public String getAugustModelPath() {
        return augustModelPath;
    }

    /**
     * Get HeadPose Model Path
     * @return HeadPose Model Path
     */
    public String getHeadPoseModelPath() {
        return headPoseModelPath;
    }

    /**
     * Get Pageant Model Path
     * @return Pageant Model Path
     */
    public String getPageantModelPath() {
        return pageantModelPath;
    }

    /**
     * Get EyeState Model Path
     * @return EyeState Model Path
     */
    public String getEyeStateModelPath() {
        return eyeStateModelPath;
    }

    /**
     * Get Liveness Model Path
     * @return Liveness Model Path
     */
    public String getLivenessModelPath() {
        return livenessModelPath;
    }

    /**
     * These private setters are used only by the builder constructor. The public fields stay
     * writable directly.
     */
    private void setHunterModelPath(String modelPath) {
        this.hunterModelPath = modelPath;
    }

    private void setAugustModelPath(String modelPath) {
        this.augustModelPath = modelPath;
    }

    private void setAlignModelPath(String modelPath) {
        this.alignModelPath = modelPath;
    }

    private void setHeadPoseModelPath(String modelPath) {
        this.headPoseModelPath = modelPath;
    }

    private void setPageantModelPath(String modelPath) {
        this.pageantModelPath = modelPath;
    }

    private void setEyeStateModelPath(String modelPath) {
        this.eyeStateModelPath = modelPath;
    }

    private void setLivenessModelPath(String modelPath) {
        this.livenessModelPath = modelPath;
    }

    /**
     * Mutable collector whose fields start null. Each with-method returns this for chaining, and
     * build() can be called repeatedly to make separate configs that share the same path strings.
     */
    public static final class Builder {
        public String hunterModelPath;
        public String augustModelPath;
        public String alignModelPath;
        public String headPoseModelPath;
        public String pageantModelPath;
        public String eyeStateModelPath;
        public String livenessModelPath;

        public Builder() {
        }

        public ModelsConfig.Builder withHunterModelPath(String hunterModelPath) {
            this.hunterModelPath = hunterModelPath;
            return this;
        }

        public ModelsConfig.Builder withAugustModelPath(String augustModelPath) {
            this.augustModelPath = augustModelPath;
            return this;
        }

        public ModelsConfig.Builder withAlignModelPath(String alignModelPath) {
            this.alignModelPath = alignModelPath;
            return this;
        }

        public ModelsConfig.Builder withHeadPoseModelPath(String headPoseModelPath) {
            this.headPoseModelPath = headPoseModelPath;
            return this;
        }

        public ModelsConfig.Builder withPageantModelPath(String pageantModelPath) {
            this.pageantModelPath = pageantModelPath;
            return this;
        }

        public ModelsConfig.Builder withEyeStateModelPath(String eyeStateModelPath) {
            this.eyeStateModelPath = eyeStateModelPath;
            return this;
        }

        public ModelsConfig.Builder withLivenessModelPath(String livenessModelPath) {
            this.livenessModelPath = livenessModelPath;
            return this;
        }

        /**
         * No validation happens here. Call check() on the result, as SilentConfig.check does, to
         * catch missing paths.
         */
        public ModelsConfig build() {
            return new ModelsConfig(this);
        }
    }
}

package com.sensetime.ssidmobile.sdk.liveness.silent;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.Locations;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.STPixelFormat;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.ThresholdConfig;

/**
 * Java side of the silent liveness detector. The state and the work sit behind native methods, and
 * only the three-argument constructor sets up the models and thresholds.
 */
public final class SilentDetector extends STHandler {

    /**
     * The default timeout.
     */
    public final int DEFAULT_DETECT_TIMEOUT = 3000;

    /**
     * The live status change listener.
     */
    public interface PhaseStatusListener {
    }

    /**
     * No Java code in this class assigns this field. The listener is passed in through the native
     * setSilentPhaseStatusListener instead.
     */
    public PhaseStatusListener mSilentPhaseStatusListener;


    /**
     * Starts at DEFAULT_DETECT_TIMEOUT, which is 3000 ms. DEFAULT_DETECT_TIMEOUT is an instance
     * field, not a static one.
     */
    public int mDetectTimeout = DEFAULT_DETECT_TIMEOUT;

    /**
     * This constructor calls no native setup. A detector made this way has loaded no models.
     */
    public SilentDetector() {
    }

    private native void changePhaseStatus(int status);

    /**
     * Arguments are matched by position alone. Swapping two of the String paths or two of the
     * float thresholds still compiles but hands the wrong value to native code.
     */
    private native void ypddi(final String hunterPath, final String augustPath, final String alignPath,
                              final String posePath, final String pageantPath, final String eyeStatePath,
                              final String livenessPath, int slidingWindowSize, boolean detectAngleEnable,
                              boolean detectBrowOcclusionEnable, boolean detectEyeOcclusionEnable,
                              boolean detectMouthOcclusionEnable, boolean detectMouthOpenEnable,
                              long minDetectDuration, float overDarkThreshold, float overGlareThreshold,
                              float blurThreshold, float livenessThreshold, boolean multipleDetectEnable)
            throws STException;

    /**
     * Initialization of {@link SilentDetector}.
     *
     * @param config the detector configs.
     * @param thresholds the threshold configs.
     * @param slideWindowBufferSize the sliding window size.
     */
    public SilentDetector(ModelsConfig config, ThresholdConfig thresholds, int slideWindowBufferSize) throws STException {
        // Order must follow the ypddi parameter list exactly: seven model paths, the window size,
        // five enable flags, the minimum duration, four float thresholds, then the multiple-detect
        // flag. Any STException from native setup leaves the constructor.
        ypddi(config.getHunterModelPath(),
                config.getAugustModelPath(),
                config.getAlignModelPath(),
                config.getHeadPoseModelPath(),
                config.getPageantModelPath(),
                config.getEyeStateModelPath(),
                config.getLivenessModelPath(),
                slideWindowBufferSize,
                thresholds.isAngleEnable(),
                thresholds.isBrowOcclusionEnable(),
                thresholds.isEyeOcclusionEnable(),
                thresholds.isMouthOcclusionEnable(),
                thresholds.isMouthOpenEnable(),
                thresholds.getMinDetectDuration(),
                thresholds.getOverDarkThreshold(),
                thresholds.getOverGlareThreshold(),
                thresholds.getBlurThreshold(),
                thresholds.getLivenessThreshold(),
                thresholds.isMultipleDetectEnable());
    }

    /**
     * Current live status.
     *
     * @return the current live status.
     */
    public native int abvhw();


    /**
     * Set the live status.
     */
    public native void bconb(int status);

    /**
     * Start the detect.
     */
    public native void dtqre() throws STException;

    /**
     * Set the face rect.
     */
    public native void gqhlf(int left, int top, int right, int bottom);

    /**
     * Set the threshold.
     */
    public native void nwrud(float threshold);

    public native void onFailure();

    public native void onSuccess();

    /**
     * Get the detect result.
     */
    public native SilentResult peqxecho(boolean retain);

    /**
     * Overrides the STHandler release with a native implementation.
     */
    @Override
    public native void release();

    /**
     * Set the live status change listener.
     *
     * @param silentPhaseStatusListener the live status change listener.
     */
    public native void setSilentPhaseStatusListener(PhaseStatusListener silentPhaseStatusListener);

    /**
     * Set the detect timeout, in millis.
     *
     * @param timeout the timeout in millis.
     */
    public native void soent(final int timeout);

    /**
     * Detect of the face image.
     *
     * @param imageData    the image data to detect.
     * @param pixelFormat  the image format.
     * @param width        the image width.
     * @param height       the image height.
     * @return The detect {@link Locations}.
     */
    public native Locations tcmku(final byte[] imageData,
                                  @STPixelFormat final int pixelFormat,
                                  final int width, final int height) throws STException;

    /**
     * Set the image orientation, see {@link STImageOrientation}.
     *
     * @param orientation the orientation define by {@link STImageOrientation}
     */
    public native void uixed(@STImageOrientation final int orientation);

    /**
     * Reset the detect.
     */
    public native void wtsuecho();

    /**
     * Stop the detect.
     */
    public native void ykwib();
}

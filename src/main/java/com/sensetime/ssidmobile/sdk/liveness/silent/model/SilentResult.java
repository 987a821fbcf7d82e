package com.sensetime.ssidmobile.sdk.liveness.silent.model;

/**
 * Result of Silent detect result
 */
public class SilentResult {
    /**
     * the byte array of the result image, JPEG format
     */
    public byte[] resultJPEGImage;
    /**
     * sign of the result image
     */
    public String resultJPEGImageSign;
    /**
     * cropped image   jpgByteArray
     */
    public byte[] cropJPEGImage;
    /**
     * cropped image   sign
     */
    public String cropJPEGImageSign;

    /**
     * Face location that belongs to the result image.
     */
    public Location location;

    public SilentResult(byte[] resultJPEGImage, String resultJPEGImageSign,
                        byte[] cropJPEGImage, String cropJPEGImageSign, Location location) {
        this.resultJPEGImage = resultJPEGImage;
        this.resultJPEGImageSign = resultJPEGImageSign;
        this.cropJPEGImage = cropJPEGImage;
        this.cropJPEGImageSign = cropJPEGImageSign;
        this.location = location;
    }
}

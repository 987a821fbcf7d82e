package com.sensetime.ssidmobile.sdk.liveness.silent.model;

/**
 * Pixel layout codes for STImage.format.
 */
public @interface STPixelFormat {
    //Grey
    int GRAY8 = 0;
    //I420
    int YUV420P = 1;
    //NV12
    int NV12 = 2;
    //NV21
    int NV21 = 3;
    //BGRA
    int BGRA8888 = 4;
    //BGR
    int BGR888 = 5;
}

package com.sensetime.ssidmobile.sdk.liveness.silent.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Status codes reported per frame while a face is being checked; CLASS retention keeps them out of
 * runtime reflection.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface FaceStatus {
    // Face is detecting
    int ST_PHASE_STATUS_DETECTING = 0;
    // Eyes are closed
    int ST_PHASE_STATUS_EYES_CLOSED = 2007;
    // Face is out of ROI
    int ST_PHASE_STATUS_OUT_OF_ROI = 2008;
    // Face is too small
    int ST_PHASE_STATUS_TOO_SMALL = 2009;
    // Face is too large
    int ST_PHASE_STATUS_TOO_LARGE = 2010;
    // Eyes are covered
    int ST_PHASE_STATUS_OCCLUSION_EYE = 2003;
    // Nose is covered
    int ST_PHASE_STATUS_OCCLUSION_NOSE = 2004;
    // Mouth is covered
    int ST_PHASE_STATUS_OCCLUSION_MOUTH = 2005;
    // Eyebrows are covered
    int ST_PHASE_STATUS_OCCLUSION_BROW = 2006;
    // The face angle is overlarge
    int ST_PHASE_STATUS_ANGLE_FAIL = 3002;
    // Values in the 3000 range cover angle and location failures, apart from the hex codes below.
    int ST_PHASE_STATUS_LOCATION_INVALID = 3003;
    // Head pose angle is too large
    int ST_PHASE_STATUS_HEADPOSE_ANGLE_FAIL = 0x16;
    // Mouth is opened so large
    int ST_PHASE_STATUS_MOUTH_OPEN_TOO_LARGE = 0x14;
    // The light is so dim
    int ST_PHASE_STATUS_LIGHT_TOO_DIM = 0x18;
    // The image is too blur
    int ST_PHASE_STATUS_TOO_BLUR = 0x17;
    // The light is over exposure
    int ST_PHASE_STATUS_LIGHT_OVER_EXPOSURE = 0x19;
    // Reported when more than one face is found in the frame.
    int ST_PHASE_STATUS_MULTIPLE_FACE = 0x21;
}

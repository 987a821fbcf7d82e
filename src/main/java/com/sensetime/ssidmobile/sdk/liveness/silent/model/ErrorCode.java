/*
 * Annotation type used only as a holder of integer status constants: zero when the library loaded,
 * 0x28 for an environment error, and negative codes for argument, license, model, handle and
 * capability failures.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model;

@SuppressWarnings("unused")
public @interface ErrorCode {

    int ST_ERR_LIBRARY_LOADED = 0;

    int ST_ERR_ENV_EXCEPTION = 0x28;

    int ST_ERR_UUID_MISMATCH = -0xb9;

    int ST_ERR_INVALID_APPID = -0xbb;

    int ST_ERR_INVALID_ARGUMENTS = -3;

    int ST_ERR_LICENSE_NULL =  -2;

    int ST_ERR_LICENSE_LOAD_FAIL = -1000;

    int ST_ERR_MODEL_NULL = -998;

    int ST_ERR_HANDLE_CREATE_FAIL = -997;

    int ST_ERR_CAPABILITY_DISABLED = -999;
}

package com.sensetime.ssidmobile.sdk.liveness.silent.model;

/**
 * Marks an int that holds the final result code of a liveness detection.
 */
public @interface ResultCode {
}

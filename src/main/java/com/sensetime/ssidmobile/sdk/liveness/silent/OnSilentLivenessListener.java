package com.sensetime.ssidmobile.sdk.liveness.silent;

/**
 * Result callback of the silent liveness service; the native runnables call it.
 */
public interface OnSilentLivenessListener {
}

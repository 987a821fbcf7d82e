package com.sensetime.ssidmobile.sdk.liveness.silent;

/**
 * Base of the detector handles that the task server runs on its worker thread.
 */
public abstract class STHandler {

    /**
     * Frees what the handle holds.
     */
    public abstract void release();
}

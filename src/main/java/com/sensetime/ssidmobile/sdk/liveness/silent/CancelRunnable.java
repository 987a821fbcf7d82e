/*
 * Carries a liveness service and an int code into a Runnable whose run body is native.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class CancelRunnable implements Runnable {

    public final SilentLivenessService server;
    public final int code;

    public CancelRunnable(SilentLivenessService server, int code) {
        this.server = server;
        this.code = code;
    }

    @Override
    public native void run();

}

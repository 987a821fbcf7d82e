/*
 * A Runnable that carries a liveness service and an int code, both fixed at construction; run is
 * native.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class ErrorRunnable implements Runnable {

    public final SilentLivenessService server;
    public final int code;

    public ErrorRunnable(SilentLivenessService server, int code) {
        this.server = server;
        this.code = code;
    }

    @Override
    public native void run();
}

/*
 * A Runnable holding the liveness service and a SilentResult, both final and set at construction;
 * run is implemented natively.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

public class ResultRunnable implements Runnable {

    public final SilentLivenessService server;
    public final SilentResult result;

    public ResultRunnable(SilentLivenessService server, SilentResult result) {
        this.server = server;
        this.result = result;
    }

    @Override
    public native void run();
}

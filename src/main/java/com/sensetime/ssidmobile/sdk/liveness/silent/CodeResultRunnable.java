/*
 * Bundles a liveness service, an int code and a SilentResult into a Runnable. All three fields are
 * final and set once, and run itself is native.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

public class CodeResultRunnable implements Runnable {

    public final SilentLivenessService server;

    public final int code;

    public final SilentResult result;

    public CodeResultRunnable(SilentLivenessService server, int code, SilentResult result) {
        this.server = server;
        this.code = code;
        this.result = result;
    }

    @Override
    public native void run();
}

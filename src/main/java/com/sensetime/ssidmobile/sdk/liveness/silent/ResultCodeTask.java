/*
 * A TaskCallback carrying the service and a result code. dispatchResult queues it with what 6, and
 * execute is native.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class ResultCodeTask implements TaskCallback<STHandler> {

    public final SilentLivenessService server;

    public final int code;

    public ResultCodeTask(SilentLivenessService server, int code) {
        this.server = server;
        this.code = code;
    }

    @Override
    public native void execute(final STHandler handler);
}

/*
 * A TaskCallback that carries only the liveness service. TimerTickHandler keeps one, and its
 * execute body is native.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class ServerCallbackTask implements TaskCallback<STHandler> {

    public final SilentLivenessService server;

    public ServerCallbackTask(SilentLivenessService server) {
        this.server = server;
    }

    @Override
    public native void execute(final STHandler handler);
}

/*
 * A timer tick listener that holds a ServerCallbackTask and declares no methods of its own.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class TimerTickHandler implements SilentTimer.TimerTickListener {

    public final ServerCallbackTask task;

    public TimerTickHandler(ServerCallbackTask task) {
        this.task = task;
    }

}

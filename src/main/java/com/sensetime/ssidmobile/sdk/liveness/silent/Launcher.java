package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.content.Context;

/**
 * Native entry of the detector library: logger registration and licence check.
 */
public final class Launcher {

    /**
     * How many times a service has been started in this process.
     */
    public static int launchCount;

    /**
     * Registers the native logger.
     */
    public static native void unechoke(CallLogger logger) throws STException;

    /**
     * Checks the licence content for this application.
     */
    public static native void sgechowz(Context context, String license) throws STException;

    /**
     * Receives the native library's log lines.
     */
    public static class CallLogger {
    }
}

/*
 * A Runnable pairing the liveness service with one Location, both final and set at construction;
 * the run body is native.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.Location;

public class LocationNotifier implements Runnable {

    public final SilentLivenessService server;

    public final Location location;

    public LocationNotifier(SilentLivenessService server, Location location) {
        this.server = server;
        this.location = location;
    }

    @Override
    public native void run();
}

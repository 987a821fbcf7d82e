/*
 * Static factories for location fences. Each scales latitude and longitude to fixed-point ints,
 * passes them with the radius to an rv factory, and wraps the result with zzbhz.ma. The three
 * differ in which rv factory they call; c also forwards a dwell time in milliseconds.
 */
package com.google.android.gms.awareness.fence;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.internal.rv;
import com.google.android.gms.internal.zzbhz;

/**
 * Utility class for location-related fences.
 * <p>
 * These fences require the ACCESS_FINE_LOCATION permission to be granted. Coordinates are passed
 * on as integers in units of 1e-7 degrees.
 */
public final class h_2 {
    private h_2() {
    }

    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence a(double latitude,
                                   double longitude, double radius) {
        // The cast truncates toward zero: 37.42199995 becomes 374219999 and -122.08405759 becomes
        // -1220840575. The radius stays a double. Inputs up to ±180 fit in an int, whose limit
        // corresponds to about ±214.7 degrees.
        return zzbhz.ma(
                rv.a((int) (latitude * 1.0E7d), (int) (longitude * 1.0E7d), radius));
    }

    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence b(double latitude,
                                   double longitude, double radius) {
        return zzbhz.ma(
                rv.e((int) (latitude * 1.0E7d), (int) (longitude * 1.0E7d), radius));
    }

    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence c(double latitude,
                                   double longitude, double radius,
                                   long dwellTimeMillis) {
        return zzbhz.ma(
                rv.b((int) (latitude * 1.0E7d), (int) (longitude * 1.0E7d), radius,
                        dwellTimeMillis));
    }
}

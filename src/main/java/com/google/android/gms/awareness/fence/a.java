package com.google.android.gms.awareness.fence;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.awareness.state.BeaconState;
import com.google.android.gms.common.internal.s0;
import com.google.android.gms.internal.cv;
import com.google.android.gms.internal.zzbhz;

import java.util.Collection;

/**
 * Utility class for beacon-related fences.
 */
public final class a {
    private a() {
    }

    /**
     * @param types the beacon type filters; must not be empty.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence a(Collection<BeaconState.TypeFilter> types) {
        // Rejects a null or empty collection before converting it, so b never sees an empty array
        // from this path.
        s0.a(types != null && !types.isEmpty());
        // The collection is copied into an array sized to fit, then handed to the varargs form.
        return b(
                types.toArray(new BeaconState.TypeFilter[types.size()]));
    }

    /**
     * @param typeFilters the beacon type filters; must not be empty.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence b(
            BeaconState.TypeFilter... typeFilters) {
        // A call with no arguments gives a zero-length array, which this check rejects.
        s0.a(typeFilters != null && typeFilters.length > 0);
        return zzbhz.ka(
                cv.a(typeFilters));
    }

    /**
     * @param types the beacon type filters; must not be empty.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence c(
            Collection<BeaconState.TypeFilter> types) {
        // Same empty check as in a, applied before delegating to d.
        s0.a(types != null && !types.isEmpty());
        return d(
                types.toArray(new BeaconState.TypeFilter[types.size()]));
    }

    /**
     * @param typeFilters the beacon type filters; must not be empty.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence d(
            BeaconState.TypeFilter... typeFilters) {
        // Rejects null or zero filters; cv.d then builds the fence condition.
        s0.a(typeFilters != null && typeFilters.length > 0);
        return zzbhz.ka(
                cv.d(typeFilters));
    }

    /**
     * @param types the beacon type filters; must not be empty.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence e(
            Collection<BeaconState.TypeFilter> types) {
        // Same empty check as in a, applied before delegating to f.
        s0.a(types != null && !types.isEmpty());
        return f(
                types.toArray(new BeaconState.TypeFilter[types.size()]));
    }

    /**
     * @param typeFilters the beacon type filters; must not be empty.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence f(
            BeaconState.TypeFilter... typeFilters) {
        // Rejects null or zero filters; cv.e then builds the fence condition.
        s0.a(typeFilters != null && typeFilters.length > 0);
        return zzbhz.ka(
                cv.e(typeFilters));
    }
}

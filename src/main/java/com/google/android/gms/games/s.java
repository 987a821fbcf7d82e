/*
 * Method w passes the forceReload flag to e_2.y.a and hands the pending result to l_2.g together
 * with converter t0, which turns a result into a frozen PlayerStats, or into null when the result
 * or its data is missing.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;

public class s extends com.google.android.gms.games.internal.b.t3 {
    /**
     * Static, so one converter instance serves every client and every call.
     */
    private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.stats.b.a, PlayerStats> j = new t0();

    s(@NonNull Activity activity, @NonNull e_2.a options) {
        super(activity, options);
    }

    s(@NonNull Context context, @NonNull e_2.a options) {
        super(context, options);
    }

    public Task<b<PlayerStats>> w(boolean forceReload) {
        return com.google.android.gms.games.internal.l_2.g(e_2.y.a(r(), forceReload), j);
    }
}

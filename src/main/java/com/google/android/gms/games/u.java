/*
 * Client for player calls: w, x and y run task steps w0, v0 and u0 through n, while A, B, C and z
 * go through e_2.t and turn the pending result into a Task with the static converters below.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public class u extends com.google.android.gms.games.internal.b.t3 {
    /**
     * Static, so one instance of each helper serves all clients; l converts to Player for lookups
     * by id, and j converts to r for the paged loads.
     */
    private static final com.google.android.gms.common.internal.q0<t.a, r> j = new x0();
    private static final com.google.android.gms.common.internal.q0<t.a, Player> l = new z0();
    private static final com.google.android.gms.games.internal.t<t.a> k = new y0();

    u(@NonNull Activity activity, @NonNull e_2.a options) {
        super(activity, options);
    }

    u(@NonNull Context context, @NonNull e_2.a options) {
        super(context, options);
    }

    /**
     * Forwards to B with forceReload false.
     */
    public Task<b<Player>> A(@NonNull String playerId) {
        return B(playerId, false);
    }

    public Task<b<Player>> B(@NonNull String playerId, boolean forceReload) {
        return com.google.android.gms.games.internal.l_2.b(e_2.t.g(r(), playerId, forceReload), l, k);
    }

    /**
     * pageSize is annotated to lie between 1 and 25; the annotation is only a lint hint, and
     * nothing here checks it at run time.
     */
    public Task<b<r>> C(@IntRange(from = 1L, to = 25L) int pageSize, boolean forceReload) {
        return com.google.android.gms.games.internal.l_2.h(e_2.t.h(r(), pageSize, forceReload), j);
    }

    public Task<Intent> w(@NonNull Player otherPlayer) {
        return n(new w0(this, otherPlayer));
    }

    public Task<Player> x() {
        return n(new v0(this));
    }

    public Task<String> y() {
        return n(new u0(this));
    }

    public Task<b<r>> z(@IntRange(from = 1L, to = 25L) int pageSize) {
        return com.google.android.gms.games.internal.l_2.h(e_2.t.k(r(), pageSize), j);
    }
}

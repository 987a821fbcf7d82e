/*
 * Deprecated interface of player calls that each take an apiClient of type h_2: a, j and b return
 * an Intent, a Player or a String directly, and the other calls return j_2 results of type t.a.
 * Paged variants take a page size, and the forceReload variants add a flag.
 */
package com.google.android.gms.games;

import android.content.Intent;

@Deprecated
public interface t {
    public static final String a = "player_search_results";

    /**
     * Result type combining l_2 and o; k0 gives the loaded r.
     */
    @Deprecated
    interface a extends com.google.android.gms.common.api.l_2, com.google.android.gms.common.api.o {
        r k0();
    }

    Intent a(com.google.android.gms.common.api.h_2 apiClient, Player player);

    Player j(com.google.android.gms.common.api.h_2 apiClient);

    String b(com.google.android.gms.common.api.h_2 apiClient);

    @Deprecated
    Intent e(com.google.android.gms.common.api.h_2 apiClient);

    @Deprecated
    com.google.android.gms.common.api.j_2<a> d(com.google.android.gms.common.api.h_2 apiClient, int pageSize);

    /**
     * i and g both take a player id, and g also takes a forceReload flag.
     */
    com.google.android.gms.common.api.j_2<a> i(com.google.android.gms.common.api.h_2 apiClient, String playerId);

    com.google.android.gms.common.api.j_2<a> g(com.google.android.gms.common.api.h_2 apiClient, String playerId, boolean forceReload);

    @Deprecated
    com.google.android.gms.common.api.j_2<a> f(com.google.android.gms.common.api.h_2 apiClient, boolean forceReload);

    /**
     * h and k take the same page size; h also takes a forceReload flag, while c and d are their
     * deprecated counterparts.
     */
    com.google.android.gms.common.api.j_2<a> h(com.google.android.gms.common.api.h_2 apiClient, int pageSize, boolean forceReload);

    com.google.android.gms.common.api.j_2<a> k(com.google.android.gms.common.api.h_2 apiClient, int pageSize);

    @Deprecated
    com.google.android.gms.common.api.j_2<a> c(com.google.android.gms.common.api.h_2 apiClient, int pageSize, boolean forceReload);
}

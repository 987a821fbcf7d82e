/*
 * Converter that casts a result to stats.b.a, takes its S3 data and returns what freeze gives,
 * cast to PlayerStats; a null result or null S3 data yields null.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.stats.PlayerStats;

final class t0 implements com.google.android.gms.common.internal.q0 {
    t0() {
    }

    @Override
    public final Object a(com.google.android.gms.common.api.o result) {
        com.google.android.gms.games.stats.b.a playerStatsResult = (com.google.android.gms.games.stats.b.a) result;
        if (playerStatsResult != null) {
            com.google.android.gms.common.data.f_2 dataHolder = playerStatsResult.S3();
            if (dataHolder != null) {
                return (PlayerStats) dataHolder.freeze();
            }
        }
        return null;
    }
}

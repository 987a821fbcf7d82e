/*
 * Converter that casts a result to snapshot.c_2.c_3 and returns its b6 value, or null when the
 * result itself is null.
 */
package com.google.android.gms.games;

import androidx.annotation.Nullable;

final class v1 implements com.google.android.gms.common.internal.q0 {
    v1() {
    }

    @Override
    public final Object a(@Nullable com.google.android.gms.common.api.o result) {
        com.google.android.gms.games.snapshot.c_2.c_3 snapshotMetadataResult = (com.google.android.gms.games.snapshot.c_2.c_3) result;
        if (snapshotMetadataResult == null) {
            return null;
        }
        return snapshotMetadataResult.b6();
    }
}

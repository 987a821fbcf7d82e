/*
 * Converts a snapshot open result into SnapshotsClient.a. Status 0 gives the frozen snapshot with
 * no conflict. Status 4004 gives a conflict built from the snapshot, Q4, the frozen Z7 and G9 when
 * all four are non-null, and every other case yields null.
 */
package com.google.android.gms.games;

import androidx.annotation.Nullable;

import com.google.android.gms.games.snapshot.Snapshot;

final class u1 implements com.google.android.gms.common.internal.q0 {
    u1() {
    }

    @Override
    public final Object a(@Nullable com.google.android.gms.common.api.o result) {
        com.google.android.gms.games.snapshot.c_2.d_2 snapshotOpenResult = (com.google.android.gms.games.snapshot.c_2.d_2) result;
        if (snapshotOpenResult != null) {
            Snapshot snapshot = null;
            // M7 is frozen before the status check, so the 0 and 4004 branches share one frozen
            // value; a null M7 leaves the snapshot null.
            if (snapshotOpenResult.M7() != null) {
                snapshot = snapshotOpenResult.M7().freeze();
            }
            if (snapshotOpenResult.getStatus().ca() == 0) {
                return new SnapshotsClient.a<>(snapshot, null);
            }
            if (snapshotOpenResult.getStatus().ca() == 4004) {
                SnapshotsClient.b conflict = (snapshot == null || snapshotOpenResult.Q4() == null || snapshotOpenResult.Z7() == null || snapshotOpenResult.G9() == null) ? null : new SnapshotsClient.b(snapshot, snapshotOpenResult.Q4(), snapshotOpenResult.Z7().freeze(), snapshotOpenResult.G9());
                if (conflict != null) {
                    return new SnapshotsClient.a<>(null, conflict);
                }
            }
        }
        return null;
    }
}

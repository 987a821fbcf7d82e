/*
 * Call object that hands the stored snapshot to N0 and then completes the task source with null,
 * so success is reported only if N0 returns without throwing.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.games.snapshot.Snapshot;

final class y1 extends com.google.android.gms.games.internal.b.e_2<Void> {

  private Snapshot a;

  y1(SnapshotsClient snapshotsClient, Snapshot snapshot) {
    this.a = snapshot;
  }

  @Override
  protected final void e(com.google.android.gms.games.internal.a gamesClient, com.google.android.gms.tasks.g_2<Void> taskSource) throws RemoteException {
    gamesClient.N0(this.a);
    taskSource.c(null);
  }
}

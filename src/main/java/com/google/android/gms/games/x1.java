/*
 * Call object that stores a title, two button flags and a maximum snapshot count. When e runs, it
 * passes all four to i0 in constructor order and completes the task source with the intent that i0
 * returns.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.RemoteException;

final class x1 extends com.google.android.gms.games.internal.b.e_2<Intent> {

  private String a;
  private boolean b;
  private boolean c;
  private int d;

  x1(SnapshotsClient snapshotsClient, String title, boolean allowAddButton, boolean allowDeleteButton, int maxSnapshots) {
    this.a = title;
    this.b = allowAddButton;
    this.c = allowDeleteButton;
    this.d = maxSnapshots;
  }

  @Override
  protected final void e(com.google.android.gms.games.internal.a gamesClient, com.google.android.gms.tasks.g_2<Intent> taskSource) throws RemoteException {
    taskSource.c(gamesClient.i0(this.a, this.b, this.c, this.d));
  }
}

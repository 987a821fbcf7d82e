/*
 * Call object that completes its task source with the Intent returned by y1 on the games client.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.RemoteException;

final class y2 extends com.google.android.gms.games.internal.b.e_2<Intent> {
  y2(x videoClient) { }

  @Override
  protected final void e(com.google.android.gms.games.internal.a gamesClient, com.google.android.gms.tasks.g_2<Intent> taskSource) throws RemoteException {
    taskSource.c(gamesClient.y1());
  }
}

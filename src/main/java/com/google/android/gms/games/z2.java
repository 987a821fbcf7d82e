/*
 * Call object that completes its task source with the Boolean returned by A1 on the games client.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

final class z2 extends com.google.android.gms.games.internal.b.e_2<Boolean> {

  z2(x videoClient) { }

  @Override
  protected final void e(com.google.android.gms.games.internal.a gamesClient, com.google.android.gms.tasks.g_2<Boolean> taskSource) throws RemoteException {
    taskSource.c(gamesClient.A1());
  }
}

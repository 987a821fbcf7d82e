/*
 * Registers a room listener with the games service. The constructor hands one holder to the
 * superclass and keeps a second holder and a room config. When d runs, it sends these to the games
 * client and completes the task with null.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class m1 extends com.google.android.gms.games.internal.v<com.google.android.gms.games.multiplayer.realtime.o> {
  private com.google.android.gms.common.api.internal.n1 b;
  private com.google.android.gms.games.multiplayer.realtime.d_2 c;

  m1(w client, com.google.android.gms.common.api.internal.n1 listenerHolder, com.google.android.gms.common.api.internal.n1 roomHolder, com.google.android.gms.games.multiplayer.realtime.d_2 roomConfig)
  {
    super(listenerHolder);
    b = roomHolder;
    c = roomConfig;
  }

  @Override
  protected final void d(com.google.android.gms.games.internal.a gamesClient, TaskCompletionSource<Void> source) throws RemoteException, SecurityException
  {
    // The same holder b fills all three holder slots of Z1. Only the config c differs from them.
    gamesClient.Z1(b, b, b, c);
    source.c(null);
  }
}

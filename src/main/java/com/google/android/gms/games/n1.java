/*
 * Removal operation for a realtime listener, built from a p1 key passed to the superclass. c makes
 * no call on the games client and completes the task with TRUE.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class n1 extends com.google.android.gms.games.internal.w<com.google.android.gms.games.multiplayer.realtime.o>
{
  n1(w client, com.google.android.gms.common.api.internal.p1 listenerKey)
  {
    super(listenerKey);
  }

  @Override
  protected final void c(com.google.android.gms.games.internal.a gamesClient, TaskCompletionSource<Boolean> source)
          throws RemoteException, SecurityException
  {
    source.c(Boolean.TRUE);
  }
}

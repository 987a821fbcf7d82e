/*
 * Registers a turn-based listener held in the superclass's holder. When run, it passes the
 * separate match holder b to the games client's v2 call and completes the task with null.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class q2 extends com.google.android.gms.games.internal.v<com.google.android.gms.games.multiplayer.turnbased.b>
{
  private com.google.android.gms.common.api.internal.n1 b;

  q2(TurnBasedMultiplayerClient client, com.google.android.gms.common.api.internal.n1 listenerHolder, com.google.android.gms.common.api.internal.n1 matchHolder)
  {
    super(listenerHolder);
    b = matchHolder;
  }

  @Override
  protected final void d(com.google.android.gms.games.internal.a gamesClient, TaskCompletionSource<Void> source)
          throws RemoteException, SecurityException
  {
    // Only b is sent to the games client here. The listener holder given to the superclass is not
    // passed to v2.
    gamesClient.v2(b);
    source.c(null);
  }
}

/*
 * Runs the notification step of an o1 chain. It hands a q1 to the room holder's b method, then
 * completes the task with null.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class p1 extends com.google.android.gms.games.internal.b.e_2<Void>
{
  final o1 a;

  p1(o1 continuation)
  {
    a = continuation;
  }

  @Override
  protected final void e(com.google.android.gms.games.internal.a gamesClient, TaskCompletionSource<Void> source)
          throws RemoteException
  {
    // Goes through the o1 to its room holder a. q1 reads the room id and config from the same o1.
    a.a.b(new q1(this));
    source.c(null);
  }
}

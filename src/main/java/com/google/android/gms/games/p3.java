/*
 * Holds one int flag and, when run, passes it to the games client's j2 call, then completes the
 * task with null.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class p3 extends com.google.android.gms.games.internal.b.e_2<Void>
{
  private int a;

  p3(h_2 client, int flag)
  {
    a = flag;
  }

  @Override
  protected final void e(com.google.android.gms.games.internal.a gamesClient, TaskCompletionSource<Void> source)
          throws RemoteException
  {
    // If j2 throws, the task source is left uncompleted by this method.
    gamesClient.j2(a);
    source.c(null);
  }
}

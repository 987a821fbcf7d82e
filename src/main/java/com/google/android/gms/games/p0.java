/*
 * Holds one int and, when run, passes it to the games client's k2 call, then completes the task
 * with null.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class p0 extends com.google.android.gms.games.internal.b.e_2<Void>
{
  private int a;

  p0(p client, int gravity)
  {
    a = gravity;
  }

  @Override
  protected final void e(com.google.android.gms.games.internal.a gamesClient, TaskCompletionSource<Void> source)
          throws RemoteException
  {
    // If k2 throws, the next line is skipped and the source is not completed here.
    gamesClient.k2(a);
    source.c(null);
  }
}

/*
 * Keeps a View and, when run, passes it to the games client's R2 call, then completes the task
 * with null.
 */
package com.google.android.gms.games;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.tasks.TaskCompletionSource;

final class q3 extends com.google.android.gms.games.internal.b.e_2<Void>
{
  private View a;

  q3(h_2 client, View view)
  {
    a = view;
  }

  @Override
  protected final void e(com.google.android.gms.games.internal.a gamesClient, TaskCompletionSource<Void> source)
          throws RemoteException
  {
    // If R2 throws, the completion below is skipped and the source is not completed here.
    gamesClient.R2(a);
    source.c(null);
  }
}

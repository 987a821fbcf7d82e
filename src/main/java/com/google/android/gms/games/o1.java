/*
 * Continuation that keeps a client, a room holder, a room id and a room config. then() ignores the
 * finished task and starts a p1 on the client. p1 and q1 later read fields a, b and c from here.
 */
package com.google.android.gms.games;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class o1 implements Continuation
{
  private w d;
  final com.google.android.gms.common.api.internal.n1 a;
  final String b;
  /**
   * a, b and c are package-visible so that p1 and q1 can reach them as a.a, a.a.b and a.a.c.
   */
  final com.google.android.gms.games.multiplayer.realtime.d_2 c;

  o1(w client, com.google.android.gms.common.api.internal.n1 roomHolder, String roomId, com.google.android.gms.games.multiplayer.realtime.d_2 roomConfig)
  {
    d = client;
    a = roomHolder;
    b = roomId;
    c = roomConfig;
  }

  @Override
  public final Object then(@NonNull Task task)
          throws Exception
  {
    // The returned Task comes from d.n, so the chain finishes only when p1 completes its own
    // source.
    return d.n(new p1(this));
  }
}

/*
 * Notifier for the realtime room listener. Both paths call p1 with 0 and the room id from the o1
 * that p1 carries.
 */
package com.google.android.gms.games;

final class q1
  implements com.google.android.gms.common.api.internal.q1
{
  private p1 a;

  q1(p1 operation)
  {
    a = operation;
  }

  @Override
  public final void a()
  {
    // When no listener is passed in, the call goes to the listener that the room config's k()
    // returns.
    a.a.c.k().p1(0, a.a.b);
  }

  @Override
  public final void b(Object listener)
  {
    ((com.google.android.gms.games.multiplayer.realtime.o)listener).p1(0, a.a.b);
  }
}

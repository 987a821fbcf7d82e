/*
 * Release hook for a j_2.a load result. It releases the buffer from A1() when there is one.
 */
package com.google.android.gms.games;

import androidx.annotation.NonNull;

final class o0
        implements com.google.android.gms.games.internal.t
{
  @Override
  public final void release(@NonNull Object result)
  {
    com.google.android.gms.games.y.j_2.a loadResult = (com.google.android.gms.games.y.j_2.a)result;
    // A1() is called again for the release, so it must keep returning the same buffer.
    if (loadResult.A1() != null)
      loadResult.A1().release();
  }
}

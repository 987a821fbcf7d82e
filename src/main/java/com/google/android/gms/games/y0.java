/*
 * Releases the k0 buffer of a t.a result when one is present; a null result is not accepted.
 */
package com.google.android.gms.games;

final class y0 implements com.google.android.gms.games.internal.t {
  @Override
  public final void release(@androidx.annotation.i0 Object result) {
    t.a playerSearchResults = (t.a) result;
    if (playerSearchResults.k0() != null) {
      playerSearchResults.k0().release();
    }
  }
}

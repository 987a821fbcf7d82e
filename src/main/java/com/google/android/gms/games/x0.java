/*
 * Extracts the k0 buffer from a t.a result, or returns null when the result itself is null; the
 * buffer is handed back unreleased.
 */
package com.google.android.gms.games;

final class x0 implements com.google.android.gms.common.internal.q0 {

  @Override
  public final Object a(@androidx.annotation.j0 com.google.android.gms.common.api.o o) {

    t.a playerSearchResults = (t.a) o;
    if (playerSearchResults == null) {
      return null;
    }
    return playerSearchResults.k0();
  }
}

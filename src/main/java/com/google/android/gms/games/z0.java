/*
 * Converts a t.a result into its first Player, or into null when the result or buffer is null or
 * the buffer has no entries.
 */
package com.google.android.gms.games;

final class z0 implements com.google.android.gms.common.internal.q0 {
  private static Player b(@androidx.annotation.j0 t.a playerSearchResults) {
    if (playerSearchResults == null) {
      return null;
    }
    com.google.android.gms.common.data.a buffer = playerSearchResults.k0();
    if (buffer == null) {
      return null;
    }
    try {
      // Freezing before the finally releases the buffer keeps the Player usable; for example, a
      // buffer of three players yields a frozen first player, and the buffer is released either
      // way.
      return buffer.getCount() > 0 ? ((Player) buffer.get(0)).freeze() : null;
    } finally {
      if (buffer != null) {
        buffer.release();
      }
    }
  }

  @Override
  public final Object a(@androidx.annotation.j0 com.google.android.gms.common.api.o o) {
    return b((t.a) o);
  }
}

/*
 * Converts a j_2.a result into its first Game, frozen, or into null when the result or its buffer
 * is null or the buffer is empty.
 */
package com.google.android.gms.games;

final class x3 implements com.google.android.gms.common.internal.q0 {
  private static Game b(@androidx.annotation.j0 j_2.a result) {
    if (result == null) {
      return null;
    }
    com.google.android.gms.common.data.a buffer = result.u9();
    if (buffer == null) {
      return null;
    }
    try {
      // freeze runs before the finally releases the buffer, so the returned Game stays usable
      // afterwards; an empty buffer is still released.
      return buffer.getCount() > 0 ? ((Game) buffer.get(0)).freeze() : null;
    } finally {
      buffer.release();
    }
  }

  @Override
  public final Object a(@androidx.annotation.j0 com.google.android.gms.common.api.o o) {
    return b((j_2.a) o);
  }

}

/*
 * Releases the buffer from u9 of a j_2.a result unless u9 returns null; a null result is not
 * accepted.
 */
package com.google.android.gms.games;

final class y3 implements com.google.android.gms.games.internal.t {
  @Override
  public final void release(
      @androidx.annotation.i0 Object result
      ) {
    j_2.a bufferResult = (j_2.a) result;
    if (bufferResult.u9() != null) {
      bufferResult.u9().release();
    }
  }
}

/*
 * Converts a j_2.a load result into its first item in frozen form, or null, and releases the
 * result's buffer on every path. n keeps an instance as k.
 */
package com.google.android.gms.games;

final class n0
        implements com.google.android.gms.common.internal.q0
{
  private static com.google.android.gms.games.y.a b(com.google.android.gms.games.y.j_2.a result)
  {
    if (result == null) {
      return null;
    }

    com.google.android.gms.common.data.a dataBuffer = result.A1();
    try
    {
      com.google.android.gms.games.y.a item;
      // A null buffer and an empty buffer both return null. Only item 0 is used; any further items
      // are ignored.
      if ((dataBuffer != null) && (dataBuffer.getCount() > 0)) {
        item = (com.google.android.gms.games.y.a)dataBuffer.get(0);
        return item.freeze();
      }

      return null;
    }
    finally
    {
      // Runs after freeze() on the return path, so the frozen item is taken before the buffer is
      // released.
      if (dataBuffer != null) {
        dataBuffer.release();
      }
    }
  }

  @Override
  public final Object a(com.google.android.gms.common.api.o result)
  {
    return b((com.google.android.gms.games.y.j_2.a)result);
  }
}

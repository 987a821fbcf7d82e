/*
 * A pending operation that, when executed, calls w2 on the games client with itself as the
 * callback.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

final class n3 extends e_2.f_2
{
  n3(com.google.android.gms.common.api.h_2 apiClient)
  {
    super(apiClient);
  }

  @Override
  protected final void x(com.google.android.gms.common.api.a.c_2 client)
          throws RemoteException
  {
    ((com.google.android.gms.games.internal.a)client).w2(this);
  }
}

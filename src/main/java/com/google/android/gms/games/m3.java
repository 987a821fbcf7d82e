/*
 * A pending operation that keeps an account name t. When executed, it passes t and itself as the
 * callback to the games client's V1 call.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

final class m3 extends e_2.e_3
{
  private String t;

  m3(com.google.android.gms.common.api.h_2 apiClient, String accountName)
  {
    super(apiClient);
    t = accountName;
  }

  @Override
  protected final void x(com.google.android.gms.common.api.a.c_2 client)
          throws RemoteException
  {
    ((com.google.android.gms.games.internal.a)client).V1(t, this);
  }
}

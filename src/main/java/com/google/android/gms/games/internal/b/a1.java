/*
 * Call object that keeps the names array given at construction; when x runs, it casts the
 * implementation to the games client and passes itself and that array to T1.
 */
package com.google.android.gms.games.internal.b;

import android.os.RemoteException;

final class a1 extends f1 {

  private String[] t;

  a1(y0 api, com.google.android.gms.common.api.h_2 apiClient, String[] names) {
    super(apiClient);
    this.t = names;
  }

  @Override
  protected final void x(com.google.android.gms.common.api.a.c_2 apiMethodImpl) throws RemoteException {
    ((com.google.android.gms.games.internal.a) apiMethodImpl).T1(this, this.t);
  }
}

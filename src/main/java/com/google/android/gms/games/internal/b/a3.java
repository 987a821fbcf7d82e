/*
 * Call object with no arguments of its own; when x runs, it casts the implementation to the games
 * client and passes itself to G2.
 */
package com.google.android.gms.games.internal.b;

import android.os.RemoteException;

final class a3 extends h3 {
  a3(y2 api, com.google.android.gms.common.api.h_2 apiClient) {
    super(apiClient);
  }

  @Override
  protected final void x(com.google.android.gms.common.api.a.c_2 apiMethodImpl) throws RemoteException {
    ((com.google.android.gms.games.internal.a) apiMethodImpl).G2(this);
  }
}

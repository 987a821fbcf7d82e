/*
 * Call object holding a turn-based d_2 config; when x runs, it passes itself and that config to r0
 * on the games client.
 */
package com.google.android.gms.games.internal.b;

import android.os.RemoteException;

final class b2 extends o2 {

  private com.google.android.gms.games.multiplayer.turnbased.d_2 t;

  b2(a2 turnBasedApi, com.google.android.gms.common.api.h_2 apiClient, com.google.android.gms.games.multiplayer.turnbased.d_2 config) {
    super(apiClient);
    this.t = config;
  }

  @Override
  protected final void x(com.google.android.gms.common.api.a.c_2 apiMethodImpl) throws RemoteException {
    ((com.google.android.gms.games.internal.a) apiMethodImpl).r0(this, this.t);
  }
}

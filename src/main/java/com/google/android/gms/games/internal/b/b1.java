/*
 * Call object storing a start index, page size and sort order; when x runs, it passes itself and
 * the three values, in that order, to n0 on the games client.
 */
package com.google.android.gms.games.internal.b;

import android.os.RemoteException;

final class b1 extends c1 {

  private int t;
  private int u;
  private int v;
  b1(y0 api, com.google.android.gms.common.api.h_2 apiClient, int startIndex, int pageSize, int sortOrder) {
    super(apiClient);
    this.t = startIndex;
    this.u = pageSize;
    this.v = sortOrder;
  }

  @Override
  protected final void x(com.google.android.gms.common.api.a.c_2 apiMethodImpl) throws RemoteException {
    ((com.google.android.gms.games.internal.a) apiMethodImpl).n0(this, this.t, this.u, this.v);
  }
}

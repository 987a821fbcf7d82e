/*
 * Abstract e_2.c_2 base for calls whose result type is common.api.o; t builds that result as a new
 * b4 holding this call and the given Status.
 */
package com.google.android.gms.games.internal.b;

import com.google.android.gms.common.api.Status;

abstract class a4 extends com.google.android.gms.games.e_2.c_2<com.google.android.gms.common.api.o> {

  a4(com.google.android.gms.common.api.h_2 apiClient) {
    super(apiClient);
  }

  @Override
  public final com.google.android.gms.common.api.o t(Status status) {
    return new b4(this, status);
  }
}

/*
 * Forwards a gravity value to the games client returned by e_2.I and does nothing when that lookup
 * returns null; b reuses a with the fixed value 63.
 */
package com.google.android.gms.games.internal.b;

public final class a0 implements com.google.android.gms.games.o {

  @Override
  public final void a(com.google.android.gms.common.api.h_2 apiClient, int gravity) {
    com.google.android.gms.games.internal.a client = com.google.android.gms.games.e_2.I(apiClient, false);

    if (client != null) {
      client.l2(gravity);
    }
  }

  @Override
  public final void b(com.google.android.gms.common.api.h_2 apiClient) {
    a(apiClient, 63);
  }
}

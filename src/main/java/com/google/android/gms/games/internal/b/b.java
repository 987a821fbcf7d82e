package com.google.android.gms.games.internal.b;

import android.content.Intent;

public final class b implements com.google.android.gms.games.achievement.b {

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.achievement.b.a> a(com.google.android.gms.common.api.h_2 apiClient, boolean forceReload) {
    return apiClient.H(new c0(this, apiClient, forceReload));
  }

  @Override
  public final void b(com.google.android.gms.common.api.h_2 apiClient, String id, int i) {

    apiClient.I(new k3(this, id, apiClient, id, i));
  }

  @Override
  public final void c(com.google.android.gms.common.api.h_2 apiClient, String id, int i) {

    apiClient.I(new m3(this, id, apiClient, id, i));
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.achievement.b.b_2> d(com.google.android.gms.common.api.h_2 apiClient, String id) {

    return apiClient.I(new j3(this, id, apiClient, id));
  }

  /**
   * Reads the intent synchronously from the client, without any call object or pending result.
   */
  @Override
  public final Intent e(com.google.android.gms.common.api.h_2 apiClient) {
    return com.google.android.gms.games.e_2.K(apiClient).a1();
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.achievement.b.b_2> f(com.google.android.gms.common.api.h_2 apiClient, String id, int i) {

    return apiClient.I(new n3(this, id, apiClient, id, i));
  }

  @Override
  public final void g(com.google.android.gms.common.api.h_2 apiClient, String id) {
    // Like b and c, this queues the call and returns nothing to the caller.
    apiClient.I(new d1(this, id, apiClient, id));
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.achievement.b.b_2> h(com.google.android.gms.common.api.h_2 apiClient, String id, int i) {

    return apiClient.I(new l3(this, id, apiClient, id, i));
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.achievement.b.b_2> i(com.google.android.gms.common.api.h_2 apiClient, String id) {

    return apiClient.I(new e2(this, id, apiClient, id));
  }

  @Override
  public final void j(com.google.android.gms.common.api.h_2 apiClient, String id) {
    apiClient.I(new f3(this, id, apiClient, id));
  }

}

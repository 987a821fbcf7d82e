/*
 * Implements the player interface t. The intent, string and current-player lookups a, b, e and j
 * read directly from the client that e_2.K returns, so their values come back within the call.
 * Every query yielding t.a results instead queues its own call object through apiClient.H and
 * returns the pending j_2. The query overloads differ only in the call object and arguments: c
 * gives f0 a collection and reload flag, d gives g0 just a collection, k gives i0 a collection, h
 * gives h0 a request type and flag, f gives j0 only the flag, and g and i give e0 and d0 a player
 * id.
 */
package com.google.android.gms.games.internal.b;

import android.content.Intent;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;

public final class b0 implements com.google.android.gms.games.t {

  /**
   * Copies the player into a new PlayerEntity first, so H1 always receives a PlayerEntity whatever
   * Player implementation the caller holds.
   */
  @Override
  public final Intent a(com.google.android.gms.common.api.h_2 apiClient, Player player) {

    return com.google.android.gms.games.e_2.K(apiClient).H1(new PlayerEntity(player));
  }

  @Override
  public final String b(com.google.android.gms.common.api.h_2 apiClient) {
    // The flag passed to X1 is fixed to true.
    return com.google.android.gms.games.e_2.K(apiClient).X1(true);
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.t.a> c(com.google.android.gms.common.api.h_2 apiClient, int collection, boolean forceReload) {

    return apiClient.H(new f0(this, apiClient, collection, forceReload));
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.t.a> d(com.google.android.gms.common.api.h_2 apiClient, int collection) {

    return apiClient.H(new g0(this, apiClient, collection));
  }

  @Override
  public final Intent e(com.google.android.gms.common.api.h_2 apiClient) {
    return com.google.android.gms.games.e_2.K(apiClient).j1();
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.t.a> f(com.google.android.gms.common.api.h_2 apiClient, boolean forceReload) {

    return apiClient.H(new j0(this, apiClient, forceReload));
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.t.a> g(com.google.android.gms.common.api.h_2 apiClient, String playerId, boolean forceReload) {

    return apiClient.H(new e0(this, apiClient, playerId, forceReload));
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.t.a> h(com.google.android.gms.common.api.h_2 apiClient, int requestType, boolean forceReload) {

    return apiClient.H(new h0(this, apiClient, requestType, forceReload));
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.t.a> i(com.google.android.gms.common.api.h_2 apiClient, String playerId) {

    return apiClient.H(new d0(this, apiClient, playerId));
  }

  /**
   * The Player comes straight from V0 rather than through a pending result.
   */
  @Override
  public final Player j(com.google.android.gms.common.api.h_2 apiClient) {
    return com.google.android.gms.games.e_2.K(apiClient).V0();
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.t.a> k(com.google.android.gms.common.api.h_2 apiClient, int collection) {

    return apiClient.H(new i0(this, apiClient, collection));
  }
}

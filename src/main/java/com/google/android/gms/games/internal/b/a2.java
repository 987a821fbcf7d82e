/*
 * Implements the turn-based multiplayer interface f_2 with three kinds of call. Intent and count
 * getters read directly from the client that e_2.K returns. Fire-and-forget methods look up a
 * client with e_2.I and skip the call when it is null. Result-returning methods wrap their
 * arguments in a call object such as b2, c2 or g2 and hand it to apiClient.I or apiClient.H,
 * returning the j_2 that comes back. Overloads funnel into shared methods: i and r into t, m and o
 * into k, d into a, and x into p.
 */
package com.google.android.gms.games.internal.b;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.List;

public final class a2 implements com.google.android.gms.games.multiplayer.turnbased.f_2 {

  /**
   * Both opponent bounds and the automatch flag go to Y1 unchanged; d is this call with the flag
   * fixed to true.
   */
  @Override
  public final Intent a(com.google.android.gms.common.api.h_2 apiClient, int minOpponents, int maxOpponents, boolean withAutomatchBetweenOpponents) {
    return com.google.android.gms.games.e_2.K(apiClient).Y1(minOpponents, maxOpponents, withAutomatchBetweenOpponents);
  }

  @Override
  public final void b(com.google.android.gms.common.api.h_2 apiClient, String matchId) {
    com.google.android.gms.games.internal.a client = com.google.android.gms.games.e_2.I(apiClient, false);
    // When e_2.I returns null, the O2 call with the fixed value 1 is dropped and the caller is not
    // told.
    if (client != null) {
      client.O2(matchId, 1);
    }
  }

  /**
   * Same shape as b but calls Q2; a null client from e_2.I makes this a no-op.
   */
  @Override
  public final void c(com.google.android.gms.common.api.h_2 apiClient, String matchId) {
    com.google.android.gms.games.internal.a client = com.google.android.gms.games.e_2.I(apiClient, false);
    if (client != null) {
      client.Q2(matchId, 1);
    }
  }

  /**
   * Equivalent to a(apiClient, minOpponents, maxOpponents, true).
   */
  @Override
  public final Intent d(com.google.android.gms.common.api.h_2 apiClient, int minOpponents, int maxOpponents) {
    return com.google.android.gms.games.e_2.K(apiClient).Y1(minOpponents, maxOpponents, true);
  }

  @Override
  public final Intent e(com.google.android.gms.common.api.h_2 apiClient) {
    return com.google.android.gms.games.e_2.K(apiClient).b1();
  }

  /**
   * y2 receives whatever apiClient.J returns for the listener, not the listener itself; nothing is
   * registered when e_2.I yields null.
   */
  @Override
  public final void f(com.google.android.gms.common.api.h_2 apiClient, com.google.android.gms.games.multiplayer.turnbased.b listener) {
    com.google.android.gms.games.internal.a client = com.google.android.gms.games.e_2.I(apiClient, false);
    if (client != null) {
      client.y2(apiClient.J(listener));
    }
  }

  /**
   * Queues an f2 call for the match id through apiClient.I and returns its pending result.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.b> g(com.google.android.gms.common.api.h_2 apiClient, final String matchId) {
    return apiClient.I(new f2(this, apiClient, matchId));
  }

  @Override
  public final int h(com.google.android.gms.common.api.h_2 apiClient) {
    return com.google.android.gms.games.e_2.K(apiClient).q1();
  }

  /**
   * Delegates to t with a null ParticipantResult array, so no participant results go along with
   * the data.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.f_3> i(com.google.android.gms.common.api.h_2 apiClient, String matchId, byte[] matchData, final String participantIdToAssign) {
    return t(apiClient, matchId, matchData, participantIdToAssign, (ParticipantResult[]) null);
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.c_2> j(com.google.android.gms.common.api.h_2 apiClient, final String matchId) {
    return apiClient.I(new i2(this, apiClient, matchId));
  }

  /**
   * Shared target of m and o: match data and the results array go into h2 as given, null included.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.f_3> k(com.google.android.gms.common.api.h_2 apiClient, String matchId, byte[] matchData, final ParticipantResult... participantResultArr) {
    return apiClient.I(new h2(this, apiClient, matchId, matchData, participantResultArr));
  }

  /**
   * Queues a k2 call built from the match id and client through apiClient.I.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.a> l(com.google.android.gms.common.api.h_2 apiClient, final String matchId) {
    return apiClient.I(new k2(this, matchId, apiClient, matchId));
  }

  /**
   * Calls k with null data and a null results array, so h2 receives neither.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.f_3> m(com.google.android.gms.common.api.h_2 apiClient, String matchId) {
    return k(apiClient, matchId, null, (ParticipantResult[]) null);
  }

  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.b> n(com.google.android.gms.common.api.h_2 apiClient, final com.google.android.gms.games.multiplayer.turnbased.d_2 config) {
    return apiClient.I(new b2(this, apiClient, config));
  }

  /**
   * A null list stays null for k; a list of two results becomes a two-element array, and an empty
   * list becomes a zero-length array rather than null.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.f_3> o(com.google.android.gms.common.api.h_2 apiClient, String matchId, byte[] matchData, List<ParticipantResult> list) {
    return k(apiClient, matchId, matchData, list == null ? null : list.toArray(new ParticipantResult[list.size()]));
  }

  /**
   * Goes through apiClient.H, as s does, rather than I; the match type and status values are
   * stored in l2, and x reaches here with matchType 0.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.e_2> p(com.google.android.gms.common.api.h_2 apiClient, final int matchType, final int[] matchStatusValues) {
    return apiClient.H(new l2(this, apiClient, matchType, matchStatusValues));
  }

  /**
   * Queues a d2 call for the match id through apiClient.I.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.b> q(com.google.android.gms.common.api.h_2 apiClient, final String matchId) {
    return apiClient.I(new d2(this, apiClient, matchId));
  }

  /**
   * Converts the list the same way as o, with null staying null, then delegates to t.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.f_3> r(com.google.android.gms.common.api.h_2 apiClient, String matchId, byte[] matchData, final String participantIdToAssign, List<ParticipantResult> list) {
    return t(apiClient, matchId, matchData, participantIdToAssign, list == null ? null : list.toArray(new ParticipantResult[list.size()]));
  }

  /**
   * Queues a c2 call for the match id through apiClient.H.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.d_2> s(com.google.android.gms.common.api.h_2 apiClient, final String matchId) {
    return apiClient.H(new c2(this, apiClient, matchId));
  }

  /**
   * Shared target of i and r: the match id, data, participant to assign and results all go into
   * g2, which is queued through apiClient.I.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.f_3> t(com.google.android.gms.common.api.h_2 apiClient, String matchId, byte[] matchData, String participantIdToAssign, final ParticipantResult... participantResultArr) {
    return apiClient.I(new g2(this, apiClient, matchId, matchData, participantIdToAssign, participantResultArr));
  }

  /**
   * Calls g1 on the client from e_2.I; no-op when that client is null.
   */
  @Override
  public final void u(com.google.android.gms.common.api.h_2 apiClient) {
    com.google.android.gms.games.internal.a client = com.google.android.gms.games.e_2.I(apiClient, false);
    if (client != null) {
      client.g1();
    }
  }

  /**
   * Passes the match id to C2; no-op when e_2.I returns null.
   */
  @Override
  public final void v(com.google.android.gms.common.api.h_2 apiClient, String matchId) {
    com.google.android.gms.games.internal.a client = com.google.android.gms.games.e_2.I(apiClient, false);
    if (client != null) {
      client.C2(matchId);
    }
  }

  /**
   * Queues a j2 call holding the match id and the participant to promote, returning its pending
   * result.
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.c_2> w(com.google.android.gms.common.api.h_2 apiClient, final String matchId, final String participantIdToPromote) {
    return apiClient.I(new j2(this, apiClient, matchId, participantIdToPromote));
  }

  /**
   * Shortcut for p with matchType 0; for example, x(client, new int[]{1}) becomes p(client, 0, new
   * int[]{1}).
   */
  @Override
  public final com.google.android.gms.common.api.j_2<com.google.android.gms.games.multiplayer.turnbased.f_2.e_2> x(com.google.android.gms.common.api.h_2 apiClient, int[] matchStatusValues) {
    return p(apiClient, 0, matchStatusValues);
  }

}

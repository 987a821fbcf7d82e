/*
 * Turns an f_3 turn-based result into a frozen TurnBasedMatch, returning null when the result or
 * its match is null.
 */
package com.google.android.gms.games;

import androidx.annotation.Nullable;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

final class o2 implements com.google.android.gms.common.internal.q0
{
  @Override
  public final Object a(@Nullable com.google.android.gms.common.api.o result)
  {
    com.google.android.gms.games.multiplayer.turnbased.f_2.f_3 matchResult = (com.google.android.gms.games.multiplayer.turnbased.f_2.f_3)result;
    com.google.android.gms.common.data.f_2 match;
    if (matchResult != null) {
      match = matchResult.c();
    }
    else {
      match = null;
    }

    // A missing match is not an error here; null is returned and the caller must check for it.
    if (match != null) {
      return (TurnBasedMatch)match.freeze();
    }
    return null;
  }
}

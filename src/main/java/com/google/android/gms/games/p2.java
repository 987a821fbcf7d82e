/*
 * Turns a turn-based b result into a frozen TurnBasedMatch, returning null when the result or its
 * match is null.
 */
package com.google.android.gms.games;

import androidx.annotation.Nullable;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

final class p2 implements com.google.android.gms.common.internal.q0
{
  @Override
  public final Object a(@Nullable com.google.android.gms.common.api.o result)
  {
    com.google.android.gms.games.multiplayer.turnbased.f_2.b matchResult = (com.google.android.gms.games.multiplayer.turnbased.f_2.b)result;
    com.google.android.gms.common.data.f_2 match;
    if (matchResult != null) {
      match = matchResult.c();
    }
    else {
      match = null;
    }

    // Only a non-null match is frozen. Otherwise null goes back to the caller.
    if (match != null) {
      return (TurnBasedMatch)match.freeze();
    }
    return null;
  }
}

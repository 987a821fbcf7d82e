/*
 * Turns a turn-based match result into a frozen TurnBasedMatch, or null when there is nothing to
 * return.
 */
package com.google.android.gms.games;

import androidx.annotation.Nullable;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

final class m2 implements com.google.android.gms.common.internal.q0
{
  @Override
  public final Object a(@Nullable com.google.android.gms.common.api.o result)
  {
    com.google.android.gms.games.multiplayer.turnbased.f_2.c_2 matchResult = (com.google.android.gms.games.multiplayer.turnbased.f_2.c_2)result;
    com.google.android.gms.common.data.f_2 match;
    // A null result and a result whose c() is null both end in a null return, so callers must
    // handle null.
    if (matchResult != null) {
      match = matchResult.c();
    }
    else {
      match = null;
    }

    if (match != null) {
      return (TurnBasedMatch)match.freeze();
    }
    return null;
  }
}

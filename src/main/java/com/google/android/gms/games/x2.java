/*
 * Maps a failed Status to an ApiException: status code 26593 yields a MatchOutOfDateApiException
 * carrying the match, and any other code yields the generic exception from b0.a.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

final class x2 implements com.google.android.gms.games.internal.s {
  @Override
  public final ApiException a(@androidx.annotation.i0 Status status, @androidx.annotation.i0 Object obj) {
    TurnBasedMatch turnBasedMatch = (TurnBasedMatch) obj;

    if (status.ca() == 26593) {
      return new TurnBasedMultiplayerClient.MatchOutOfDateApiException(status, turnBasedMatch);
    }

    return com.google.android.gms.common.internal.b0.a(status);
  }
}

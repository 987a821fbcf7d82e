/*
 * Builds the exception for a failed snapshot status. With status code 26572, and an M7 value whose
 * metadata is present, it returns SnapshotContentUnavailableApiException with a frozen copy of
 * that metadata. Any other case, including a null M7 or null metadata, falls back to b0.a.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

final class z1 implements com.google.android.gms.games.internal.s {
  @Override
  public final ApiException a(@androidx.annotation.i0 Status status, @androidx.annotation.i0 Object obj) {
    com.google.android.gms.games.snapshot.c_2.d_2 result = (com.google.android.gms.games.snapshot.c_2.d_2) obj;

    return status.ca() == 26572
      && result.M7() != null
      && result.M7().getMetadata() != null
      ? new SnapshotsClient.SnapshotContentUnavailableApiException(status, result.M7().getMetadata().freeze()) : com.google.android.gms.common.internal.b0.a(status);
  }
}

/*
 * Status predicate that is true when ga() holds or when the status code ca() equals 5.
 */
package com.google.android.gms.games;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

final class n2 implements com.google.android.gms.games.internal.u
{
  @Override
  public final boolean a(@NonNull Status status)
  {
    return (status.ga()) || (status.ca() == 5);
  }
}

/*
 * Implements com.google.android.gms.games.video.b.e_2 with a getUrl that yields null and a
 * getStatus that throws NoSuchMethodError instead of returning a status.
 */
package com.google.android.gms.games.internal.b;

import com.google.android.gms.common.api.Status;

class a$a implements com.google.android.gms.games.video.b.e_2 {

  /** Should not invoke this method */
  @Override
  public Status getStatus() {
    throw new NoSuchMethodError();
  }

  @Override
  public String getUrl() {
    return null;
  }
}

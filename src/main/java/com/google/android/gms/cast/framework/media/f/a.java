/*
 * Base view binding that caches the result of a session's B(): e sets it (null for a null
 * session), f clears it and b returns it.
 */
package com.google.android.gms.cast.framework.media.f;

import com.google.android.gms.cast.framework.media.d_2;

public class a {
  private d_2 a_4;

  public d_2 b() {
    return a_4;
  }

  public void e(com.google.android.gms.cast.framework.d_2 castSession) {
    a_4 =
        castSession != null ? castSession.B() : null;
  }

  public void f() {
    a_4 = null;
  }

  // Hooks for subclasses; empty by default.
  public void c() {}

  public void d() {}
}

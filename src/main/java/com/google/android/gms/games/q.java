/*
 * Holds three int constants, -1, 0 and 1, with a source-only annotation a. The class cannot be
 * instantiated.
 */
package com.google.android.gms.games;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class q
{
  public static final int a = -1;
  public static final int b = 0;
  public static final int c = 1;

  private q()
  {
    // Throwing here also blocks creating an instance through reflection, not only through direct
    // calls.
    throw new AssertionError("Uninstantiable");
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface a {
  }
}

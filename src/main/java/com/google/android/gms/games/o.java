/*
 * Deprecated interface with int flag constants and two calls taking an API client. a takes a flags
 * value.
 */
package com.google.android.gms.games;

@Deprecated
public abstract interface o
{
  public static final int d = 8;
  public static final int c = 4;
  public static final int a = 1;
  public static final int b = 2;
  /**
   * Equals 3, the bitwise union of a (1) and b (2).
   */
  public static final int g = a | b;
  public static final int f = 63;

  public static final int e = 16;

  public abstract void a(com.google.android.gms.common.api.h_2 apiClient, int flags);

  public abstract void b(com.google.android.gms.common.api.h_2 apiClient);
}

/*
 * Abstract subtype of e_2.c_2 parameterised on video.b.e_2, whose only constructor passes null to
 * the superclass.
 */
package com.google.android.gms.games.internal.b;

abstract class a extends com.google.android.gms.games.e_2.c_2<com.google.android.gms.games.video.b.e_2> {
  protected a() {
    super(null);
  }
}

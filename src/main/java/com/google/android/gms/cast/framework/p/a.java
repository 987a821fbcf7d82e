/*
 * Holds nothing; the private constructor keeps it from being instantiated.
 */
package com.google.android.gms.cast.framework.p;

public final class a {

  private a() {}
}

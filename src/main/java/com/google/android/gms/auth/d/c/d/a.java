/*
 * Non-instantiable class with no members beyond its private constructor.
 */
package com.google.android.gms.auth.d.c.d;

public final class a {
    private a() {
    }
}

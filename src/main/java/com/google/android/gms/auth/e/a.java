/*
 * Non-instantiable class with no members beyond its private constructor.
 */
package com.google.android.gms.auth.e;

public final class a {
    private a() {
    }
}

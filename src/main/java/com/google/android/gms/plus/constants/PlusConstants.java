/*
 * Declares no members, and its private constructor stops other code from creating instances.
 */
package com.google.android.gms.plus.constants;

public final class PlusConstants {
    private PlusConstants() {
    }
}

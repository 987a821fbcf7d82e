/*
 * Declares no members, and its private constructor stops other code from creating instances.
 */
package com.google.android.gms.safetynet.util;

public final class SafetyNetUtils {

    private SafetyNetUtils() {
    }

}

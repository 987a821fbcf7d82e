/*
 * Declares no members, and its private constructor stops other code from creating instances.
 */
package com.google.android.gms.wearable.util;

public final class WearableUtils {

    private WearableUtils() {
    }

}

/*
 * Declares no members, and its private constructor stops other code from creating instances.
 */
package com.google.android.gms.tagmanager.events;

public final class EventUtils {

    private EventUtils() {
    }

}

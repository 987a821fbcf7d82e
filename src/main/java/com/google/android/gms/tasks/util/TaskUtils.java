/*
 * Declares no members, and its private constructor stops other code from creating instances.
 */
package com.google.android.gms.tasks.util;

public final class TaskUtils {

    private TaskUtils() {
    }

}

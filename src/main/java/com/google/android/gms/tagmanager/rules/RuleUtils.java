/*
 * Declares no members, and its private constructor stops other code from creating instances.
 */
package com.google.android.gms.tagmanager.rules;

public final class RuleUtils {

    private RuleUtils() {
    }

}

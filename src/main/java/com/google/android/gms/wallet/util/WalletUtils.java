/*
 * Declares no members, and its private constructor stops other code from creating instances.
 */
package com.google.android.gms.wallet.util;

public final class WalletUtils {

    private WalletUtils() {
    }

}

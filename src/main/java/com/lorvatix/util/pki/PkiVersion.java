/*
 * Returns a fixed version label for this PKI utility package.
 */
package com.lorvatix.util.pki;

public class PkiVersion {
    private static final String VERSION = "PKIBASE-1.1.5.1";

    public static String getVersion() {
        return VERSION;
    }
}

/*
 * Marker for entry status; GOOD is null, which the generator encodes as the default status.
 */
package com.lorvatix.util.pki.ocsp;

public interface CertStatus
{
    public static final CertStatus GOOD = null;
}

/*
 * Contract for a certificate extension: its OID, its critical flag and its encoded bytes.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;

/**
 * 证书扩展项
 */
public interface Extension2 {
    boolean isCritical();

    String getOid();

    void setCritical(boolean critical);

    byte[] getEncoded() throws PKIException;
}

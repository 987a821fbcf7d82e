package com.lorvatix.util.pki.ocsp;

/**
 * Status 空Status
 */
public class NullRevocationEntry implements CertStatus {
}

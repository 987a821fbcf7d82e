package org.melrodex.pdfdroid.entiy;

/**
 * A certificate entry of the server's certificate list.
 */
public class CertInfo {
}

/*
 * Shared base whose oid and critical fields the extension subclasses set in their constructors.
 */
package com.lorvatix.util.pki.extension;

public abstract class Extension implements CertificateExtension {
    protected String oid = null;

    protected boolean critical = false;
}

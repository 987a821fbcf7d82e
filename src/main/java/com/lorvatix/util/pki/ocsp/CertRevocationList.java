/*
 * Wraps one OCSP SingleResponse and exposes it through the X509Extension interface, plus accessors
 * for the certificate ID, the status and the update times. All extension queries read
 * getSingleExtensions, and collectExtensionOids splits those extensions by their critical flag.
 * The date accessors turn parse failures of the stored times into PKIException.
 */
package com.lorvatix.util.pki.ocsp;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.DerOutputStream;
import com.lorvatix.util.pki.asn1.ocsp.CertStatusChoice;
import com.lorvatix.util.pki.asn1.ocsp.RevokedInfo;
import com.lorvatix.util.pki.asn1.ocsp.SingleResponse;
import com.lorvatix.util.pki.asn1.x509.CertExtension;
import com.lorvatix.util.pki.asn1.x509.CertExtensions;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Extension;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * 证书注销列表
 */
public class CertRevocationList implements X509Extension {
    /**
     * The wrapped response that every accessor reads. It is held by reference, so later changes to
     * it show through this object.
     */
    SingleResponse crl;

    public CertRevocationList(SingleResponse crl) {
        this.crl = crl;
    }


    /**
     * Returns OID strings, not AsnOid objects, for the extensions whose critical flag equals the
     * argument. With no extensions the result is an empty set, never null.
     */
    private Set collectExtensionOids(boolean critical) {
        Set extensionOids = new HashSet();
        CertExtensions extensions = getExtensions();

        if (extensions != null) {
            Enumeration e = extensions.oids();

            while (e.hasMoreElements()) {
                AsnOid oid = (AsnOid) e.nextElement();
                CertExtension ex = extensions.getExtension(oid);

                if (critical == ex.isCritical()) {
                    extensionOids.add(oid.getId());
                }
            }
        }

        return extensionOids;
    }

    /**
     * 返回证书标识
     *
     * @return 证书标识
     */
    public CertId getIssuer() {
        return new CertId(crl.getCertId());
    }

    /**
     * The return type is Object, so callers must test the type. A RevokedCertificate gives the
     * revocation time and optional reason, and null and NullRevocationEntry stand for different
     * status tags.
     */
    public Object getRevokedEntry() {
        CertStatusChoice next = crl.getCertStatus();
        Object entry;
        // 标签0无注销信息，标签1为注销信息，其余为空状态
        if (next.getTagNo() == 0x0) {
            entry = null;
        } else if (next.getTagNo() == 0x1) {
            entry = new RevokedCertificate(RevokedInfo.getInstance(next.getStatus()));
        } else {
            entry = new NullRevocationEntry();

        }

        return entry;

    }

    public Date getNextUpdate() throws PKIException {
        // nextUpdate is optional, so its absence returns null rather than an error. getThisUpdate
        // has no such check.
        if (crl.getNextUpdate() == null) {
            return null;
        }

        try {
            return crl.getNextUpdate().getDate();
        } catch (ParseException e) {
            throw new PKIException("850822", "获得下次更新失败", e);
        }
    }

    /**
     * 获得扩展项
     *
     * @return 扩展项集合
     */
    public CertExtensions getExtensions() {
        return crl.getSingleExtensions();
    }

    public Date getThisUpdate() throws PKIException {
        try {
            return crl.getThisUpdate().getDate();

        } catch (ParseException e) {
            throw new PKIException("850821", "获得本次更新失败", e);
        }
    }

    @Override
    public Set getCriticalExtensionOIDs() {
        return collectExtensionOids(true);
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        CertExtensions exts = this.getExtensions();
        if (exts != null) {
            AsnOid _oid = new AsnOid(oid);
            CertExtension ext = exts.getExtension(_oid);

            if (ext != null) {
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                DerOutputStream dOut = new DerOutputStream(bOut);

                try {
                    dOut.writeObject(ext.getValue());

                    return bOut.toByteArray();
                } catch (Exception e) {
                    throw new RuntimeException("error encoding " + e.toString());
                }
            }
        }

        return null;
    }

    @Override
    public Set getNonCriticalExtensionOIDs() {
        return collectExtensionOids(false);
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        // Every critical extension counts as unsupported, so any critical extension at all makes
        // this return true.
        Set extensions = getCriticalExtensionOIDs();

        return extensions != null && !extensions.isEmpty();
    }
}

/*
 * Holds one certificate's revocation details as an OCSP RevokedInfo, built either from a date and
 * a reason code or from an already parsed RevokedInfo. The accessors read the time and the
 * optional reason back from that entry.
 */
package com.lorvatix.util.pki.ocsp;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.GeneralizedTime;
import com.lorvatix.util.pki.asn1.ocsp.RevokedInfo;
import com.lorvatix.util.pki.asn1.x509.CrlReason;

import java.text.ParseException;
import java.util.Date;

public class RevokedCertificate implements CertStatus {

    /// the Status ASN.1 primitive that is being wrapped.
    RevokedInfo entry;

    /**
     * 构建注销对象
     *
     * @param revocationDate 注销时间
     * @param reason         注销原因
     */
    public RevokedCertificate(Date revocationDate, int reason) {
        // The date becomes a GeneralizedTime and the int becomes a CrlReason; no range check is
        // done here.
        GeneralizedTime date = new GeneralizedTime(revocationDate);
        CrlReason reasonCode = new CrlReason(reason);

        entry = new RevokedInfo(date, reasonCode);
    }

    /**
     * 得到注销原因
     *
     * @return 注销原因代码
     */
    public int getReason() {
        // Call hasReason first: an entry without a reason makes this throw IllegalStateException
        // rather than return a default.
        CrlReason reason = entry.getRevocationReason();

        if (reason == null) {
            throw new IllegalStateException("attempt to get a reason where none is available");
        }
        return reason.getValue().intValue();
    }

    /**
     * 得到注销时间
     *
     * @return 注销时间
     * @throws com.lorvatix.util.pki.PKIException
     */
    public Date getRevocationDate() throws PKIException {
        try {
            return entry.getRevocationTime().getDate();
        } catch (ParseException e) {
            throw new PKIException("850820", "获得注销时间失败", e);
        }
    }

    /**
     * 是否有注销原因
     *
     * @return true,false
     */
    public boolean hasReason() {
        return (entry.getRevocationReason() != null);
    }


    /**
     * Wraps the given RevokedInfo directly; CertRevocationList uses this constructor when the
     * status tag is 1.
     */
    public RevokedCertificate(RevokedInfo entry) {
        this.entry = entry;
    }
}

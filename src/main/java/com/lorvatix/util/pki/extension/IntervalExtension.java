/*
 * Encodes and parses a pair of optional non-negative integers, start and end, where a negative
 * value means the bound is absent. getEncoded passes null to AsnInterval for a negative bound. The
 * parsing constructor fills only the bounds whose context tag 0 or 1 is present and leaves the
 * others at -1.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnTagged;
import com.lorvatix.util.pki.asn1.x509.AsnInterval;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

public class IntervalExtension extends Extension {
    /**
     * -1 marks an absent bound, and getEncoded treats any negative value the same way.
     */
    private int startValue = -1;

    private int endValue = -1;

    public IntervalExtension(int start, int end) {
        this.oid = OidConstants.INTERVAL_EXTENSION.getId();
        this.critical = false;
        this.startValue = start;
        this.endValue = end;
    }

    @Override
    public boolean isCritical() {
        return this.critical;
    }

    @Override
    public String getOid() {
        return this.oid;
    }

    @Override
    public void setCritical(boolean isCritical) {
        this.critical = isCritical;
    }

    @Override
    public byte[] getEncoded() throws PKIException {
        Asn1Identifier start = null;
        Asn1Identifier end = null;

        // Example: IntervalExtension(3, -1) encodes start 3 and a null end; 0 counts as present.
        if (this.startValue >= 0) {
            start = new Asn1Identifier(this.startValue);
        }
        if (this.endValue >= 0) {
            end = new Asn1Identifier(this.endValue);
        }
        AsnInterval interval = new AsnInterval(start, end);
        AsnOctetString octstring = new AsnOctetString(interval.toPrimitive());
        return octstring.getOctets();
    }

    public int getEnd() {
        return this.endValue;
    }

    public int getStart() {
        return this.startValue;
    }

    public IntervalExtension(Asn1Sequence sequence) {
        this.oid = OidConstants.INTERVAL_EXTENSION.getId();
        // An empty sequence leaves both bounds at -1, and a repeated tag keeps the last value.
        for (int i = 0; i < sequence.size(); i++) {
            AsnTagged tagobj = (AsnTagged) sequence.getObjectAt(i);
            switch (tagobj.getTagNo()) {
                case 0:
                    this.startValue = Asn1Identifier.getInstance(tagobj, false).getValue().intValue();
                    break;
                case 1:
                    this.endValue = Asn1Identifier.getInstance(tagobj, false).getValue().intValue();
                    break;
                default:
                    // Any tag other than 0 or 1 stops parsing with IllegalArgumentException.
                    throw new IllegalArgumentException("illegal tag");
            }
        }
    }
}

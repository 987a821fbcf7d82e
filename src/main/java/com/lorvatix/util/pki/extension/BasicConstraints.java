/*
 * Encodes and parses the basic constraints extension: a CA flag and an optional path length, where
 * -1 in pathLength marks the length as absent. getEncoded picks the one- or two-argument
 * BasicConstraintsSequence from pathLength. The parsing constructor reads the flag and, when
 * present, the path length from a decoded sequence.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnBoolean;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.BasicConstraintsSequence;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

public class BasicConstraints extends Extension {
    private boolean ca = false;

    private int pathLength = -1;

    private boolean hasPathLength = false;

    public BasicConstraints(boolean isCa) {
        this.oid = OidConstants.BASIC_CONSTRAINTS.getId();
        this.critical = false;
        this.ca = isCa;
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
    public byte[] getEncoded() {
        BasicConstraintsSequence basic = null;

        // The choice goes by pathLength, not by hasPathLength, so BasicConstraints(true, 0)
        // encodes a path length of 0 while the default -1 omits it.
        if (this.pathLength != -1)
            basic = new BasicConstraintsSequence(this.ca, this.pathLength);
        else {
            basic = new BasicConstraintsSequence(this.ca);
        }
        AsnOctetString octstring = new AsnOctetString(basic.toPrimitive());
        return octstring.getOctets();
    }

    public boolean isCa() {
        return this.ca;
    }

    public int getPathLength() {
        return this.pathLength;
    }

    public boolean hasPathLength() {
        return this.hasPathLength;
    }

    public BasicConstraints(boolean isCa, int path) {
        this.oid = OidConstants.BASIC_CONSTRAINTS.getId();
        this.critical = false;

        this.ca = isCa;
        this.pathLength = path;
        this.hasPathLength = true;
    }

    public BasicConstraints(Asn1Sequence sequence) {
        this.oid = OidConstants.BASIC_CONSTRAINTS.getId();
        // An empty sequence leaves ca false and no path length.
        if (sequence.size() == 0) {
            return;
        }
        this.ca = ((AsnBoolean) sequence.getObjectAt(0)).isTrue();

        // A second element, when present, is read as an integer path length through intValue.
        if (sequence.size() <= 1)
            return;
        this.hasPathLength = true;
        this.pathLength = ((Asn1Identifier) sequence.getObjectAt(1)).getValue().intValue();
    }
}

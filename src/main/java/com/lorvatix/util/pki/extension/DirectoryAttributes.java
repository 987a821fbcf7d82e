/*
 * Holds directory attributes in one of two modes. Built for encoding, putAttribute fills an
 * OID-to-value Hashtable that getEncoded hands to DirectoryAttributeSequence and wraps in an octet
 * string. Parsed, the decoded sequence is kept and read by index. getAttributeCount works in both
 * modes; the index getters read only the parsed sequence.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnEncodable;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.x509.DirectoryAttributeSequence;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Hashtable;

public class DirectoryAttributes extends Extension {
    private Hashtable attributes = null;

    private Asn1Sequence sequence = null;

    public DirectoryAttributes() {
        this.oid = OidConstants.DIRECTORY_ATTRIBUTES.getId();
        this.critical = false;
        this.attributes = new Hashtable();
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
        AsnEncodable code = new DirectoryAttributeSequence(this.attributes);
        AsnOctetString octstring = new AsnOctetString(code.toPrimitive());
        return octstring.getOctets();
    }

    /**
     * Hashtable keys are unique, so a repeated OID replaces its earlier value; a null OID or value
     * throws NullPointerException.
     */
    public void putAttribute(String oid, String value) {
        this.attributes.put(oid, value);
    }

    public String getAttributeName(int index) {
        // The index must be below getAttributeCount; each element is itself a sequence whose first
        // item is the attribute OID.
        Asn1Sequence sequence = (Asn1Sequence) this.sequence.getObjectAt(index);
        return ((AsnOid) sequence.getObjectAt(0)).getId();
    }

    public int getAttributeCount() {
        return this.sequence != null ? this.sequence.size() : this.attributes.size();
    }

    public String getAttributeValue(int index) {
        Asn1Sequence sequence = (Asn1Sequence) this.sequence.getObjectAt(index);
        return ((AsnOid) sequence.getObjectAt(1)).getId();
    }

    public DirectoryAttributes(Asn1Sequence sequence) {
        this.oid = OidConstants.DIRECTORY_ATTRIBUTES.getId();
        this.sequence = sequence;
        this.attributes = new Hashtable();
    }
}

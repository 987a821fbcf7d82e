/*
 * Represents a non-critical extension under the any-policy OID. Its encoded value carries no data
 * of its own, because getEncoded builds it from an ASN.1 NULL on every call.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * AnyPolicy扩展 <br>
 *
 *
 */
public class AnyPolicy extends Extension {

    private byte[] value = null;

    public AnyPolicy() {
        oid = OidConstants.ANY_POLICY.getId();
        critical = false;
        value = new byte[0];
    }

    @Override
    public boolean isCritical() {
        return critical;
    }

    @Override
    public String getOid() {
        return oid;
    }

    @Override
    public void setCritical(boolean isCritical) {
        this.critical = isCritical;
    }

    @Override
    public byte[] getEncoded() throws PKIException {

        // The NULL's primitive is wrapped in an octet string, and that octet string's octets are
        // returned.
        return (new AsnOctetString(AsnNull.INSTANCE.toAsn1Primitive())).getOctets();
    }
}

/*
 * Encodes a single string as a StringValue wrapped in an octet string under the RAW_EXTENSION OID;
 * the string comes from the constructor or from setValue.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.OidConstants;
import com.lorvatix.util.pki.asn1.x509.StringValue;

public class RawExtension extends Extension {
    /**
     * Stays null after the no-argument constructor until setValue is called.
     */
    private String value = null;

    public RawExtension() {
        this.oid = OidConstants.RAW_EXTENSION.getId();
        this.critical = false;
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
        // A null value fails with PKIException, while an empty string is still encoded.
        if (this.value == null) {
            throw new PKIException("850503", "扩展域的数据项为空");
        }
        StringValue str = new StringValue(this.value);
        AsnOctetString octstring = new AsnOctetString(str.toPrimitive());
        return octstring.getOctets();
    }

    /**
     * Null is accepted here and is only rejected later by getEncoded.
     */
    public void setValue(String str) {
        this.value = str;
    }

    public RawExtension(String str) {
        this.oid = OidConstants.RAW_EXTENSION.getId();
        this.critical = false;
        this.value = str;
    }
}

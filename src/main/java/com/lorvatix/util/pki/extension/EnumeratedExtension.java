/*
 * Encodes one integer code as an ASN.1 enumerated value wrapped in an octet string, under the
 * ENUMERATED_EXTENSION OID. The code starts at 0 and is changed only through setCode.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnEnumerated;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

public class EnumeratedExtension extends Extension {
    /**
     * The named codes run from 0 to 10, with no constant for 7.
     */
    public static final int code0 = 0;

    public static final int code1 = 1;

    public static final int code2 = 2;

    public static final int code3 = 3;

    public static final int code4 = 4;

    public static final int code5 = 5;

    public static final int code6 = 6;

    public static final int code8 = 8;

    public static final int code9 = 9;

    public static final int code10 = 10;

    private int code = 0;

    public EnumeratedExtension() {
        this.critical = false;
        this.oid = OidConstants.ENUMERATED_EXTENSION.getId();
        this.code = 0;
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
        AsnEnumerated nEnum = new AsnEnumerated(this.code);
        AsnOctetString octstring = new AsnOctetString(nEnum.toPrimitive());
        return octstring.getOctets();
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Any int is stored without being checked against the code constants, so setCode(7) encodes 7.
     */
    public void setCode(int newCode) {
        this.code = newCode;
    }
}

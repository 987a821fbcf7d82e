/*
 * Holds one alternative-name entry as a mutable triple of OID, type code and string value;
 * AltNamesExtension collects these to encode them and creates them when parsing. The type code is
 * the general-name tag number that AltNamesExtension writes and later reads back, and it defaults
 * to the URI code 6.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.asn1.x509.AltNameSequence;
import com.lorvatix.util.pki.asn1.x509.ExtraNameOids;

public class AltName {
    public static final int URI_TYPE = 6;//6数据类型 URL地址

    public static final int DIRECTORY_NAME_TYPE = 4;//4数据类型 目录名

    /**
     * Type code for RFC822 names, which AltNamesExtension encodes as an IA5 string, as it does URI
     * and DNS names.
     */
    public static final int RFC822_TYPE = 1;

    public static final int IP_TYPE = 7;//7数据类型 IP地址

    public static final int DNS_TYPE = 2;//2数据类型 域名

    /**
     * The four OID strings are copied from the ids of constants in AltNameSequence and
     * ExtraNameOids when the class is initialized.
     */
    public static final String firstOid = AltNameSequence.FIRST_OID.getId();

    public static final String secondOid = AltNameSequence.SECOND_OID.getId();

    public static final String thirdOid = ExtraNameOids.FIRST_OID.getId();

    public static final String fourthOid = ExtraNameOids.SECOND_OID.getId();

    private String oid = null;

    private int type = URI_TYPE;

    private String value = null;

    public AltName() {
        this.oid = null;
        this.value = null;
        this.type = 6;
    }

    public String getValue() {
        return this.value;
    }

    public int getType() {
        return this.type;
    }

    public String getOid() {
        return this.oid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(int nType) {
        this.type = nType;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}

/*
 * Adds general names and two other-name forms on top of SubjectAltNameExtension, storing each
 * through its addEntry with a numeric code. It also relabels the extension OID as GENERAL_NAMES.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

public class GeneralNamesExtension extends SubjectAltNameExtension {
    public static final String TAG_DNS = "2";
    public static final String TAG_URI = "6";
    public static final String TAG_DIRECTORY = "4";

    public GeneralNamesExtension() {
        this.oid = OidConstants.GENERAL_NAMES.getId();
    }

    /**
     * Tags arrive as decimal strings; any tag other than "2", "6" or "4" is ignored without error,
     * as is any type string other than the two checked in addOtherName.
     */
    public void addGeneralName(String tag, String name) throws PKIException {
        if (tag.equals(TAG_DNS))
            addEntry(2, name);
        else if (tag.equals(TAG_URI))
            addEntry(6, name);
        else if (tag.equals(TAG_DIRECTORY))
            addEntry(4, name);
    }

    public void addOtherName(String type, String value) throws PKIException {
        if (type.equals("1.3.6.1.4.1.311.20.2.3"))
            addEntry(100, value);
        else if (type.equals("1.3.6.1.4.1.311.25.1"))
            addEntry(101, value);
    }

    public GeneralNamesExtension(Asn1Sequence sequence) {
        // The superclass parses the entries first, and then the OID is overwritten with
        // GENERAL_NAMES.
        super(sequence);

        this.oid = OidConstants.GENERAL_NAMES.getId();
    }
}

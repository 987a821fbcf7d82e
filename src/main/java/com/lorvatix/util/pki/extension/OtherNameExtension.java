/*
 * Builds and reads an element list made of an OID followed by one string value, whose ASN.1 string
 * kind is chosen by a type code from 300 to 304. Callers must add the OID with addName before
 * adding the value with addEntry, because getName reads index 0 and getEntryValue reads index 1.
 * toSequence wraps the list as a DER sequence. The parsing constructor copies a decoded sequence's
 * elements in order.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Encodable;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnCharacterString;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnString;
import com.lorvatix.util.pki.asn1.AsnTextString;
import com.lorvatix.util.pki.asn1.AsnUtf8String;

public class OtherNameExtension {
    public static final int TYPE_ONE = 300;

    public static final int TYPE_TWO = 301;

    public static final int TYPE_THREE = 302;

    public static final int TYPE_FOUR = 303;

    public static final int TYPE_FIVE = 304;

    private Asn1ElementList entries = null;

    public OtherNameExtension() {
        this.entries = new Asn1ElementList();
    }

    /**
     * Maps a type code to a string object; code 302 throws PKIException, and any code outside 300
     * to 304 yields null.
     */
    private Asn1Encodable createEntry(int type, String value) throws PKIException {
        Object entry;
        switch (type) {
            case TYPE_ONE:
                entry = new AsnTextString(value);
                break;
            case TYPE_TWO:
                entry = new AsnExtensionValue(value);
                break;
            case TYPE_THREE:
                throw new PKIException("850504", "扩展域的数据类型在该方法中不支持");
            case TYPE_FOUR:
                entry = new AsnUtf8String(value);
                break;
            case TYPE_FIVE:
                entry = new AsnCharacterString(value);
                break;
            default:
                entry = null;
        }
        // The cast to AsnString holds for every object built above, and a null entry passes
        // through unchanged.
        return (AsnString) entry;
    }

    public String getName() {
        return ((AsnOid) this.entries.get(0)).getId();
    }

    public String getEntryValue() {
        // Returns null when the second element is none of the four string kinds handled here.
        Asn1Encodable code = this.entries.get(1);
        String value = null;

        if ((code instanceof AsnTextString))
            value = AsnTextString.getInstance(code).getString();
        else if ((code instanceof AsnExtensionValue))
            value = AsnExtensionValue.getInstance(code).getString();
        else if ((code instanceof AsnUtf8String))
            value = AsnUtf8String.getInstance(code).getString();
        else if ((code instanceof AsnCharacterString)) {
            value = AsnCharacterString.getInstance(code).getString();
        }
        return value;
    }

    public Asn1Sequence toSequence() {
        return new Asn1DerSequence(this.entries);
    }

    public void addName(String oid) {
        this.entries.add(new AsnOid(oid));
    }

    public void addEntry(int type, String value) throws PKIException {
        this.entries.add(createEntry(type, value));
    }

    public OtherNameExtension(Asn1Sequence sequence) {
        this.entries = new Asn1ElementList();
        // Nothing checks the size or the kind of each element, yet the getters later assume an OID
        // followed by a string.
        for (int i = 0; i < sequence.size(); i++)
            this.entries.add(sequence.getObjectAt(i));
    }
}

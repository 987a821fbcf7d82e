/*
 * Collects values under arbitrary OIDs and encodes them as one extension: a sequence of (OID,
 * value-list) pairs, wrapped in an AsnSequenceContainer and then in an AsnOctetString. The put
 * methods mark the object as non-empty and hand Booleans, Integers, Strings and Dates to
 * createValue, or byte arrays to createValueFromBytes; in both, the type code picks the ASN.1
 * class. Values whose AsnOid key is already in the map are appended to that key's collector,
 * otherwise a new collector is stored. getEncoded refuses to run until at least one put method has
 * been called.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Encodable;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Value;
import com.lorvatix.util.pki.asn1.AsnBitString;
import com.lorvatix.util.pki.asn1.AsnBoolean;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnGeneralString;
import com.lorvatix.util.pki.asn1.AsnGeneralizedTime;
import com.lorvatix.util.pki.asn1.AsnIa5String;
import com.lorvatix.util.pki.asn1.AsnNumericString;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnPrintableString;
import com.lorvatix.util.pki.asn1.AsnRawValue;
import com.lorvatix.util.pki.asn1.AsnSequenceBuilder;
import com.lorvatix.util.pki.asn1.AsnUtcTime;
import com.lorvatix.util.pki.asn1.AsnUtf8String;
import com.lorvatix.util.pki.asn1.AsnValueList;
import com.lorvatix.util.pki.asn1.AsnVisibleString;
import com.lorvatix.util.pki.asn1.x509.AsnSequenceContainer;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CustomExtension2 extends Extension
{
    /**
     * Passed by putBoolean and putInteger; createValue ignores the type code for Boolean and
     * Integer inputs, so this value never selects a branch.
     */
    public static final short TYPE_AUTO = -1;

    public static final short TYPE_GENERALIZED_TIME = 0;

    public static final short TYPE_UTC_TIME = 1;

    public static final short TYPE_OCTETS = 2;

    public static final short TYPE_BMP_STRING = 3;

    public static final short TYPE_UTF8_STRING = 4;

    public static final short TYPE_PRINTABLE_STRING = 5;

    public static final short TYPE_IA5_STRING = 6;

    public static final short TYPE_IP_ADDRESS = 7;

    public static final short TYPE_OID = 8;

    public static final short TYPE_BOOLEAN = 9;

    public static final short TYPE_INTEGER = 10;

    public static final short TYPE_NULL = 11;

    /**
     * Maps AsnOid keys to the Asn1ElementCollector holding that OID's values. Because it is a raw
     * map, every get needs a cast, and HashMap order, not insertion order, decides the order of
     * pairs in the encoding.
     */
    private HashMap values = new HashMap();

    /**
     * Set true by the first put call and never reset; getEncoded checks this flag rather than the
     * map.
     */
    private boolean hasValues = false;

    public CustomExtension2()
    {
        this.oid = OidConstants.CUSTOM_EXTENSION.value();
        this.critical = false;
    }

    /**
     * Picks the ASN.1 class from the Java type first and the type code second. Integer and Boolean
     * ignore the code, a Date accepts only TYPE_GENERALIZED_TIME or TYPE_UTC_TIME, and a String
     * accepts only the codes listed in its branch. Any other combination, such as a null value or
     * a String with TYPE_OCTETS, leaves asnValue null and ends in PKIException 850504.
     */
    private Asn1Encodable createValue(Object fromVal, short type)
            throws PKIException
    {
        Asn1Value asnValue = null;

        if (fromVal instanceof Integer)
        {
            asnValue = new Asn1Identifier(((Integer) fromVal).intValue());
        }
        else if (fromVal instanceof Boolean)
        {
            asnValue = new AsnBoolean(((Boolean) fromVal).booleanValue());
        }
        else if (fromVal instanceof Date)
        {
            if (type == TYPE_GENERALIZED_TIME)
            {
                asnValue = new AsnGeneralizedTime((Date) fromVal);
            }
            else if (type == TYPE_UTC_TIME)
            {
                asnValue = new AsnUtcTime((Date) fromVal);
            }
        }
        else if (fromVal instanceof String)
        {
            if (type == TYPE_GENERALIZED_TIME)
            {
                asnValue = new AsnGeneralizedTime((String) fromVal);
            }
            else if (type == TYPE_UTC_TIME)
            {
                asnValue = new AsnUtcTime((String) fromVal);
            }
            else if (type == TYPE_BMP_STRING)
            {
                asnValue = new AsnExtensionValue((String) fromVal);
            }
            else if (type == TYPE_UTF8_STRING)
            {
                asnValue = new AsnUtf8String((String) fromVal);
            }
            else if (type == TYPE_PRINTABLE_STRING)
            {
                asnValue = new AsnIa5String((String) fromVal);
            }
            else if (type == TYPE_IA5_STRING)
            {
                asnValue = new AsnPrintableString((String) fromVal);
            }
            else if (type == TYPE_OID)
            {
                asnValue = new AsnGeneralString((String) fromVal);
            }
            else if (type == TYPE_INTEGER)
            {
                asnValue = new AsnNumericString((String) fromVal);
            }
            else if (type == TYPE_NULL)
            {
                asnValue = new AsnVisibleString((String) fromVal);
            }
        }

        if (asnValue == null)
        {
            throw new PKIException("850504", "扩展域的数据类型在该方法中不支持");
        }
        else
        {
            return asnValue;
        }
    }

    /**
     * Byte-array counterpart of createValue, where the type code alone picks the class. TYPE_AUTO,
     * TYPE_GENERALIZED_TIME, TYPE_UTC_TIME and TYPE_INTEGER match no branch and throw PKIException
     * 850504.
     */
    private Asn1Encodable createValueFromBytes(byte[] bytes, short type)
            throws PKIException
    {
        Asn1Value asnValue = null;

        if (type == TYPE_OCTETS)
        {
            asnValue = new AsnRawValue(bytes);
        }
        else if (type == TYPE_BMP_STRING)
        {
            asnValue = new AsnExtensionValue(bytes);
        }
        else if (type == TYPE_UTF8_STRING)
        {
            asnValue = new AsnUtf8String(bytes);
        }
        else if (type == TYPE_PRINTABLE_STRING)
        {
            asnValue = new AsnIa5String(bytes);
        }
        else if (type == TYPE_IA5_STRING)
        {
            asnValue = new AsnPrintableString(bytes);
        }
        else if (type == TYPE_IP_ADDRESS)
        {
            asnValue = new AsnOctetString(bytes);
        }
        else if (type == TYPE_OID)
        {
            asnValue = new AsnGeneralString(bytes);
        }
        else if (type == TYPE_BOOLEAN)
        {
            asnValue = new AsnBitString(bytes);
        }
        else if (type == TYPE_NULL)
        {
            asnValue = new AsnVisibleString(bytes);
        }

        if (asnValue == null)
        {
            throw new PKIException("850504", "扩展域的数据类型在该方法中不支持");
        }
        else
        {
            return asnValue;
        }
    }

    /**
     * Appends to the collector already stored for this key, or creates one and adds the first
     * value. createValue runs before put, so a rejected value leaves no empty collector in the
     * map.
     */
    private void addValue(AsnOid oid, Object value, short type)
            throws PKIException
    {
        if (values.containsKey(oid))
        {
            ((Asn1ElementCollector) values.get(oid)).add(createValue(value, type));
        }
        else
        {
            Asn1ElementCollector asnE = new Asn1ElementCollector();

            asnE.add(createValue(value, type));
            values.put(oid, asnE);
        }
    }

    /**
     * A new OID gets an Asn1ElementList, and later adds for that OID go through the collector type,
     * so an OID first added through addValue, which holds a plain collector, also accepts raw values.
     */
    private void addRawValue(AsnOid oid, byte[] value, short type)
            throws PKIException
    {
        if (values.containsKey(oid))
        {
            ((Asn1ElementCollector) values.get(oid)).add(createValueFromBytes(value,
                    type));
        }
        else
        {
            Asn1ElementCollector asnE = new Asn1ElementList();

            asnE.add(createValueFromBytes(value, type));
            values.put(oid, asnE);
        }
    }

    @Override
    public boolean isCritical()
    {
        return this.critical;
    }

    @Override
    public String getOid()
    {
        return this.oid;
    }

    @Override
    public void setCritical(boolean critical)
    {
        this.critical = critical;
    }

    @Override
    public byte[] getEncoded() throws PKIException
    {
        if (!hasValues)
        {
            throw new PKIException("850503", "扩展域的数据项为空");
        }

        AsnSequenceBuilder root = new AsnSequenceBuilder();
        AsnSequenceBuilder myObj = null;
        // The value iterator and the key iterator walk the same unmodified HashMap, so their
        // orders match and each iVal.next() yields the collector for the OID just read from var.
        Iterator iVal = values.values().iterator();

        // The update clause adds each finished pair to root after the body has built it, so each
        // key produces exactly one (OID, AsnValueList) pair.
        for (Iterator var = values.keySet().iterator(); var.hasNext(); root
                .add(myObj))
        {
            myObj = new AsnSequenceBuilder();
            myObj.add((AsnOid) var.next());
            myObj.add(new AsnValueList((Asn1ElementCollector) iVal.next()));
        }

        AsnOctetString octetString = new AsnOctetString(new AsnSequenceContainer(
                root).encode());

        return octetString.getOctets();
    }

    /**
     * Each put marks the extension non-empty before adding, and turns the OID string into a new
     * AsnOid key on every call.
     */
    public void putBoolean(String oid, Boolean value) throws PKIException
    {
        if (!hasValues)
        {
            hasValues = true;
        }

        addValue(new AsnOid(oid), value, TYPE_AUTO);
    }

    public void putInteger(String oid, Integer value) throws PKIException
    {
        if (!hasValues)
        {
            hasValues = true;
        }

        addValue(new AsnOid(oid), value, TYPE_AUTO);
    }

    /**
     * The type code must match one of the String branches of createValue: for example
     * TYPE_UTF8_STRING yields an AsnUtf8String, while TYPE_OCTETS throws PKIException 850504.
     */
    public void putString(String oid, String value, short type)
            throws PKIException
    {
        if (!hasValues)
        {
            hasValues = true;
        }

        addValue(new AsnOid(oid), value, type);
    }

    /**
     * Only TYPE_GENERALIZED_TIME and TYPE_UTC_TIME are accepted for a Date; any other code throws
     * PKIException 850504.
     */
    public void putDate(String oid, Date date, short type)
            throws PKIException
    {
        if (!hasValues)
        {
            hasValues = true;
        }

        addValue(new AsnOid(oid), date, type);
    }

    /**
     * Raw bytes go through addRawValue, so an OID first seen here starts an Asn1ElementList
     * instead of a plain collector.
     */
    public void putBytes(String oid, byte[] value, short type)
            throws PKIException
    {
        if (!hasValues)
        {
            hasValues = true;
        }

        addRawValue(new AsnOid(oid), value, type);
    }
}

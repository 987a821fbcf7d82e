/*
 * Encodes and decodes a custom extension whose value is kept as a string and whose ASN.1 form is
 * chosen by one of the CustomExtension type names. getEncoded maps the string to a boolean, IA5,
 * integer, PRINTABLE_STRING_TYPE, UTF-8 or raw octet element and wraps it in an octet string. The
 * second constructor turns a decoded element of the named type back into the same string form. The
 * setters reject null or empty input with PKIException, but the no-argument constructor leaves
 * type, value and oid null until they are set.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.AsnBoolean;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnIa5String;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnUtf8String;
import com.lorvatix.util.pki.encoding.Base64Util;

import java.math.BigInteger;

public class UserDefinedExtension extends CustomExtension {
    private String type = null;

    private String value = null;

    public UserDefinedExtension() {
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
        // type must be set first, or encoding fails before any value is read.
        if (this.type == null) {
            throw new PKIException("850500", "自定义扩展域编码类型为空");
        }
        if (this.type.equals(BOOLEAN_TYPE)) {
            // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" encodes true
            // and "yes" encodes false.
            AsnBoolean debool = new AsnBoolean(Boolean.valueOf(this.value).booleanValue());

            AsnOctetString octstring = new AsnOctetString(debool.toPrimitive());
            return octstring.getOctets();
        }
        if (this.type.equals(IA5_STRING_TYPE)) {
            AsnIa5String eString = new AsnIa5String(this.value);

            AsnOctetString octstring = new AsnOctetString(eString.toPrimitive());
            return octstring.getOctets();
        }
        if (this.type.equals(INTEGER_TYPE)) {
            // The value must be a decimal integer such as "-42", or BigInteger throws
            // NumberFormatException.
            Asn1Identifier deinteger = new Asn1Identifier(new BigInteger(this.value));

            AsnOctetString octstring = new AsnOctetString(deinteger.toPrimitive());
            return octstring.getOctets();
        }
        if (this.type.equals(PRINTABLE_STRING_TYPE)) {
            AsnExtensionValue dprintstring = new AsnExtensionValue(this.value);

            AsnOctetString octstring = new AsnOctetString(dprintstring.toPrimitive());
            return octstring.getOctets();
        }
        if (this.type.equals(USER_DEFINED_TYPE)) {
            // USER_DEFINED_TYPE values are Base64 text, and the decoded bytes go straight into the
            // octet string with no inner element.
            AsnOctetString octstring = new AsnOctetString(Base64Util.decode(this.value));
            return octstring.getOctets();
        }
        if (this.type.equals(UTF8_STRING_TYPE)) {
            AsnUtf8String deutf8string = new AsnUtf8String(this.value);

            AsnOctetString octstring = new AsnOctetString(deutf8string.toPrimitive());
            return octstring.getOctets();
        }
        // A type name matching none of the six constants fails here, and names are compared
        // case-sensitively.
        throw new PKIException("850501", "自定义扩展域编码类型不支持");
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void setType(String type) throws PKIException {
        if ((type == null) || (type.equals(""))) {
            throw new PKIException("8505850524", "构造自定义扩展域失败,编码类型不能为空");
        }
        this.type = type;
    }

    @Override
    public void setValue(String value) throws PKIException {
        if ((value == null) || (value.equals(""))) {
            throw new PKIException("8505850525", "构造自定义扩展域失败,扩展域值不能为空");
        }

        this.value = value;
    }

    @Override
    public void setOid(String oid) throws PKIException {
        if ((oid == null) || (oid.equals(""))) {
            throw new PKIException("8505850513", "构造自定义扩展域失败，扩展域OID不能为空");
        }

        this.oid = oid;
    }

    public UserDefinedExtension(Asn1Primitive obj, String type) {
        this.type = type;
        // A null or unknown type leaves value null, so getEncoded on such an instance fails,
        // either on the null-type check or on the unsupported-type error.
        if (type == null) {
            this.value = null;
        } else if (type.equals(BOOLEAN_TYPE)) {
            // Booleans are stored as the strings "true" or "false", which getEncoded reads back to
            // the same value.
            if (((AsnBoolean) obj).isTrue())
                this.value = "true";
            else
                this.value = "false";
        } else if (type.equals(IA5_STRING_TYPE)) {
            this.value = ((AsnIa5String) obj).getString();
        } else if (type.equals(INTEGER_TYPE)) {
            this.value = String.valueOf(((Asn1Identifier) obj).getValue().longValue());
        } else if (type.equals(PRINTABLE_STRING_TYPE)) {
            this.value = ((AsnExtensionValue) obj).getString();
        } else if (type.equals(USER_DEFINED_TYPE)) {
            // Raw octets are stored as Base64 text, the form getEncoded expects for this type.
            this.value = new String(Base64Util.encode(((AsnOctetString) obj).getOctets()));
        } else if (type.equals(UTF8_STRING_TYPE)) {
            this.value = ((AsnUtf8String) obj).getString();
        } else
            this.value = null;
    }
}

/*
 * Abstract base for extensions whose encoding is chosen by a type string, one of the constants
 * below. The type, value and OID are set as strings through methods that may throw PKIException.
 * It keeps its own oid and critical fields instead of extending Extension.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;

public abstract class CustomExtension implements CertificateExtension {
    public static final String PRINTABLE_STRING_TYPE = "Printable String";//!< 可显现的字符串

    public static final String UTF8_STRING_TYPE = "UTF-8 String";//!< 转换为UTF-8的字符串

    public static final String USER_DEFINED_TYPE = "User Defined";

    public static final String INTEGER_TYPE = "Integer";//!< 整数

    public static final String BOOLEAN_TYPE = "Boolean";//!< 布尔值

    public static final String IA5_STRING_TYPE = "IA5 String";//!< 国际5号字符串

    protected String oid = null;

    protected boolean critical = false;

    public abstract String getType();

    public abstract void setType(String paramString) throws PKIException;

    public abstract String getValue();

    public abstract void setValue(String paramString) throws PKIException;

    public abstract void setOid(String paramString) throws PKIException;
}

/*
 * Holds a subject key identifier string and produces the value part of the matching certificate
 * extension. The string is set by a constructor, taken from a parsed AsnExtensionValue, or
 * replaced with setValue. getEncoded turns it into an AsnSubjectKeyId and returns the octets of an
 * AsnOctetString built from that primitive.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnSubjectKeyId;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * 证书主体密钥标识 扩展域项
 * @see com.lorvatix.util.pki.extension.Extension
 */
public class SubjectKeyIdExtension extends Extension {

    private String value = null;

    /**
     * 构造函数
     */
    public SubjectKeyIdExtension() {
        this.oid = OidConstants.SUBJECT_KEY_ID.getId();
        this.critical = false;
    }

    /*
     * 构造函数，根据ASN.1数据创建对象
     *
     * @param primitive ASN.1数据
     */
    public SubjectKeyIdExtension(AsnExtensionValue primitive) {
        // critical is left at the inherited field's value here, while the other two constructors
        // set it to false.
        this.oid = OidConstants.SUBJECT_KEY_ID.getId();
        this.value = primitive.getString();
    }

    /*
     * 构造函数，赋值私有成员oid，critical和value
     *
     * @param value 密钥标识
     */
    public SubjectKeyIdExtension(String value) {
        this.oid = OidConstants.SUBJECT_KEY_ID.getId();
        this.critical = false;
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCritical() {
        return this.critical;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOid() {
        return this.oid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCritical(boolean isCritical) {
        this.critical = isCritical;
    }

    /**
     * 返回证书扩展域项的值部分的二进制编码。
     *
     * @return 该扩展域项的值部分的二进制编码
     * @throws PKIException
     */
    @Override
    public byte[] getEncoded()throws PKIException{
        // A null value, as the no-arg constructor leaves it until setValue runs, fails with code
        // 850503 instead of reaching the encoder.
        if(null==this.value){
            throw new PKIException("850503","\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        AsnSubjectKeyId identifier = new AsnSubjectKeyId(this.value);
        return new AsnOctetString(identifier.toPrimitive()).getOctets();
    }

    /**
     * 获得密钥标识
     *
     * @return 密钥标识
     */
    public String getValue() {
        return this.value;
    }

    /**
     * 设置密钥标识
     *
     * @param value 密钥标识
     */
    public void setValue(String value) {
        this.value = value;
    }

}

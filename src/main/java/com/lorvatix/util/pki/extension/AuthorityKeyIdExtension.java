/*
 * Holds an authority key identifier as a string and encodes it as the value part of a certificate
 * extension. The string comes from a constructor, from setValue or from a parsed
 * AsnExtensionValue. getEncoded passes it to AsnAuthorityKeyId and returns the octets of an
 * AsnOctetString built from that primitive. getEncoded refuses to run while the value is null.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnAuthorityKeyId;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * 证书授权机构密钥标识 扩展域项
 * @see com.lorvatix.util.pki.extension.Extension
 */
public class AuthorityKeyIdExtension extends Extension {
    private String value = null;

    /**
     * 构造函数
     */
    public AuthorityKeyIdExtension() {
        this.oid = OidConstants.AUTHORITY_KEY_ID.getId();
        this.critical = false;
    }

    /**
     * 构造函数
     *
     * @param primitive ASN.1表示的证书授权机构密钥标识
     */
    public AuthorityKeyIdExtension(AsnExtensionValue primitive) {
        // Unlike the other two constructors, this one does not assign critical, so critical keeps
        // the inherited field's value.
        this.oid = OidConstants.AUTHORITY_KEY_ID.getId();
        this.value = primitive.getString();
    }

    /**
     * 构造函数，赋值私有成员oid，critical和value
     *
     * @param value 密钥标识
     */
    public AuthorityKeyIdExtension(String value) {
        this.oid = OidConstants.AUTHORITY_KEY_ID.getId();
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
    public byte[] getEncoded()throws PKIException {
        // A null value fails with code 850503 before any encoding starts. The no-arg constructor
        // leaves value null, so setValue must be called before encoding an instance made that way.
        if(null==this.value){
            throw new PKIException("850503","\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        AsnAuthorityKeyId identifier = new AsnAuthorityKeyId(this.value);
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

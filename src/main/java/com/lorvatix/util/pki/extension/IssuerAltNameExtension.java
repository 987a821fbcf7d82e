package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * Issuer Alternative Name扩展域项
 * 继承Subject Alternative Name的操作方法
 * @see Extension
 */
public class IssuerAltNameExtension extends SubjectAltNameExtension {

    /**
     * 构造函数
     */
    public IssuerAltNameExtension() {
        // The oid is set after the parent constructor, which already set critical to false.
        this.oid = OidConstants.ISSUER_ALT_NAME.getId();
    }

    /**
     * 构造函数
     *
     * @param parsedSequence 表达Issuer Alternative Name的ASN.1结构
     */
    public IssuerAltNameExtension(Asn1Sequence parsedSequence) {
        // The parent constructor stores the sequence for the read accessors.
        super(parsedSequence);
        this.oid = OidConstants.ISSUER_ALT_NAME.getId();
    }

}

/*
 * Holds a key identifier as a string for the subject key identifier extension. The identifier is
 * set through a constructor or setKeyId and is encoded on demand as an octet string wrapping its
 * string value.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnStringValue;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * 主体公钥标识符扩展，用于标识证书持有者的密钥 <br>
 *
 */
public class SubjectKeyIdentifier extends Extension {

    private String keyId = null;

    public SubjectKeyIdentifier() {
        oid = OidConstants.SUBJECT_KEY_IDENTIFIER.getId();
        critical = false;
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
        // The identifier must be set before encoding; a null keyId throws PKIException 850503.
        if (keyId == null) {
            throw new PKIException("850503", "扩展域的数据项为空");
        }
        AsnStringValue stringValue = new AsnStringValue(keyId);

        // The string value's primitive is wrapped in an octet string, whose octets are the
        // returned extension value.
        AsnOctetString octetString = new AsnOctetString(stringValue.toAsn1Primitive());

        return octetString.getOctets();
    }

    /**
     * 获取KeyId
     *
     * @return 本扩展项内的KeyId
     */
    public String getKeyId() {
        return keyId;
    }

    /**
     * 设置KeyId
     *
     * @param keyId KeyId
     */
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * Builds from a parsed extension value by reading its string form. critical is not assigned
     * here, unlike in the other constructors.
     */
    public SubjectKeyIdentifier(AsnExtensionValue value) {
        oid = OidConstants.SUBJECT_KEY_IDENTIFIER.getId();
        keyId = value.getString();
    }

    /**
     * 构造器
     *
     * @param keyId KeyId
     */
    public SubjectKeyIdentifier(String keyId) {
        oid = OidConstants.SUBJECT_KEY_IDENTIFIER.getId();
        critical = false;
        this.keyId = keyId;
    }

}

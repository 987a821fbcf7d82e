/*
 * Models an identity-information certificate extension made of three string values. Values come in
 * through the string constructor and the setters, which fill three plain fields that getEncoded
 * uses. They can also come from the Asn1Structure constructor, which parses an AsnIdentityInfo and
 * keeps it in structure. getEncoded rebuilds an AsnIdentityInfo from the three fields, but the
 * getters read only structure, so the two paths do not see each other's changes.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Structure;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnUtf8String;
import com.lorvatix.util.pki.asn1.x509.AsnIdentityInfo;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * 身份信息 扩展域项
 * @see Extension
 */
public class IdentityInfoExtension extends Extension {

    private String primaryValue = null;

    private String secondaryValue = null;

    private String tertiaryValue = null;

    /**
     * Only the parsing constructor sets this field. It stays null for instances built from strings
     * or with no arguments, and then every getter returns null.
     */
    private AsnIdentityInfo structure = null;

    /**
     * 构造函数
     */
    public IdentityInfoExtension() {
        this.oid = OidConstants.IDENTITY_INFO.getId();
        this.critical = false;
    }

    /**
     * 构造函数
     *
     * @param parsedPrimitive ASN.1表示的身份信息扩展域项值部分
     */
    public IdentityInfoExtension(Asn1Structure parsedPrimitive) {
        // The three fields are copied from the parsed structure so that getEncoded can re-encode a
        // parsed extension. This constructor does not assign critical.
        this.oid = OidConstants.IDENTITY_INFO.getId();
        this.structure = new AsnIdentityInfo(parsedPrimitive);
        this.primaryValue = this.structure.getPrimary().getString();
        this.secondaryValue = this.structure.getSecondary().getString();
        this.tertiaryValue = this.structure.getTertiary().getString();
    }

    /**
     * 构造函数，赋值私有成员oid，critical和各取值
     *
     * @param primaryValue 主要取值，字符串格式
     * @param secondaryValue 其余值，字符串格式
     * @param tertiaryValue 第三个取值，字符串格式
     */
    public IdentityInfoExtension(String primaryValue,String secondaryValue,String tertiaryValue){
        this.oid = OidConstants.IDENTITY_INFO.getId();
        this.critical = false;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.tertiaryValue = tertiaryValue;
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
    public byte[] getEncoded() throws PKIException{
        // Fails with 850503 only when all three values are null. If at least one value is set, the
        // null ones are still passed on to the ASN.1 wrappers.
        if(null==this.primaryValue&&null==this.secondaryValue&&null==this.tertiaryValue){
            throw new PKIException("850503","\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        // The primary and tertiary values are wrapped as AsnExtensionValue and the secondary as
        // AsnUtf8String, in this constructor order.
        AsnIdentityInfo identifier = new AsnIdentityInfo(new AsnExtensionValue(this.primaryValue),new AsnUtf8String(this.secondaryValue),new AsnExtensionValue(this.tertiaryValue));
        return new AsnOctetString(identifier.toPrimitive()).getOctets();
    }

    /**
     * 获得主要取值，字符串格式
     *
     * @return 主要取值，字符串格式
     */
    public String getPrimaryValue() {
        // Reads from structure, not from primaryValue, so neither setPrimaryValue nor the string
        // constructor changes what this returns.
        return structure==null?null:this.structure.getPrimary().getString();
    }

    /**
     * 获得其余值，字符串格式
     *
     * @return 其余值，字符串格式
     */
    public String getSecondaryValue() {
        return structure==null?null:this.structure.getSecondary().getString();
    }

    /**
     * 获得第三个取值，字符串格式
     *
     * @return 第三个取值，字符串格式
     */
    public String getTertiaryValue() {
        return structure==null?null:this.structure.getTertiary().getString();
    }

    /**
     * 设置其余值，字符串格式
     *
     * @param secondaryValue 其余值，字符串格式
     */
    public void setSecondaryValue(String secondaryValue) {
        // Affects only getEncoded; getSecondaryValue keeps reading the parsed structure.
        this.secondaryValue = secondaryValue;
    }

    /**
     * 设置第三个取值，字符串格式
     *
     * @param tertiaryValue 第三个取值，字符串格式
     */
    public void setTertiaryValue(String tertiaryValue) {
        this.tertiaryValue = tertiaryValue;
    }

    /**
     * 设置主要取值，字符串格式
     *
     * @param primaryValue 主要取值，字符串格式
     */
    public void setPrimaryValue(String primaryValue) {
        this.primaryValue = primaryValue;
    }

}

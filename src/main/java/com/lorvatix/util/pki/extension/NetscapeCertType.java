/*
 * Builds a Netscape certificate-type extension from usage names. addUsage and addUsages append
 * strings to usages. getEncoded turns the known names into one byte of flags, encodes it as a bit
 * string and returns the octets of an octet string wrapping it.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnEncodable;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnBitString;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Vector;

/**
 * Netscape CertType 证书类型对象<br>
 *
 *
 */
public class NetscapeCertType extends Extension {

    /**
     * 用于实例化有SSL_CLIENT属性的证书
     */
    public static final String SSL_CLIENT = "sslClient";

    /**
     * 用于实例化有SSL_SERVER属性的证书
     */
    public static final String SSL_SERVER = "sslServer";

    /**
     * 用于实例化具备SMIME属性的证书
     */
    public static final String SMIME = "smime";

    /**
     * 用于实例化OBJECT_SIGNING属性的证书
     */
    public static final String OBJECT_SIGNING = "objectSigning";

    /**
     * 用于实例化SSL_CA属性的证书
     */
    public static final String SSL_CA = "sslCA";

    /**
     * 用于实例化SMIME_CA属性的证书
     */
    public static final String SMIME_CA = "smimeCA";

    /**
     * 用于实例化OBJECT_SIGNING_CA属性的证书
     */
    public static final String OBJECT_SIGNING_CA = "objectSigningCA";

    /**
     * Usage names in the order added. Duplicates are kept, and strings other than the class
     * constants are stored but never encoded.
     */
    private Vector usages = null;

    /**
     * getEncoded only ORs into this field and never clears it, so bits set by an earlier call stay
     * set.
     */
    private int usageBits = 0;

    public NetscapeCertType() {
        oid = OidConstants.NETSCAPE_CERT_TYPE.getId();
        critical = false;
        usageBits = 0;
        usages = new Vector();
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
        // Each known name sets one bit, from 0x80 down to 0x01, with 0x08 unassigned. SSL_CLIENT
        // plus SSL_SERVER gives 0xC0, and adding SMIME_CA gives 0xC2.
        if (usages.contains(SSL_CLIENT)) {
            usageBits |= 0x80;
        }
        if (usages.contains(SSL_SERVER)) {
            usageBits |= 0x40;
        }
        if (usages.contains(SMIME)) {
            usageBits |= 0x20;
        }
        if (usages.contains(OBJECT_SIGNING)) {
            usageBits |= 0x10;
        }
        if (usages.contains(SSL_CA)) {
            usageBits |= 0x4;
        }
        if (usages.contains(SMIME_CA)) {
            usageBits |= 0x2;
        }
        if (usages.contains(OBJECT_SIGNING_CA)) {
            usageBits |= 0x1;
        }
        AsnEncodable der = new AsnBitString(usageBits);

        return new AsnOctetString(der.toAsn1Primitive()).getOctets();
    }

    /**
     * 添加用途
     *
     * @param usage 用途，具体的取值使用Netscape CertType类定义的常数
     */
    public void addUsage(String usage) {
        usages.add(usage);
    }

    /**
     * 添加用途
     *
     * @param usageList 用途的集合，具体的取值使用Netscape CertType类定义的常数
     */
    public void addUsages(Vector usageList) {
        // Each element is cast to String, so a non-String element throws ClassCastException after
        // the earlier elements have already been added.
        for(int i = 0; i < usageList.size(); i ++) {
            usages.add((String)usageList.get(i));
        }
    }
}

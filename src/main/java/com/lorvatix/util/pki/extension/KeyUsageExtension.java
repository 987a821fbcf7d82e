/*
 * Represents the key-usage certificate extension as a list of usage names and turns that list into
 * a bit string. Names are added with addUsage or addUsages, or derived from the flags of a parsed
 * bit string in the AsnBitString constructor. getEncoded maps each known name to a bit in
 * usageBits and encodes the result through AsnKeyUsage. hasUsage and getUsageBits read only the
 * parsed AsnKeyUsage, not the name list.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.asn1.AsnBitString;
import com.lorvatix.util.pki.asn1.AsnEncodable;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnKeyUsage;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Vector;

/**
 * 密钥用法 扩展域项
 * @see com.lorvatix.util.pki.extension.Extension
 */
public class KeyUsageExtension extends Extension {

    /**
     * 密钥用法标记：数字签名
     */
    public static final String DIGITAL_SIGNATURE = "digitalSignature";

    /**
     * 密钥用法标记：不可否认性
     */
    public static final String NON_REPUDIATION = "nonRepudiation";

    /**
     * 密钥用法标记：密钥加密
     */
    public static final String KEY_ENCIPHERMENT = "keyEncipherment";

    /**
     * 密钥用法标记：数据加密
     */
    public static final String DATA_ENCIPHERMENT = "dataEncipherment";

    /**
     * 密钥用法标记：密钥协商
     */
    public static final String KEY_AGREEMENT = "keyAgreement";

    /**
     * 密钥用法标记：证书签发
     */
    public static final String KEY_CERT_SIGN = "keyCertSign";

    /**
     * 密钥用法标记：CRL签发
     */
    public static final String CRL_SIGN = "cRLSign";

    /**
     * 密钥用法标记：ENCIPHER_ONLY
     */
    public static final String ENCIPHER_ONLY = "encipherOnly";

    /**
     * 密钥用法标记：DECIPHER_ONLY
     */
    public static final String DECIPHER_ONLY = "decipherOnly";

    /**
     * 密钥用法标识（RFC3280扩展域值）
     */
    private int usageBits = 0;

    /**
     * Names added by callers, or taken from the set bits when built from a parsed bit string.
     */
    private Vector usageNames = null;

    /**
     * Only the parsing constructor sets this field; getUsageBits and hasUsage return values only
     * when it is non-null.
     */
    private AsnKeyUsage bitString = null;

    /**
     * 构造函数
     */
    public KeyUsageExtension() {
        this.usageBits = 0;
        this.usageNames = new Vector();
        this.critical = false;
        this.oid = OidConstants.KEY_USAGE.getId();
    }

    /**
     * 构造函数
     *
     * @param parsedBitString ASN.1表示的密钥用法扩展域项值部分
     */
    public KeyUsageExtension(AsnBitString parsedBitString) {
        this.oid = OidConstants.KEY_USAGE.getId();
        this.bitString = new AsnKeyUsage(parsedBitString);
        this.usageNames = new Vector();
        // Flag positions 0 to 8 are matched to names in this order, so flags[0] set adds
        // digitalSignature and flags[8] set adds decipherOnly. Flags past the ninth are ignored,
        // and a null flag array adds nothing.
        String[] names = {DIGITAL_SIGNATURE, NON_REPUDIATION, KEY_ENCIPHERMENT, DATA_ENCIPHERMENT,
                KEY_AGREEMENT, KEY_CERT_SIGN, CRL_SIGN, ENCIPHER_ONLY, DECIPHER_ONLY};
        boolean[] flags = this.bitString.getFlags();
        for (int i = 0; flags != null && i < names.length && i < flags.length; i++) {
            if (flags[i]) {
                this.usageNames.add(names[i]);
            }
        }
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
     */
    @Override
    public byte[] getEncoded() {
        // Each name present ORs in its bit. The first eight usages fill 0x80 down to 0x01 and
        // decipherOnly uses 0x8000, so digitalSignature plus keyCertSign gives 0x84. usageBits is
        // not cleared here, so bits set by an earlier call remain, and duplicate names set the
        // same bit only once.
        if (this.usageNames.contains(KeyUsageExtension.DIGITAL_SIGNATURE)) {
            this.usageBits |= 0x80;
        }
        if (this.usageNames.contains(KeyUsageExtension.NON_REPUDIATION)) {
            this.usageBits |= 0x40;
        }
        if (this.usageNames.contains(KeyUsageExtension.KEY_ENCIPHERMENT)) {
            this.usageBits |= 0x20;
        }
        if (this.usageNames.contains(KeyUsageExtension.DATA_ENCIPHERMENT)) {
            this.usageBits |= 0x10;
        }
        if (this.usageNames.contains(KeyUsageExtension.KEY_AGREEMENT)) {
            this.usageBits |= 0x08;
        }
        if (this.usageNames.contains(KeyUsageExtension.KEY_CERT_SIGN)) {
            this.usageBits |= 0x04;
        }
        if (this.usageNames.contains(KeyUsageExtension.CRL_SIGN)) {
            this.usageBits |= 0x02;
        }
        if (this.usageNames.contains(KeyUsageExtension.ENCIPHER_ONLY)) {
            this.usageBits |= 0x01;
        }
        if (this.usageNames.contains(KeyUsageExtension.DECIPHER_ONLY)) {
            this.usageBits |= 0x8000;
        }

        AsnEncodable bitString = new AsnKeyUsage(this.usageBits);
        return new AsnOctetString(bitString.toPrimitive()).getOctets();
    }

    /**
     * 添加密钥用法 标识（RFC3280扩展域值）
     *
     * @param name 密钥用法标识（RFC3280扩展域值）
     */
    public void addUsage(String name) {
        // The name is not checked. Unknown strings are stored but ignored by getEncoded, and
        // duplicates are kept.
        this.usageNames.add(name);
    }

    /**
     * 获得密钥用法 标识
     *
     * @return 密钥用法 标识向量
     */
    public Vector getUsages() {
        // Returns the vector held by this object, so changes made through it affect the next
        // getEncoded.
        return this.usageNames;
    }

    /**
     * 判断是否有该密钥用法
     * @param usage 密钥用法 有效取值为：
     *             digitalSignature， nonRepudiation， keyEncipherment， dataEncipherment，
     *             keyAgreement， keyCertSign， cRLSign， encipherOnly， decipherOnly
     * @return 如果存在，返回true，否则返回false。
     */
    public boolean hasUsage(String usage) {
        // The name is trimmed and compared ignoring case, so " CRLSIGN " matches cRLSign. A null
        // argument throws at the trim call.
        usage = usage.trim();

        boolean result = false;
        // Answers only from the parsed flags. An instance built with the no-arg constructor has no
        // bit string, so the result is false even after addUsage. Unknown names also give false.
        boolean[] usageBits = this.getUsageBits();
        if (usageBits != null) {
            if (this.DIGITAL_SIGNATURE.equalsIgnoreCase(usage)) {
                result = usageBits[0];
            } else if (this.NON_REPUDIATION.equalsIgnoreCase(usage)) {
                result = usageBits[1];
            } else if (this.KEY_ENCIPHERMENT.equalsIgnoreCase(usage)) {
                result = usageBits[2];
            } else if (this.DATA_ENCIPHERMENT.equalsIgnoreCase(usage)) {
                result = usageBits[3];
            } else if (this.KEY_AGREEMENT.equalsIgnoreCase(usage)) {
                result = usageBits[4];
            } else if (this.KEY_CERT_SIGN.equalsIgnoreCase(usage)) {
                result = usageBits[5];
            } else if (this.CRL_SIGN.equalsIgnoreCase(usage)) {
                result = usageBits[6];
            } else if (this.ENCIPHER_ONLY.equalsIgnoreCase(usage)) {
                result = usageBits[7];
            } else if (this.DECIPHER_ONLY.equalsIgnoreCase(usage)) {
                result = usageBits[8];
            }
        }
        return result;
    }

    /*
    * 获得密钥用法的位数组
    *
    * @return 密钥用法的位数组，未从证书解析时返回null
    */
    public boolean[] getUsageBits() {
        // Returns null for instances from the no-arg constructor. Otherwise it returns the
        // AsnKeyUsage flags, in the same bit order the parsing constructor uses.
        return this.bitString==null?null:this.bitString.getFlags();
    }

    /**
     * 添加密钥用法 标识
     *
     * @param names 密钥用法 标识向量
     */
    public void addUsages(Vector names) {
        // Each element is cast to String, so a non-String element throws ClassCastException
        // partway through, and the elements before it stay added.
        for (int i = 0; i < names.size(); i++) {
            this.usageNames.add((String) names.get(i));
        }
    }

}

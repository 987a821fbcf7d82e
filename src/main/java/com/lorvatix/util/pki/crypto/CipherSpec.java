/*
 * Holds an algorithm name with an optional parameter object, and lists the algorithm name strings
 * callers can pass as that name. The constants cover cipher transformations, password-based
 * ciphers, digests, signatures, MACs and key or random-source names. The name and parameter are
 * plain mutable fields with no validation, so any string is accepted and checking is left to
 * whoever consumes the spec.
 */
package com.lorvatix.util.pki.crypto;

public class CipherSpec {

    /**
     * Names with slashes follow the algorithm/mode/padding form that JCA Cipher.getInstance
     * accepts, for example AES in CBC mode with PKCS7 padding.
     */
    public static final String AES_CBC_PADDING = "AES/CBC/PKCS7Padding";

    public static final String PBE_MD5_DES = "PBEWithMD5AndDES";

    public static final String PBE_MD5_RC2 = "PBEWithMD5AndRC2";

    public static final String PBE_SHA1_RC2 = "PBEWithSHA1AndRC2";

    public static final String PBE_SHA1_DES = "PBEWithSHA1AndDES";

    public static final String PBE_SHA1_2KEY_3DES = "PBEWITHSHAAND2-KEYTRIPLEDES-CBC";

    public static final String PBE_SHA1_3KEY_3DES = "PBEWITHSHAAND3-KEYTRIPLEDES-CBC";

    public static final String PBE_SHA1_RC4_40 = "PBEWITHSHAAND40BITRC4";

    public static final String PBE_SHA1_RC4_128 = "PBEWITHSHAAND128BITRC4";

    /**
     * Each LEGACY constant holds exactly the same string as its counterpart above, for example
     * both MD5 and DES names equal "PBEWithMD5AndDES", so a comparison by value cannot tell a
     * legacy spec from the other one.
     */
    public static final String PBE_MD5_DES_LEGACY = "PBEWithMD5AndDES";

    public static final String PBE_MD5_RC2_LEGACY = "PBEWithMD5AndRC2";

    public static final String PBE_SHA1_DES_LEGACY = "PBEWithSHA1AndDES";

    public static final String PBE_SHA1_2KEY_3DES_LEGACY = "PBEWITHSHAAND2-KEYTRIPLEDES-CBC";

    public static final String PBE_SHA1_3KEY_3DES_LEGACY = "PBEWITHSHAAND3-KEYTRIPLEDES-CBC";

    public static final String PBE_SHA1_RC2_LEGACY = "PBEWithSHA1AndRC2";

    public static final String PBE_SHA1_RC4_40_LEGACY = "PBEWITHSHAAND40BITRC4";

    public static final String PBE_SHA1_RC4_128_LEGACY = "PBEWITHSHAAND128BITRC4";

    /**
     * These variants join a mode to the base name with an underscore rather than the slash form
     * used by the other transformation names, so they are not interchangeable with those.
     */
    public static final String SSF33 = "SSF33";

    public static final String SSF33_ECB = "SSF33_ECB";

    public static final String SSF33_CBC = "SSF33_CBC";

    public static final String SYMMETRY = "SYMMETRY";

    public static final String MASTER_KEY = "MASTERKEY";

    /**
     * Plain digest names without a hyphen, for example "SHA1" and not "SHA-1"; code matching on
     * these must use the same spelling.
     */
    public static final String MD2 = "MD2";

    public static final String MD5 = "MD5";

    public static final String SHA1 = "SHA1";

    public static final String SHA256 = "SHA256";

    public static final String SCH = "SCH";

    /**
     * RSA signature names end in "Encryption", for example "SHA1withRSAEncryption", while the DSA
     * and ECDSA names below use the shorter "SHA1withDSA" form.
     */
    public static final String MD2_WITH_RSA = "MD2withRSAEncryption";

    public static final String RSA = "RSA";

    public static final String MD5_WITH_RSA = "MD5withRSAEncryption";

    public static final String RSA_ECB_PKCS1 = "RSA/ECB/PKCS1PADDING";

    public static final String SHA1_WITH_RSA = "SHA1withRSAEncryption";

    public static final String DSA = "DSA";

    public static final String SHA256_WITH_RSA = "SHA256withRSAEncryption";

    public static final String EC = "EC";

    public static final String SHA1_WITH_DSA = "SHA1withDSA";

    public static final String DES = "DES";

    public static final String EC_DSA = "EC_DSA";

    public static final String DES_ECB_PADDING = "DES/ECB/PKCS7Padding";

    public static final String SHA1_WITH_ECDSA = "SHA1withECDSA";

    public static final String DES_CBC_PADDING = "DES/CBC/PKCS7Padding";

    public static final String SHA224_WITH_ECDSA = "SHA224withECDSA";

    public static final String RC2 = "RC2";

    public static final String SHA256_WITH_ECDSA = "SHA256withECDSA";

    public static final String RC2_ECB_PADDING = "RC2/ECB/PKCS7Padding";

    public static final String SCH_WITH_ECDSA = "SCHwithECDSA";

    public static final String RC2_CBC_PADDING = "RC2/CBC/PKCS7Padding";

    /**
     * MAC names use a hyphen between "HMac" and the digest, unlike the digest constants above.
     */
    public static final String HMAC_MD2 = "HMac-MD2";

    public static final String RC4_KEY = "RC4_KEY";

    public static final String HMAC_MD5 = "HMac-MD5";

    public static final String RC4 = "RC4";

    public static final String HMAC_SHA1 = "HMac-SHA1";

    /**
     * Holds the same "RC4" string as RC4, so the two are equal by value.
     */
    public static final String RC4_ALT = "RC4";

    public static final String RANDOM = "Random";

    public static final String DESEDE = "DESede";

    public static final String DESEDE_ECB_PADDING = "DESede/ECB/PKCS7Padding";

    public static final String DESEDE_CBC_PADDING = "DESede/CBC/PKCS7Padding";

    public static final String CAST5 = "CAST5";

    public static final String CAST5_ECB_PADDING = "CAST5/ECB/PKCS7Padding";

    public static final String CAST5_CBC_PADDING = "CAST5/CBC/PKCS7Padding";

    public static final String IDEA = "IDEA";

    public static final String IDEA_ECB_PADDING = "IDEA/ECB/PKCS7Padding";

    public static final String IDEA_CBC_PADDING = "IDEA/CBC/PKCS7Padding";

    public static final String AES = "AES";

    public static final String AES_ECB_PADDING = "AES/ECB/PKCS7Padding";

    /**
     * Set by both constructors and replaceable through setAlgorithm; null is not rejected.
     */
    private String algorithm;

    /**
     * Untyped, so its expected class depends on the algorithm; the one-argument constructor leaves
     * it null.
     */
    private Object parameter;

    public CipherSpec(String name) {
        super();
        this.algorithm = name;
    }

    public CipherSpec(String name,
                      Object parameterSpec) {
        super();
        this.algorithm = name;
        this.parameter = parameterSpec;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public Object getParameter() {
        return parameter;
    }

    /**
     * Because the spec is mutable, a spec shared between callers changes for all of them when
     * either setter is used.
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }
}
